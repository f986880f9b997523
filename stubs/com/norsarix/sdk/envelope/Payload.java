/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.envelope;

import com.norsarix.sdk.common.BaseResponse;
import com.norsarix.sdk.common.KeyServer;
import com.norsarix.sdk.keyserver.LoginResponse;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class Payload extends BaseResponse implements LoginResponse
{
	/**
	 * The envelope's clear header fields; null when the envelope could not be read.
	 */
	Map header = null;
	String enrollUUID = null;
	TOC[] data = null;

	private String field(String name)
	{
		return (header == null ? null : (String) header.get(name));
	}

	private String[] list(String name)
	{
		String list = field(name);
		return (list == null ? null : list.isEmpty() ? new String[0] : list.split(","));
	}

	private Date date(String name) throws NoSuchFieldException
	{
		if (field(name) == null)
			throw new NoSuchFieldException(name);
		long time = Long.parseLong(field(name));
		return (time > 0 ? new Date(time) : null);
	}

	public String getKeyServerURL()
	{
		return field("url");
	}

	public String getEnrollUUID()
	{
		return enrollUUID;
	}

	public Map getEnvelopeConfig() throws Exception
	{
		return (field("options") == null ? null : new TreeMap(KeyServer.fromText(field("options"))));
	}

	public String getMessageID()
	{
		return field("messageId");
	}

	public String getFrom()
	{
		return field("from");
	}

	public String getSubject()
	{
		return field("subject");
	}

	public String getSuggestedRecipient()
	{
		return field("suggestedRecipient");
	}

	public String[] getToRecipients()
	{
		return list("to");
	}

	public String[] getCCRecipients()
	{
		return list("cc");
	}

	public Date getCreationDate() throws NoSuchFieldException
	{
		return date("created");
	}

	public Date getExpirationDate() throws NoSuchFieldException
	{
		return date("expires");
	}

	public TOC[] getData()
	{
		return data;
	}
}
