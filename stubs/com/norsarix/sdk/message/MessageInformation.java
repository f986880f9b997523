/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.message;

import com.norsarix.sdk.common.BaseResponse;
import com.norsarix.sdk.keyserver.LoginResponse;

public class MessageInformation extends BaseResponse implements LoginResponse
{
	String messageId = null;
	int startAt = 1;
	int recipientCount = 0;
	RecipientInformation[] recipients = new RecipientInformation[0];

	public String getMessageId()
	{
		return messageId;
	}

	public int getStartAt()
	{
		return startAt;
	}

	public int getRecipientCount()
	{
		return recipientCount;
	}

	public RecipientInformation[] getRecipients()
	{
		return recipients;
	}
}
