/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.KeyServer;
import com.norsarix.sdk.common.LoginSessionRequest;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UserSessionStatusRequest extends LoginSessionRequest
{
	private String emailAddress = null;
	private String samlResponse = null;

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public void setSamlResponse(String samlResponse)
	{
		this.samlResponse = samlResponse;
	}

	/**
	 * VALID when the SAML response (XML or its Base64) or else the -z session is the user's and still holds;
	 * otherwise 5 and INVALID with the reason.
	 */
	public UserSessionStatusResponse getUserSessionStatus()
	{
		UserSessionStatusResponse response = new UserSessionStatusResponse();
		try
			{
				KeyServer.checkAddress(emailAddress);
				String why = (samlResponse != null ? checkSamlResponse() : checkSession());
				response.result = (why == null ? "VALID" : "INVALID: " + why);
				if (why != null)
					throw new KeyServer.Failure(5, "Session not valid: " + why);
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}

	private String checkSession() throws Exception
	{
		if (loginSession == null)
			throw new KeyServer.Failure(16, "Authentication required: a SAML response or a login session");
		String user;
		try
			{
				user = sessionUser();
			}
		catch (KeyServer.Failure e)
			{
				return "the login session is not alive";
			}
		return (user.equalsIgnoreCase(emailAddress) ? null : "the login session is " + user + "'s");
	}

	private String checkSamlResponse() throws Exception
	{
		String domain = KeyServer.samlDomain(emailAddress);
		if (domain == null)
			return emailAddress + " is not a SAML user";
		String xml = samlResponse.trim();
		if (!xml.startsWith("<"))
			xml = new String(Base64.getMimeDecoder().decode(xml), StandardCharsets.UTF_8);
		Document document = KeyServer.parseXml(xml);
		String issuer = text(document, "Issuer");
		String nameId = text(document, "NameID");
		if (!KeyServer.setting("saml." + domain + ".idpIdentifier").equals(issuer))
			return "the issuer " + issuer + " is not the identity provider of " + domain;
		if (!emailAddress.equalsIgnoreCase(nameId))
			return "the NameID " + nameId + " is not " + emailAddress;
		NodeList elements = document.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < elements.getLength(); i++)
			{
				String notOnOrAfter = ((Element) elements.item(i)).getAttribute("NotOnOrAfter");
				if (!notOnOrAfter.isEmpty() && !Instant.now().isBefore(Instant.parse(notOnOrAfter)))
					return "the SAML response expired at " + notOnOrAfter;
			}
		return null;
	}

	private static String text(Document document, String name)
	{
		NodeList nodes = document.getElementsByTagNameNS("*", name);
		return (nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim());
	}
}
