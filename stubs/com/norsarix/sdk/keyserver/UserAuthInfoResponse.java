/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.BaseResponse;
import com.norsarix.sdk.common.KeyServer;

public class UserAuthInfoResponse extends BaseResponse
{
	/**
	 * "saml.<domain>." for a SAML user's settings, else null.
	 */
	String prefix = null;
	String sdkAssertionConsumerURL = null;

	String get(String key)
	{
		return (prefix == null ? null : KeyServer.setting(prefix + key));
	}

	public int isSamlUser()
	{
		return (prefix == null ? 0 : 1);
	}

	public String getSamlVersion()
	{
		return get("version");
	}

	public String getIdentityProviderURL()
	{
		return get("idpUrl");
	}

	public String getIdentityProviderIdentifier()
	{
		return get("idpIdentifier");
	}

	public String getAssertionConsumerURL()
	{
		return get("assertionConsumerUrl");
	}

	public String getSdkAssertionConsumerURL()
	{
		return sdkAssertionConsumerURL;
	}

	public String getIdentityProviderLogoutURL()
	{
		return get("logoutUrl");
	}

	public String getEmailAttributeName()
	{
		return get("emailAttribute");
	}

	public String getSsoEnableDate()
	{
		return get("ssoEnableDate");
	}

	public String getSsoURL()
	{
		return get("ssoUrl");
	}

	public String getIdHtmlSamlResponse()
	{
		return get("idHtmlSamlResponse");
	}
}
