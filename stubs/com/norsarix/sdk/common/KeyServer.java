/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import jakarta.mail.internet.InternetAddress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The key server: a folder of plain files (system property keyserver.dir, default "keyserver") holding
 * users, login sessions, message records and its RSA key pair, with the settings of keyserver.properties.
 * Its URL is the folder's file: URI. Statuses: 0 ok, 2 incorrect password, 3 missing or invalid input,
 * 4 not found, 5 access denied, 6 message locked, 7 message expired, 8 signature not valid, 9 activation
 * refused, 10 already enrolled, 11 user needs to register, 16 authentication required, 37 SAML user.
 */
public class KeyServer
{
	public static final long DAY = 24L * 60 * 60 * 1000;

	private static final Properties SETTINGS = resource("keyserver.properties");

	/**
	 * A failed request: its status, message and link become those of the response.
	 */
	public static class Failure extends Exception
	{
		public final short status;
		public final String link;

		public Failure(int status, String message, String link)
		{
			super(message);
			this.status = (short) status;
			this.link = link;
		}

		public Failure(int status, String message)
		{
			this(status, message, null);
		}
	}

	/**
	 * Reads settings that ship with the stand-in, such as keyserver.properties and envelope.properties.
	 */
	public static Properties resource(String name)
	{
		Properties p = new Properties();
		try
			{
				InputStream in = KeyServer.class.getResourceAsStream("/" + name);
				p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				in.close();
			}
		catch (Exception e)
			{
				throw new IllegalStateException("Cannot read " + name, e);
			}
		return p;
	}

	public static String setting(String key)
	{
		return SETTINGS.getProperty(key);
	}

	public static int intSetting(String key)
	{
		return Integer.parseInt(setting(key).trim());
	}

	public static File dir()
	{
		return new File(System.getProperty("keyserver.dir", "keyserver")).getAbsoluteFile();
	}

	public static String url()
	{
		return dir().toURI().toString();
	}

	public static String link(String page)
	{
		return url() + page;
	}

	public static String encode(String name) throws Exception
	{
		return URLEncoder.encode(name.toLowerCase(), "UTF-8");
	}

	/**
	 * The record of the given name (an address, a session key or a message ID) in a folder of the key server.
	 */
	public static File file(String folder, String name) throws Exception
	{
		return new File(new File(dir(), folder), encode(name) + ".properties");
	}

	/**
	 * A recipient's record of a message, beside the message's own record in "messages".
	 */
	public static File recipientFile(String messageId, String address) throws Exception
	{
		return file("messages/" + encode(messageId), address);
	}

	/**
	 * Returns the record in the file, or null when there is none.
	 */
	public static Properties load(File file) throws Exception
	{
		if (!file.isFile())
			return null;
		Properties p = new Properties();
		InputStream in = new FileInputStream(file);
		p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		in.close();
		return p;
	}

	public static void store(File file, Properties record) throws Exception
	{
		file.getParentFile().mkdirs();
		Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		record.store(out, null);
		out.close();
	}

	/**
	 * The hex SHA-256 of the text: how passwords are kept, and the "SHAed password" of the -a options.
	 */
	public static String sha(String text) throws Exception
	{
		return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	public static byte[] random(int length)
	{
		byte[] bytes = new byte[length];
		new SecureRandom().nextBytes(bytes);
		return bytes;
	}

	/**
	 * AES-GCM with a random IV that leads the encrypted bytes; decrypting with a wrong key throws.
	 */
	public static byte[] crypt(int mode, byte[] key, byte[] data) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		byte[] iv = (mode == Cipher.ENCRYPT_MODE ? random(12) : Arrays.copyOf(data, 12));
		cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
		if (mode != Cipher.ENCRYPT_MODE)
			return cipher.doFinal(data, 12, data.length - 12);
		byte[] out = cipher.doFinal(data);
		byte[] all = Arrays.copyOf(iv, 12 + out.length);
		System.arraycopy(out, 0, all, 12, out.length);
		return all;
	}

	public static boolean validAddress(String address)
	{
		try
			{
				new InternetAddress(address, true);
				return true;
			}
		catch (Exception e)
			{
				return false;
			}
	}

	public static void checkAddress(String address) throws Failure
	{
		if (!validAddress(address))
			throw new Failure(3, "Invalid email address: " + address);
	}

	/**
	 * The address's domain when the settings list it among the SAML domains, else null.
	 */
	public static String samlDomain(String address)
	{
		String domain = address.substring(address.lastIndexOf('@') + 1).toLowerCase();
		for (String d : setting("saml.domains").split(","))
			if (d.trim().equals(domain))
				return domain;
		return null;
	}

	public static Properties user(String address) throws Exception
	{
		return load(file("users", address));
	}

	/**
	 * Returns the user whose stored password is the SHAed password given.
	 */
	public static Properties authenticate(String address, String shaedPassword) throws Exception
	{
		if (address == null || shaedPassword == null)
			throw new Failure(16, "Authentication required");
		Properties user = user(address);
		if (user == null)
			throw new Failure(11, "User needs to register", link("register.html"));
		if (!user.getProperty("password").equalsIgnoreCase(shaedPassword))
			throw new Failure(2, "Incorrect password", link("reset.html"));
		return user;
	}

	/**
	 * Sets the credentials-expired warning on the response when the user's password is near the end of its
	 * lifetime.
	 */
	public static void warn(BaseResponse response, Properties user)
	{
		long age = System.currentTimeMillis() - Long.parseLong(user.getProperty("passwordChanged"));
		int left = intSetting("password.lifetimeDays") - (int) (age / DAY);
		if (left <= intSetting("password.warningDays"))
			{
				response.credentialsExpiredWarning = true;
				response.credentialsExpiredDays = Math.max(left, 0);
				response.link = link("password.html");
			}
	}

	/**
	 * Stores a new login session for the user and returns it.
	 */
	public static Properties newSession(String address, Request request) throws Exception
	{
		Properties session = new Properties();
		session.setProperty("user", address);
		session.setProperty("sessionKey", UUID.randomUUID().toString());
		session.setProperty("expires", Long.toString(System.currentTimeMillis() + intSetting("session.minutes") * 60000L));
		request.tag(session);
		store(file("sessions", session.getProperty("sessionKey")), session);
		return session;
	}

	/**
	 * The user of a live session.
	 */
	public static String sessionUser(String sessionKey) throws Exception
	{
		Properties session = (sessionKey == null ? null : load(file("sessions", sessionKey)));
		if (session == null || Long.parseLong(session.getProperty("expires")) < System.currentTimeMillis())
			throw new Failure(16, "Authentication required: no live login session");
		return session.getProperty("user");
	}

	/**
	 * The enroll UUID that the key server issued to the address, or null.
	 */
	public static String enrollUUID(String address) throws Exception
	{
		Properties issued = load(new File(dir(), "enrollments.properties"));
		return (issued == null ? null : issued.getProperty(address.toLowerCase()));
	}

	public static String issueEnrollUUID(String address) throws Exception
	{
		File file = new File(dir(), "enrollments.properties");
		Properties issued = load(file);
		if (issued == null)
			issued = new Properties();
		String uuid = UUID.randomUUID().toString();
		issued.setProperty(address.toLowerCase(), uuid);
		store(file, issued);
		return uuid;
	}

	/**
	 * The key server's RSA key pair, made on first use and kept in its folder.
	 */
	public static KeyPair keyPair() throws Exception
	{
		File priv = new File(dir(), "private.key"), pub = new File(dir(), "public.key");
		if (!priv.isFile())
			{
				KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
				Files.write(pub.toPath(), pair.getPublic().getEncoded());
				Files.write(priv.toPath(), pair.getPrivate().getEncoded());
				return pair;
			}
		KeyFactory factory = KeyFactory.getInstance("RSA");
		return new KeyPair(factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(pub.toPath()))),
				factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(priv.toPath()))));
	}

	public static Document parseXml(String xml) throws Exception
	{
		if (xml == null)
			throw new Failure(3, "XML required");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	public static String xmlString(Document document) throws Exception
	{
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(out));
		return out.toString();
	}

	public static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Options as the text of a properties file, and back.
	 */
	public static String toText(Map map) throws Exception
	{
		Properties p = new Properties();
		p.putAll(map);
		StringWriter out = new StringWriter();
		p.store(out, null);
		return out.toString();
	}

	public static Properties fromText(String text) throws Exception
	{
		Properties p = new Properties();
		p.load(new StringReader(text));
		return p;
	}

	/**
	 * The hidden fields of an envelope page, wherever it stands in the text.
	 */
	public static Map envelopeFields(String text)
	{
		Map fields = new HashMap();
		Matcher m = Pattern.compile("<input type=\"hidden\" name=\"envelope\\.(\\w+)\" value=\"([^\"]*)\">").matcher(text);
		while (m.find())
			fields.put(m.group(1), m.group(2).replace("&gt;", ">").replace("&lt;", "<").replace("&quot;", "\"").replace("&amp;", "&"));
		return fields;
	}
}
