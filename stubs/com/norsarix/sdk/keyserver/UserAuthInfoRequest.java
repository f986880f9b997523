/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.KeyServer;

public class UserAuthInfoRequest extends EnvelopeRequest
{
	private String emailAddress = null;
	private String sdkAssertionConsumerURL = null;

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public void setSdkAssertionConsumerURL(String sdkAssertionConsumerURL)
	{
		this.sdkAssertionConsumerURL = sdkAssertionConsumerURL;
	}

	/**
	 * The SAML settings of the address's domain; 0 and nulls for an address outside the SAML domains.
	 */
	public UserAuthInfoResponse getUserAuthInfo()
	{
		UserAuthInfoResponse response = new UserAuthInfoResponse();
		try
			{
				KeyServer.checkAddress(emailAddress);
				String domain = KeyServer.samlDomain(emailAddress);
				if (domain != null)
					{
						response.prefix = "saml." + domain + ".";
						response.sdkAssertionConsumerURL = (sdkAssertionConsumerURL != null ? sdkAssertionConsumerURL : response.get("sdkAssertionConsumerUrl"));
					}
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
