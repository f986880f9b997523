/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class EnrollUserResponse extends BaseResponse
{
	final Map errors = new LinkedHashMap();

	public Map getValidationErrors()
	{
		return errors;
	}
}
