/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.BaseResponse;

public class UserSessionStatusResponse extends BaseResponse
{
	String result = null;

	public String getVerificationResult()
	{
		return result;
	}
}
