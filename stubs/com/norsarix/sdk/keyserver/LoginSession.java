/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import java.util.Map;

public interface LoginSession extends LoginResponse
{
	Map getData();
}
