/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import com.norsarix.sdk.keyserver.LoginSession;

public class LoginSessionRequest extends EnvelopeRequest
{
	protected LoginSession loginSession = null;

	public void setLoginSession(LoginSession loginSession)
	{
		this.loginSession = loginSession;
	}

	/**
	 * The user of the -z session, whose session key must be alive at the key server.
	 */
	protected String sessionUser() throws Exception
	{
		if (loginSession == null)
			throw new KeyServer.Failure(16, "Authentication required");
		return KeyServer.sessionUser((String) loginSession.getData().get("sessionKey"));
	}
}
