/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.EnvelopeRequest;

/**
 * The user and the BCE configuration XML that signing and verifying both take.
 */
public abstract class BceConfigRequest extends EnvelopeRequest
{
	protected String userEmail = null;
	protected String bceConfigXml = null;

	public void setUserEmail(String userEmail)
	{
		this.userEmail = userEmail;
	}

	public void setBceConfigXml(String bceConfigXml)
	{
		this.bceConfigXml = bceConfigXml;
	}
}
