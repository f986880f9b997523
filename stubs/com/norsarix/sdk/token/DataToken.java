/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.token;

import com.norsarix.sdk.common.BaseResponse;

public class DataToken extends BaseResponse
{
	String token = null;

	public String getToken()
	{
		return token;
	}
}
