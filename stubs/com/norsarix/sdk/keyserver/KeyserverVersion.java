/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.BaseResponse;

import java.util.LinkedHashMap;
import java.util.Map;

public class KeyserverVersion extends BaseResponse
{
	final Map map = new LinkedHashMap();

	public Map getMap()
	{
		return map;
	}
}
