/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.token;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.KeyServer;

import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;

/**
 * The licence server of this stand-in accepts no key: activation is always refused (9).
 */
public class ActivateKey extends EnvelopeRequest
{
	private String activationKey = null;

	public void setActivationKey(String activationKey)
	{
		this.activationKey = activationKey;
	}

	/**
	 * Checks the address; activation is refused whatever it is.
	 * 
	 * @throws IllegalArgumentException on a malformed address
	 */
	public void addAccountAdminEmail(String email)
	{
		try
			{
				new InternetAddress(email, true);
			}
		catch (AddressException e)
			{
				throw new IllegalArgumentException(e.getMessage());
			}
	}

	public DataToken activate()
	{
		DataToken response = new DataToken();
		if (activationKey == null || activationKey.isEmpty())
			response.fail(new KeyServer.Failure(3, "Activation key required"));
		else
			response.fail(new KeyServer.Failure(9, "Activation refused: the licence server accepts no key"));
		return response;
	}
}
