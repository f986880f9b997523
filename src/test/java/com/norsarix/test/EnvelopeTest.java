/*
 * Tests building envelopes with EnvelopeBuilderMain and opening them with DecryptEnvelopeMain.
 * Most tests call send, which enrols two users, logs one in and writes envelope0.html. They then
 * read the envelope or the key server's per-message records straight from the temporary folder.
 * The tests cover online and offline envelopes, parsing without a key server, access rules,
 * enrolment of unregistered recipients, and per-recipient localisation.
 */
package com.norsarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Building envelopes and opening them.
 */
public class EnvelopeTest extends ProgramTestCase
{
	@Test
	public void onlineRoundTripWithAttachment() throws Exception
	{
		send();
		// The envelope is an HTML page whose h1 sections carry the locale, the notice text, the
		// content type and the embedded secure message.
		assertHas(read("envelope0.html"), "<h1>Locale</h1>\nen_US\n", "<pre>\nYou have received a secure message from alice@corp.example: \"Figures\".",
				"<h1>Envelope Content Type</h1>\ntext/html; charset=UTF-8\n", "<h1>Envelope: SecureMessage.html</h1>\n<!DOCTYPE html>");
		Result r = run(0, "DecryptEnvelopeMain", "-t", "bob@corp.example", "-k", "bobpass123", "envelope0.html");
		assertHas(r.out, "Keyserver URL: " + file("keyserver").toURI() + "\n", "From: alice@corp.example\nSubject: Figures\n",
				"Suggested Recipient: bob@corp.example\nTo: \n    bob@corp.example\n    carol@corp.example\nCC: \n",
				"=== part1 (UTF-8) ===\nHello Bob\n", "=== figures.csv (UTF-8) ===\nq1,100\n");
		// An envelope built by send has an expiry date, so "Never" must not appear.
		assertFalse(r.out.contains("Envelope Expires: Never"));
		// The regex pulls the Message ID out of the decrypter's output; each recipient's record is
		// stored under keyserver/messages/<id>/ with a percent-encoded address as the file name.
		String record = read("keyserver/messages/" + r.out.replaceAll("(?s).*Message ID: (\\S+).*", "$1") + "/bob%40corp.example.properties");
		// The clientData value batch-7 is the one that send passed with -d.
		assertHas(record, "opened=true", "clientType=SDK Test Program", "clientData=batch-7", "flags=0", "recipientType=To", "attachmentCount=1");
	}

	@Test
	public void offlineRoundTripAndWrongPassword() throws Exception
	{
		// -a takes the SHAed form (hex SHA-256) of the password "offline2".
		String sha = "c28e9f7ec2cf76337028d1b41792308c3bd5517ee90bd79122bc92faf2fd6f81";
		// With -v 0 no key server is used, and the check for a missing messages folder below
		// confirms that no record is stored.
		run(0, "EnvelopeBuilderMain", "-f", "alice@corp.example", "-t", "dan@corp.example", "-k", "offline1", "-a", sha, "-v", "0", "-e", "off%d.html", message());
		assertTrue(read("off0.html").startsWith("<!DOCTYPE html>"));
		assertFalse(file("keyserver/messages").exists());
		// The envelope opens with either password, -k offline1 or the one whose hash was passed
		// with -a.
		assertHas(run(0, "DecryptEnvelopeMain", "-k", "offline1", "off0.html").out, "=== figures.csv (UTF-8) ===\nq1,100\n");
		assertHas(run(0, "DecryptEnvelopeMain", "-k", "offline2", "off0.html").out, "Hello Bob");
		assertHas(run(2, "DecryptEnvelopeMain", "-k", "offline3", "-t", "dan@corp.example", "off0.html").err, "Incorrect password.");
		// With no password at all the decrypter fails with code 2, the same as with a wrong one.
		run(2, "DecryptEnvelopeMain", "off0.html");
	}

	@Test
	public void parseOnlyNeedsNoKeyServer() throws Exception
	{
		send();
		deleteTree(file("keyserver"));
		// -q 1 only parses the envelope, so it works after the key server was deleted. -e writes
		// the options map that VerifyConfigurationMain reads with -o below.
		Result r = run(0, "DecryptEnvelopeMain", "-q", "1", "-e", "options.map", "envelope0.html");
		assertHas(r.out, "Message ID: ", "From: alice@corp.example", "Envelope Created: ");
		// No "===" part headers appear, because nothing was decrypted.
		assertFalse(r.out.contains("==="));
		assertHas(run(0, "VerifyConfigurationMain", "-f", "a@corp.example", "-o", "options.map").out, "attachmentName = SecureMessage.html");
		// A plain e-mail file is not an envelope and fails with code 3.
		run(3, "DecryptEnvelopeMain", "-q", "1", "message.eml");
		// The envelope re-encoded as UTF-16 can't be parsed with the default charset (code 3), but
		// it can once -w names the charset.
		Files.write(file("utf16.html").toPath(), read("envelope0.html").getBytes("UTF-16"));
		run(3, "DecryptEnvelopeMain", "-q", "1", "utf16.html");
		assertHas(run(0, "DecryptEnvelopeMain", "-q", "1", "-w", "UTF-16", "utf16.html").out, "From: alice@corp.example");
	}

	/**
	 * Deletes depth first, because a non-empty directory can't be deleted. listFiles returns null
	 * for a plain file, and the loop condition guards against that.
	 */
	private static void deleteTree(File file)
	{
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			deleteTree(files[i]);
		file.delete();
	}

	@Test
	public void recipientsOnlyWithCredentials() throws Exception
	{
		String alice = send();
		// A session file for the sender, who is not a recipient, is refused with code 5.
		assertHas(run(5, "DecryptEnvelopeMain", "-z", alice, "envelope0.html").err, "Error (5): Access denied: alice@corp.example is not a recipient");
		// Without -t/-k or a session the decrypter needs authentication and fails with code 16; so
		// does the builder without -z.
		assertHas(run(16, "DecryptEnvelopeMain", "envelope0.html").err, "Authentication required.");
		run(16, "EnvelopeBuilderMain", "-t", "bob@corp.example", "message.eml");
		// A message with a From header and no recipient headers fails with code 3.
		write("empty.eml", "From: alice@corp.example\r\nSubject: none\r\n\r\nbody\r\n");
		assertHas(run(3, "EnvelopeBuilderMain", "-z", alice, "empty.eml").err, "Error (3): No recipients");
	}

	@Test
	public void unregisteredRecipientEnrolsWithIssuedUUID() throws Exception
	{
		send();
		// Carol was not enrolled by send, so opening fails with code 11. Stdout still carries the
		// Enroll UUID that the regex below extracts.
		Result r = run(11, "DecryptEnvelopeMain", "-t", "carol@corp.example", "-k", "carolpass1", "envelope0.html");
		assertHas(r.err, "User needs to register at \"file:");
		String uuid = r.out.replaceAll("(?s).*Enroll UUID: (\\S+).*", "$1");
		assertHas(run(0, "GetEnrollParamsMain", "-u", "carol@corp.example").out, "is OneClick User: true");
		// Enrolling with the issued UUID through -w succeeds silently. After that, a session key
		// passed with -a opens the envelope.
		assertEquals("", run(0, "EnrollUserMain", "-u", "carol@corp.example", "-f", "C", "-l", "C", "-k", "carolpass1", "-w", uuid).out);
		assertHas(run(0, "DecryptEnvelopeMain", "-a", sessionKey("carol@corp.example", "carolpass1"), "envelope0.html").out, "Hello Bob");
	}

	private String sessionKey(String address, String password) throws Exception
	{
		// (?s) lets .* cross newlines, so the whole output is replaced by the token that follows
		// sessionKey=.
		return run(0, "LoginMain", "-u", address, "-k", password).out.replaceAll("(?s).*sessionKey=(\\S+).*", "$1");
	}

	@Test
	public void localizedEnvelopePerRecipientLocale() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		run(0, "EnrollUserMain", "-u", "bob@corp.example", "-f", "B", "-l", "B", "-k", "bobpass123", "-v", "de_DE");
		String session = login("alice@corp.example", "alicepass1");
		// With -l 1 one envelope is written per recipient in each recipient's locale; numbering
		// starts at 1, so loc0.html is never written.
		assertEquals("", run(0, "EnvelopeBuilderMain", "-z", session, "-l", "1", "-e", "loc%d.html", "-r", "bob@corp.example",
				"-r", "carol@corp.example", message()).out);
		assertFalse(file("loc0.html").exists());
		// Bob enrolled with -v de_DE and gets a German envelope, while carol, who is not enrolled,
		// gets en_US.
		assertHas(read("loc1.html"), "<h1>Locale</h1>\nde_DE\n<h1>Envelope Recipient</h1>\n<li>bob@corp.example</li>\n", "Sie haben eine sichere Nachricht");
		assertHas(read("loc2.html"), "<h1>Locale</h1>\nen_US\n<h1>Envelope Recipient</h1>\n<li>carol@corp.example</li>\n");
		assertHas(run(0, "DecryptEnvelopeMain", "-t", "bob@corp.example", "-k", "bobpass123", "loc1.html").out, "Hello Bob");
		// A -l value that is not a number fails with code 1 and a localisation error.
		assertHas(run(1, "EnvelopeBuilderMain", "-z", session, "-l", "maybe", "message.eml").err, "Localize Envelopes Exception: ");
	}
}
