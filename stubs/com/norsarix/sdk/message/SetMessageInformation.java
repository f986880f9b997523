/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.message;

import com.norsarix.sdk.common.KeyServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SetMessageInformation extends MessageAction
{
	/**
	 * What was given; the rest stays as it is.
	 */
	private long expiryDate = -1;
	private Boolean lockStatus = null;
	private String statusMessage = null;
	private final List recipients = new ArrayList();

	public void setExpiryDate(long expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public void setLockStatus(boolean lockStatus)
	{
		this.lockStatus = lockStatus;
	}

	public void setStatusMessage(String statusMessage)
	{
		this.statusMessage = statusMessage;
	}

	public void addRecipient(String address)
	{
		recipients.add(address);
	}

	public void addRecipientInformation(RecipientInformation recipient)
	{
		recipients.add(recipient.getEmail());
	}

	/**
	 * Sets what was given on the named recipients' records, or on all of the message's, with the
	 * last-modified date.
	 */
	public SetInformationResponse setMessageInformation()
	{
		SetInformationResponse response = new SetInformationResponse();
		try
			{
				String sender = sender(response);
				String id = messageID();
				if (id == null)
					throw new KeyServer.Failure(3, "Message ID required");
				checkSender(id, sender);
				List files = new ArrayList();
				for (Iterator iter = recipients.iterator(); iter.hasNext();)
					{
						String recipient = (String) iter.next();
						File file = KeyServer.recipientFile(id, recipient);
						if (!file.isFile())
							throw new KeyServer.Failure(4, "Recipient not found: " + recipient);
						files.add(file);
					}
				if (recipients.isEmpty())
					files.addAll(Arrays.asList(recipientFiles(id)));
				for (Iterator iter = files.iterator(); iter.hasNext();)
					{
						File file = (File) iter.next();
						Properties record = KeyServer.load(file);
						if (expiryDate >= 0)
							record.setProperty("expiryDate", Long.toString(expiryDate));
						if (lockStatus != null)
							record.setProperty("locked", lockStatus.toString());
						if (statusMessage != null)
							record.setProperty("statusMessage", statusMessage);
						record.setProperty("lastModifiedDate", Long.toString(System.currentTimeMillis()));
						KeyServer.store(file, record);
					}
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
