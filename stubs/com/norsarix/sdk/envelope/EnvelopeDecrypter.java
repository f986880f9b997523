/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.envelope;

import com.norsarix.sdk.common.KeyServer;
import com.norsarix.sdk.common.LoginSessionRequest;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.ContentType;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;

public class EnvelopeDecrypter extends LoginSessionRequest
{
	private String password = null;
	private String sessionKey = null;
	private String envelopeCharset = "UTF-8";
	private String recipient = null;
	private boolean parseOnly = false;
	private byte[] envelope = null;

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setSessionKey(String sessionKey)
	{
		this.sessionKey = sessionKey;
	}

	public void setEnvelopeCharset(String envelopeCharset)
	{
		this.envelopeCharset = envelopeCharset;
	}

	public void setRecipient(String recipient)
	{
		this.recipient = recipient;
	}

	public void setParseOnly(boolean parseOnly)
	{
		this.parseOnly = parseOnly;
	}

	public void setEnvelope(byte[] envelope)
	{
		this.envelope = envelope;
	}

	/**
	 * Collects the leaf parts of a MIME part.
	 */
	static void parts(Part part, List parts) throws Exception
	{
		if (!part.isMimeType("multipart/*"))
			{
				parts.add(part);
				return;
			}
		Multipart multipart = (Multipart) part.getContent();
		for (int i = 0; i < multipart.getCount(); i++)
			parts(multipart.getBodyPart(i), parts);
	}

	/**
	 * Reads the envelope's header and, unless parsing only, opens it: an offline envelope with its password,
	 * an online one through the key server, which records the open. Returns one TOC per MIME part.
	 */
	public Payload decrypt()
	{
		Payload response = new Payload();
		try
			{
				if (envelope == null)
					throw new KeyServer.Failure(3, "Envelope required");
				response.header = KeyServer.envelopeFields(new String(envelope, envelopeCharset));
				if (!response.header.containsKey("data"))
					{
						response.header = null;
						throw new KeyServer.Failure(3, "No envelope found");
					}
				if (parseOnly)
					return response;
				String keys = (String) response.header.get("keys");
				byte[] key = (keys != null ? unwrap(keys) : open(response));
				byte[] mime = KeyServer.crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode((String) response.header.get("data")));
				List parts = new ArrayList();
				parts(new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mime)), parts);
				response.data = new TOC[parts.size()];
				for (int i = 0; i < parts.size(); i++)
					{
						Part part = (Part) parts.get(i);
						String charset = new ContentType(part.getContentType()).getParameter("charset");
						response.data[i] = new TOC((part.getFileName() != null ? part.getFileName() : "part" + (i + 1)),
								(charset != null ? charset : "UTF-8"), part.getInputStream().readAllBytes());
					}
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}

	/**
	 * The content key of an offline envelope, unwrapped with the password.
	 */
	private byte[] unwrap(String keys) throws Exception
	{
		byte[] passwordKey = (password == null ? null : EnvelopeBuilder.passwordKey(KeyServer.sha(password)));
		if (passwordKey != null)
			for (String wrapped : keys.split(","))
				try
					{
						return KeyServer.crypt(Cipher.DECRYPT_MODE, passwordKey, Base64.getDecoder().decode(wrapped));
					}
				catch (javax.crypto.AEADBadTagException e)
					{
						// not this password's key
					}
		throw new KeyServer.Failure(2, "Incorrect password");
	}

	/**
	 * Counts a failed open on the recipient's record, which locks at the settings' limit.
	 */
	private static void failedAttempt(File file) throws Exception
	{
		Properties record = KeyServer.load(file);
		if (record == null)
			return;
		int attempts = Integer.parseInt(record.getProperty("failedAttempts")) + 1;
		record.setProperty("failedAttempts", Integer.toString(attempts));
		record.setProperty("failedLastOpenDate", Long.toString(System.currentTimeMillis()));
		if (attempts >= KeyServer.intSetting("failedAttempts.limit"))
			record.setProperty("locked", "true");
		KeyServer.store(file, record);
	}

	/**
	 * The content key of an online envelope, for a recipient from the -z session, the -a session key or -t
	 * with -k.
	 */
	private byte[] open(Payload response) throws Exception
	{
		String id = (String) response.header.get("messageId");
		Properties message = KeyServer.load(KeyServer.file("messages", id));
		if (message == null)
			throw new KeyServer.Failure(4, "Message not found: " + id);
		String user = recipient;
		if (loginSession != null)
			user = sessionUser();
		else if (sessionKey != null)
			user = KeyServer.sessionUser(sessionKey);
		else
			try
				{
					KeyServer.warn(response, KeyServer.authenticate(recipient, (password == null ? null : KeyServer.sha(password))));
				}
			catch (KeyServer.Failure e)
				{
					if (e.status == 11)
						response.enrollUUID = KeyServer.issueEnrollUUID(recipient);
					if (e.status == 2)
						failedAttempt(KeyServer.recipientFile(id, recipient));
					throw e;
				}
		File file = KeyServer.recipientFile(id, user);
		Properties record = KeyServer.load(file);
		if (record == null)
			throw new KeyServer.Failure(5, "Access denied: " + user + " is not a recipient of this message");
		if (Boolean.parseBoolean(record.getProperty("locked")))
			throw new KeyServer.Failure(6, "Message locked");
		long expires = Long.parseLong(record.getProperty("expiryDate"));
		if (expires > 0 && expires <= System.currentTimeMillis())
			throw new KeyServer.Failure(7, "Message expired");
		String now = Long.toString(System.currentTimeMillis());
		record.setProperty("opened", "true");
		record.setProperty("lastOpenDate", now);
		if (record.getProperty("firstOpenDate") == null)
			record.setProperty("firstOpenDate", now);
		KeyServer.store(file, record);
		return Base64.getDecoder().decode(message.getProperty("key"));
	}
}
