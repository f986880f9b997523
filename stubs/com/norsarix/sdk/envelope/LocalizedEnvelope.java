/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.envelope;

/**
 * The envelope for the recipients of one locale.
 */
public class LocalizedEnvelope
{
	String locale = null;
	String[] recipients = null;
	String text = null;
	String html = null;
	String contentType = null;
	byte[] envelope = null;

	public String getLocale()
	{
		return locale;
	}

	public String[] getRecipients()
	{
		return recipients;
	}

	public String getMessageBodyText()
	{
		return text;
	}

	public String getMessageBodyHTML()
	{
		return html;
	}

	public String getContentType()
	{
		return contentType;
	}

	public byte[] getEnvelope()
	{
		return envelope;
	}
}
