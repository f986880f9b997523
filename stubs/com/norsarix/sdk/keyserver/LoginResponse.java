/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.Response;

public interface LoginResponse extends Response
{
	String getLink();

	long getSuspensionExpiry();

	boolean getCredentialsExpiredWarning();

	int getCredentialsExpiredDays();
}
