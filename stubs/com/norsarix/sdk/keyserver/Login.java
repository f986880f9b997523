/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.BaseResponse;
import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.KeyServer;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Login extends EnvelopeRequest
{
	private String user = null;
	private String password = null;

	private static class Session extends BaseResponse implements LoginSession
	{
		final Map data = new HashMap();

		public Map getData()
		{
			return data;
		}
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Opens a login session at the key server. The data always holds "status" and "message", and on success
	 * "user", "sessionKey" and "expires".
	 */
	public LoginSession authenticate()
	{
		Session response = new Session();
		try
			{
				if (user == null || password == null)
					throw new KeyServer.Failure(16, "Authentication required");
				String domain = KeyServer.samlDomain(user);
				if (domain != null)
					throw new KeyServer.Failure(37, "SAML user", KeyServer.setting("saml." + domain + ".ssoUrl"));
				Properties account = KeyServer.authenticate(user, KeyServer.sha(password));
				Properties session = KeyServer.newSession(account.getProperty("email"), this);
				for (String key : new String[] { "user", "sessionKey", "expires" })
					response.data.put(key, session.getProperty(key));
				KeyServer.warn(response, account);
				if (response.getCredentialsExpiredWarning())
					response.data.put("credentialsExpiredDays", Integer.toString(response.getCredentialsExpiredDays()));
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		response.data.put("status", Short.toString(response.getStatus()));
		response.data.put("message", (response.getErrorMessage() != null ? response.getErrorMessage() : "OK"));
		return response;
	}
}
