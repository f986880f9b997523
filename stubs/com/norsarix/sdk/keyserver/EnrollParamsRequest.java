/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.KeyServer;

public class EnrollParamsRequest extends EnvelopeRequest
{
	private String emailAddress = null;
	private String userLocale = null;

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public void setUserLocale(String userLocale)
	{
		this.userLocale = userLocale;
	}

	public EnrollParamsResponse getEnrollParams()
	{
		EnrollParamsResponse response = new EnrollParamsResponse();
		try
			{
				KeyServer.checkAddress(emailAddress);
				response.samlUser = (KeyServer.samlDomain(emailAddress) != null ? 1 : 0);
				response.oneClickUser = (KeyServer.enrollUUID(emailAddress) != null ? 1 : 0);
				response.questionsNumber = KeyServer.intSetting("questions.number");
				response.questionsEditable = KeyServer.intSetting("questions.editable");
				for (String locale : KeyServer.setting("locales").split(","))
					response.locales.put(locale, KeyServer.setting("locale." + locale));
				String locale = (KeyServer.setting("question." + userLocale + ".1") != null ? userLocale : KeyServer.setting("defaultLocale"));
				for (int i = 1; i <= response.questionsNumber; i++)
					response.questions.put("securityQuestion" + i, KeyServer.setting("question." + locale + "." + i));
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
