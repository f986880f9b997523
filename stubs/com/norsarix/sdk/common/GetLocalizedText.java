/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import java.util.Map;

public class GetLocalizedText extends EnvelopeRequest
{
	public LocalizedText getText()
	{
		LocalizedText response = new LocalizedText();
		try
			{
				Map options = options();
				for (String locale : locales(options))
					{
						response.locales.put(locale, KeyServer.setting("locale." + locale));
						response.html.put(locale, options.get("html." + locale));
						response.text.put(locale, options.get("text." + locale));
					}
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
