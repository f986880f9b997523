/*
 * Configures and sends one license-key activation from command-line options. The first
 * getActivateKey call builds the request through the subclass factory and caches it.
 * getEnvelopeRequest returns that same object to the parent classes, so their options land on it
 * too. processRequest activates it, prints the token on status 0 and returns the response for any
 * status.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.token.ActivateKey;
import com.norsarix.sdk.token.DataToken;

import java.io.PrintStream;

public abstract class AbstractActivateKeyMain extends AbstractEnvelopeRequestMain
{
	private ActivateKey	activateKey	= null;

	protected abstract ActivateKey createActivateKey() throws Exception;

	protected final ActivateKey getActivateKey() throws Exception
	{
		// Later calls reuse the cached request, so createActivateKey runs only once.
		if (activateKey == null)
			activateKey = createActivateKey();

		return activateKey;
	}

	protected final EnvelopeRequest getEnvelopeRequest() throws Exception
	{
		return getActivateKey();
	}

	protected void printCommandLineArguments(PrintStream out)
	{
		super.printCommandLineArguments(out);

		out.println("\t-k <key>\tAccount license key.");
		out.println("\t-e <email>\tAccount administrator Email.");
	}

	protected int processArgument(char param, String value) throws Exception
	{
		ActivateKey request = getActivateKey();

		switch (param)
			{
			case 'k':
				// A missing value returns 0; a flag with its value returns 2.
				if (value == null)
					return 0;
				request.setActivationKey(value);
				return 2;

			case 'e':
				if (value == null)
					return 0;
				try
					{
						request.addAccountAdminEmail(value);
					}
				catch (IllegalArgumentException e)
					{
						// An address that addAccountAdminEmail rejects with
						// IllegalArgumentException is reported on stderr, and -1 is returned
						// instead of 2.
						stderr.println("Incorrect email: " + e.getMessage());
						return -1;
					}
				return 2;

			default:
				return super.processArgument(param, value);
			}
	}

	protected Response processRequest() throws Exception
	{
		ActivateKey request = getActivateKey();
		DataToken response = request.activate();

		if (response.getStatus() == 0)
			stdout.println(response.getToken());
		return response;
	}
}
