/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.message;

import com.norsarix.sdk.common.KeyServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class GetMessageInformation extends MessageAction
{
	private int startAt = 1;
	private int maxResults = 0;
	private String sortField = "createDate";
	private boolean sortAscending = true;

	public void setStartAt(int startAt)
	{
		this.startAt = startAt;
	}

	public void setMaxResults(int maxResults)
	{
		this.maxResults = maxResults;
	}

	public void setSortField(String sortField)
	{
		this.sortField = sortField;
	}

	public void setSortAscending(boolean sortAscending)
	{
		this.sortAscending = sortAscending;
	}

	private static int compare(String a, String b)
	{
		try
			{
				return Long.compare(Long.parseLong(a), Long.parseLong(b));
			}
		catch (NumberFormatException e)
			{
				return String.valueOf(a).compareTo(String.valueOf(b));
			}
	}

	/**
	 * The recipients of the named message, or of all the sender's messages, sorted by a property, then
	 * paged from startAt (1-based) by maxResults; the recipient count is the total.
	 */
	public MessageInformation getMessageInformation()
	{
		MessageInformation response = new MessageInformation();
		try
			{
				String sender = sender(response);
				String id = messageID();
				List ids = new ArrayList();
				if (id != null)
					{
						checkSender(id, sender);
						ids.add(id);
					}
				else
					{
						File[] messages = new File(KeyServer.dir(), "messages").listFiles((dir, name) -> name.endsWith(".properties"));
						if (messages == null)
							messages = new File[0];
						Arrays.sort(messages);
						for (int i = 0; i < messages.length; i++)
							{
								Properties message = KeyServer.load(messages[i]);
								if (message.getProperty("sender").equalsIgnoreCase(sender))
									ids.add(message.getProperty("messageId"));
							}
					}
				List rows = new ArrayList();
				for (Iterator iter = ids.iterator(); iter.hasNext();)
					for (File file : recipientFiles((String) iter.next()))
						rows.add(new RecipientInformation(KeyServer.load(file)));
				int direction = (sortAscending ? 1 : -1);
				rows.sort((a, b) -> direction * compare((String) ((RecipientInformation) a).getProperties().get(sortField),
						(String) ((RecipientInformation) b).getProperties().get(sortField)));
				response.messageId = id;
				response.startAt = startAt;
				response.recipientCount = rows.size();
				int from = Math.min(Math.max(startAt, 1) - 1, rows.size());
				int to = (maxResults > 0 ? Math.min(from + maxResults, rows.size()) : rows.size());
				response.recipients = (RecipientInformation[]) rows.subList(from, to).toArray(new RecipientInformation[0]);
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
