/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import java.util.Map;

public class VerifyConfigurationResponse extends BaseResponse
{
	Map config = null;

	public Map getConfigProperties()
	{
		return config;
	}
}
