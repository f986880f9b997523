/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.KeyServer;

public class GetKeyserverVersion extends EnvelopeRequest
{
	public KeyserverVersion getKeyserverVersion()
	{
		KeyserverVersion response = new KeyserverVersion();
		response.map.put("version", KeyServer.setting("version"));
		response.map.put("name", KeyServer.setting("name"));
		response.map.put("url", KeyServer.url());
		response.map.put("clientType", clientType);
		return response;
	}
}
