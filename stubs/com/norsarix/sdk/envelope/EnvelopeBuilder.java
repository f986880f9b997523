/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.envelope;

import com.norsarix.sdk.common.KeyServer;
import com.norsarix.sdk.common.LoginSessionRequest;

import jakarta.mail.Address;
import jakarta.mail.Message;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;

public class EnvelopeBuilder extends LoginSessionRequest
{
	private static final String CONTENT_TYPE = "text/html; charset=UTF-8";

	private final List smtpRecipients = new ArrayList();
	private final List to = new ArrayList();
	private final List cc = new ArrayList();
	private final List bcc = new ArrayList();
	/**
	 * The SHAed forms of the offline envelope passwords.
	 */
	private final List passwords = new ArrayList();
	private String from = null;
	private int flags = 0;
	private boolean localizeEnvelopes = false;
	private byte[] mimeMessage = null;

	public void addSMTPRecipient(String address)
	{
		smtpRecipients.add(address);
	}

	public void addTo(String address)
	{
		to.add(address);
	}

	public void addCC(String address)
	{
		cc.add(address);
	}

	public void addBCC(String address)
	{
		bcc.add(address);
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public void addOfflineEnvelopePassword(String password) throws Exception
	{
		passwords.add(KeyServer.sha(password));
	}

	public void addOfflineEnvelopeSHAedPassword(byte[] shaedPassword)
	{
		passwords.add(new String(shaedPassword, StandardCharsets.UTF_8));
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public void setLocalizeEnvelopes(boolean localizeEnvelopes)
	{
		this.localizeEnvelopes = localizeEnvelopes;
	}

	public void setMimeMessage(byte[] mimeMessage)
	{
		this.mimeMessage = mimeMessage;
	}

	private static List addresses(Address[] addresses)
	{
		List list = new ArrayList();
		for (int i = 0; addresses != null && i < addresses.length; i++)
			list.add(((InternetAddress) addresses[i]).getAddress());
		return list;
	}

	/**
	 * The key that wraps the content key for an offline password, from its SHAed form.
	 */
	static byte[] passwordKey(String shaedPassword) throws Exception
	{
		return HexFormat.of().parseHex(KeyServer.sha(shaedPassword.toLowerCase()));
	}

	/**
	 * Encrypts the MIME message under a random AES-GCM key. Online envelopes store a message record with a
	 * record per recipient; offline ones carry the key wrapped under each password instead.
	 */
	public Envelope build()
	{
		Envelope response = new Envelope();
		try
			{
				if (mimeMessage == null)
					throw new KeyServer.Failure(3, "MIME message required");
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mimeMessage));
				Map options = options();
				List senders = (from != null ? Arrays.asList(from) : addresses(message.getFrom()));
				if (senders.isEmpty())
					throw new KeyServer.Failure(3, "Sender required");
				String sender = (String) senders.get(0);
				List to = this.to, cc = this.cc;
				if (to.isEmpty() && cc.isEmpty())
					{
						to = addresses(message.getRecipients(Message.RecipientType.TO));
						cc = addresses(message.getRecipients(Message.RecipientType.CC));
					}
				List recipients = new ArrayList(smtpRecipients);
				if (recipients.isEmpty())
					for (List list : new List[] { to, cc, bcc })
						recipients.addAll(list);
				if (recipients.isEmpty())
					throw new KeyServer.Failure(3, "No recipients");
				KeyServer.checkAddress(sender);
				for (Iterator iter = recipients.iterator(); iter.hasNext();)
					KeyServer.checkAddress((String) iter.next());

				String id = UUID.randomUUID().toString();
				String subject = (message.getSubject() != null ? message.getSubject() : "");
				long created = System.currentTimeMillis();
				int expiryDays = Integer.parseInt(((String) options.get("expiryDays")).trim());
				long expires = (expiryDays > 0 ? created + expiryDays * KeyServer.DAY : 0);
				byte[] key = KeyServer.random(32);

				Map header = new LinkedHashMap();
				header.put("url", KeyServer.url());
				header.put("messageId", id);
				header.put("from", sender);
				header.put("subject", subject);
				header.put("to", String.join(",", to));
				header.put("cc", String.join(",", cc));
				header.put("created", Long.toString(created));
				header.put("expires", Long.toString(expires));
				header.put("options", KeyServer.toText(options));
				header.put("flags", Integer.toString(flags));
				if (passwords.isEmpty())
					storeRecords(header, key, message, recipients, to, cc);
				else
					{
						List keys = new ArrayList();
						for (Iterator iter = passwords.iterator(); iter.hasNext();)
							keys.add(Base64.getEncoder().encodeToString(KeyServer.crypt(Cipher.ENCRYPT_MODE, passwordKey((String) iter.next()), key)));
						header.put("keys", String.join(",", keys));
					}
				header.put("data", Base64.getEncoder().encodeToString(KeyServer.crypt(Cipher.ENCRYPT_MODE, key, mimeMessage)));

				String locale = (String) options.get("locale");
				response.locale = locale;
				response.contentType = CONTENT_TYPE;
				response.attachmentName = (String) options.get("attachmentName");
				response.text = body(options, "text.", locale, sender, subject);
				response.html = body(options, "html.", locale, sender, subject);
				if (localizeEnvelopes)
					response.envelopes = localize(options, header, recipients, sender, subject);
				else
					response.envelope = page(header, (String) recipients.get(0), response.html);
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}

	/**
	 * Stores the message record with the key, and a record for each recipient, at the key server; the
	 * sender is the -z session's user.
	 */
	private void storeRecords(Map header, byte[] key, MimeMessage message, List recipients, List to, List cc) throws Exception
	{
		String id = (String) header.get("messageId");
		String user = sessionUser();
		Properties record = new Properties();
		record.setProperty("key", Base64.getEncoder().encodeToString(key));
		record.setProperty("messageId", id);
		record.setProperty("sender", user);
		KeyServer.store(KeyServer.file("messages", id), record);
		List parts = new ArrayList();
		EnvelopeDecrypter.parts(message, parts);
		int attachments = 0;
		for (Iterator iter = parts.iterator(); iter.hasNext();)
			if (((Part) iter.next()).getFileName() != null)
				attachments++;
		String sensitivity = message.getHeader("Sensitivity", null);
		for (Iterator iter = recipients.iterator(); iter.hasNext();)
			{
				String recipient = (String) iter.next();
				Properties info = new Properties();
				info.setProperty("messageId", id);
				info.setProperty("email", recipient);
				info.setProperty("sender", user);
				info.setProperty("subject", (String) header.get("subject"));
				info.setProperty("createDate", (String) header.get("created"));
				info.setProperty("expiryDate", (String) header.get("expires"));
				info.setProperty("recipientCount", Integer.toString(recipients.size()));
				info.setProperty("recipientType", (to.contains(recipient) ? "To" : cc.contains(recipient) ? "CC" : bcc.contains(recipient) ? "BCC" : "SMTP"));
				info.setProperty("messageSize", Integer.toString(mimeMessage.length));
				info.setProperty("attachmentCount", Integer.toString(attachments));
				info.setProperty("messageSensitivity", (sensitivity != null ? sensitivity : "Normal"));
				info.setProperty("flags", Integer.toString(flags));
				info.setProperty("locked", "false");
				info.setProperty("failedAttempts", "0");
				info.setProperty("opened", "false");
				tag(info);
				KeyServer.store(KeyServer.recipientFile(id, recipient), info);
			}
	}

	/**
	 * One envelope per recipient locale: the enrolled user's locale when the options list it, else the
	 * envelope's.
	 */
	private static LocalizedEnvelope[] localize(Map options, Map header, List recipients, String sender, String subject) throws Exception
	{
		List locales = Arrays.asList(locales(options));
		Map groups = new LinkedHashMap();
		for (Iterator iter = recipients.iterator(); iter.hasNext();)
			{
				String recipient = (String) iter.next();
				Properties user = KeyServer.user(recipient);
				String locale = (user != null && locales.contains(user.getProperty("locale")) ? user.getProperty("locale") : (String) options.get("locale"));
				if (!groups.containsKey(locale))
					groups.put(locale, new ArrayList());
				((List) groups.get(locale)).add(recipient);
			}
		List envelopes = new ArrayList();
		for (Iterator iter = groups.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry group = (Map.Entry) iter.next();
				LocalizedEnvelope envelope = new LocalizedEnvelope();
				envelope.locale = (String) group.getKey();
				envelope.recipients = (String[]) ((List) group.getValue()).toArray(new String[0]);
				envelope.contentType = CONTENT_TYPE;
				envelope.text = body(options, "text.", envelope.locale, sender, subject);
				envelope.html = body(options, "html.", envelope.locale, sender, subject);
				envelope.envelope = page(header, envelope.recipients[0], envelope.html);
				envelopes.add(envelope);
			}
		return (LocalizedEnvelope[]) envelopes.toArray(new LocalizedEnvelope[0]);
	}

	/**
	 * The locale's message body template filled with the sender and subject.
	 */
	private static String body(Map options, String kind, String locale, String sender, String subject)
	{
		String template = (String) options.get(kind + locale);
		if (template == null)
			template = (String) options.get(kind + options.get("locale"));
		if (kind.startsWith("html"))
			{
				sender = KeyServer.escape(sender);
				subject = KeyServer.escape(subject);
			}
		return template.replace("${from}", sender).replace("${subject}", subject);
	}

	/**
	 * The envelope: an HTML page whose hidden fields hold the clear header and the encrypted message.
	 */
	private static byte[] page(Map header, String suggestedRecipient, String html)
	{
		StringBuilder page = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>Secure Message</title></head><body>\n");
		page.append(html).append("\n<form method=\"post\" action=\"").append(KeyServer.escape(KeyServer.link("open.html"))).append("\">\n");
		Map fields = new LinkedHashMap(header);
		fields.put("suggestedRecipient", suggestedRecipient);
		for (Iterator iter = fields.entrySet().iterator(); iter.hasNext();)
			{
				Map.Entry field = (Map.Entry) iter.next();
				page.append("<input type=\"hidden\" name=\"envelope.").append(field.getKey()).append("\" value=\"").append(KeyServer.escape((String) field.getValue())).append("\">\n");
			}
		return page.append("</form>\n</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}
}
