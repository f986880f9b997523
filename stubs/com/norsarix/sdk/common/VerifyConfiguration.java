/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import java.util.Arrays;

public class VerifyConfiguration extends EnvelopeRequest
{
	private String from = null;

	public void setFrom(String from)
	{
		this.from = from;
	}

	public VerifyConfigurationResponse verify()
	{
		VerifyConfigurationResponse response = new VerifyConfigurationResponse();
		try
			{
				response.config = options();
				KeyServer.checkAddress(from);
				String[] locales = locales(response.config);
				Object locale = response.config.get("locale");
				if (!Arrays.asList(locales).contains(locale))
					throw new KeyServer.Failure(3, "Invalid option locale: " + locale + " is not among locales");
				for (String l : locales)
					for (String kind : new String[] { "text.", "html." })
						if (response.config.get(kind + l) == null)
							throw new KeyServer.Failure(3, "Missing option " + kind + l);
				Object days = response.config.get("expiryDays");
				if (!String.valueOf(days).matches("\\d+"))
					throw new KeyServer.Failure(3, "Invalid option expiryDays: " + days);
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
