/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.message;

import com.norsarix.sdk.common.BaseResponse;
import com.norsarix.sdk.common.KeyServer;
import com.norsarix.sdk.common.LoginSessionRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * A sender's request on a message that it sent, named by its ID or by its envelope.
 */
public class MessageAction extends LoginSessionRequest
{
	private String username = null;
	private String password = null;
	private byte[] shaedPassword = null;
	private String envelopeCharset = "UTF-8";
	private byte[] envelope = null;
	private String messageID = null;

	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setSHAedPassword(byte[] shaedPassword)
	{
		this.shaedPassword = shaedPassword;
	}

	public void setEnvelopeCharset(String envelopeCharset)
	{
		this.envelopeCharset = envelopeCharset;
	}

	public void setEnvelope(byte[] envelope)
	{
		this.envelope = envelope;
	}

	public void setMessageID(String messageID)
	{
		this.messageID = messageID;
	}

	/**
	 * The sender's address, from the -z session or from -f with -k or -a.
	 */
	protected String sender(BaseResponse response) throws Exception
	{
		Properties account;
		if (loginSession != null)
			account = KeyServer.user(sessionUser());
		else
			account = KeyServer.authenticate(username, (password != null ? KeyServer.sha(password)
					: shaedPassword != null ? new String(shaedPassword, StandardCharsets.UTF_8) : null));
		KeyServer.warn(response, account);
		return account.getProperty("email");
	}

	/**
	 * The message ID from -g or from the envelope; null when neither names one.
	 */
	protected String messageID() throws Exception
	{
		if (messageID == null && envelope != null)
			messageID = (String) KeyServer.envelopeFields(new String(envelope, envelopeCharset)).get("messageId");
		return messageID;
	}

	/**
	 * Only the sender may act on a message: 4 when there is none, 5 for another user's.
	 */
	protected static void checkSender(String id, String sender) throws Exception
	{
		Properties message = KeyServer.load(KeyServer.file("messages", id));
		if (message == null)
			throw new KeyServer.Failure(4, "Message not found: " + id);
		if (!message.getProperty("sender").equalsIgnoreCase(sender))
			throw new KeyServer.Failure(5, "Access denied: the message was sent by another user");
	}

	protected static File[] recipientFiles(String id) throws Exception
	{
		File[] files = new File(KeyServer.dir(), "messages/" + KeyServer.encode(id)).listFiles();
		Arrays.sort(files);
		return files;
	}
}
