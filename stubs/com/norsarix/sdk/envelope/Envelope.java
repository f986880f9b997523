/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.envelope;

import com.norsarix.sdk.common.BaseResponse;

public class Envelope extends BaseResponse
{
	String locale = null;
	String text = null;
	String html = null;
	String contentType = null;
	String attachmentName = null;
	byte[] envelope = null;
	LocalizedEnvelope[] envelopes = null;

	/**
	 * The single envelope, or null when localized envelopes were asked for.
	 */
	public byte[] getEnvelope()
	{
		return envelope;
	}

	public LocalizedEnvelope[] getEnvelopes()
	{
		return envelopes;
	}

	public String getLocale()
	{
		return locale;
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

	public String getAttachmentName()
	{
		return attachmentName;
	}
}
