/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * One recipient's record of a sent message, backed by its property map.
 */
public class RecipientInformation implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final HashMap properties;

	RecipientInformation(Properties record)
	{
		properties = new HashMap(record);
	}

	private String get(String name)
	{
		return (String) properties.get(name);
	}

	private long time(String name)
	{
		return (get(name) == null ? 0 : Long.parseLong(get(name)));
	}

	public Map getProperties()
	{
		return properties;
	}

	public String getMessageId()
	{
		return get("messageId");
	}

	public String getEmail()
	{
		return get("email");
	}

	public String getSubject()
	{
		return get("subject");
	}

	public long getCreateDate()
	{
		return time("createDate");
	}

	public boolean isLocked()
	{
		return Boolean.parseBoolean(get("locked"));
	}

	public int getFailedAttempts()
	{
		return (int) time("failedAttempts");
	}

	public int getRecipientCount()
	{
		return (int) time("recipientCount");
	}

	public boolean isExpired()
	{
		return (getExpiryDate() > 0 && getExpiryDate() <= System.currentTimeMillis());
	}

	public long getExpiryDate()
	{
		return time("expiryDate");
	}

	public boolean isOpened()
	{
		return Boolean.parseBoolean(get("opened"));
	}

	public long getLastOpenDate()
	{
		return time("lastOpenDate");
	}

	public long getFailedLastOpenDate()
	{
		return time("failedLastOpenDate");
	}

	public long getReadByDate()
	{
		return time("readByDate");
	}

	public long getDeleteDate()
	{
		return time("deleteDate");
	}

	public long getFirstOpenDate()
	{
		return time("firstOpenDate");
	}

	public String getStatusMessage()
	{
		return get("statusMessage");
	}

	public String getMessageSensitivity()
	{
		return get("messageSensitivity");
	}

	public String getRecipientType()
	{
		return get("recipientType");
	}

	public long getMessageSize()
	{
		return time("messageSize");
	}

	public int getAttachmentCount()
	{
		return (int) time("attachmentCount");
	}

	public long getLastModifiedDate()
	{
		return time("lastModifiedDate");
	}
}
