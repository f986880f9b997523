/*
 * Tests the argument handling shared by all programs and the programs that need no account. Each
 * run call starts a fresh child process in the temporary folder. The tests check usage output,
 * unknown options, exit codes, the key server version, configuration checks and the order in which
 * option sources overlay, localized text, and licence-key activation.
 */
package com.norsarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The shared argument handling, and the programs that need no account.
 */
public class FrameTest extends ProgramTestCase
{
	@Test
	public void usageUnknownOptionAndErrorStatus() throws Exception
	{
		String usage = "Usage: java com.norsarix.test.GetLocalizedTextMain [command-options-and-arguments]\nwhere command-options-and-arguments are:\n";
		// -h prints the usage to stdout with exit code 0, even when other options come before it.
		assertTrue(run(0, "GetLocalizedTextMain", "-e", "x", "-h").out.startsWith(usage));
		assertHas(run(0, "GetLocalizedTextMain").out, usage, "-p < file>");
		// An unknown option fails with code 1: the error and the usage go to stderr, and stdout
		// stays empty.
		Result unknown = run(1, "GetLocalizedTextMain", "-x", "1");
		assertTrue(unknown.err.startsWith("Unknown option -x\n" + usage));
		assertEquals("", unknown.out);
		// A -p configuration file that does not exist fails with code 4.
		assertEquals("Error (4): Envelope configuration file not found: missing.properties\n",
				run(4, "GetLocalizedTextMain", "-p", "missing.properties").err);
	}

	@Test
	public void keyserverVersion() throws Exception
	{
		String out = run(0, "GetKeyserverVersionMain", "-d", "data").out;
		assertEquals("version = 1.0.0\nname = Key server stand-in\nurl = " + file("keyserver").toURI() + "\nclientType = SDK Test Program\n", out);
	}

	@Test
	public void verifyConfiguration() throws Exception
	{
		// With no option files the defaults are printed, and the check succeeds.
		assertHas(run(0, "VerifyConfigurationMain", "-f", "alice@corp.example").out,
				"Configuration:\n--------------\nattachmentName = SecureMessage.html\nexpiryDays = 30\n", "locale = en_US\n", "Configuration verified.");
		write("options.properties", "expiryDays=soon\n");
		// An invalid value is still printed on stdout, while the error and code 3 go to stderr.
		Result bad = run(3, "VerifyConfigurationMain", "-f", "alice@corp.example", "-j", "options.properties");
		assertHas(bad.out, "expiryDays = soon");
		assertHas(bad.err, "Error (3): Invalid option expiryDays: soon");
		assertHas(run(3, "VerifyConfigurationMain", "-f", "alice", "-e", "options.map").err, "Invalid email address");
	}

	@Test
	public void optionsOverlayInOrder() throws Exception
	{
		// -p (in the key server's folder) is overlaid by -j, and both by the -o map that -e wrote.
		run(0, "VerifyConfigurationMain", "-f", "a@corp.example");
		write("keyserver/server.properties", "expiryDays=5\nattachmentName=server.html\nlocale=de_DE\n");
		write("client.properties", "expiryDays=7\n");
		// This run writes the merged -p and -j options into options.map: expiryDays 7 from -j, and
		// attachmentName and locale from server.properties.
		run(0, "VerifyConfigurationMain", "-f", "a@corp.example", "-p", "server.properties", "-j", "client.properties", "-e", "options.map");
		write("client.properties", "locale=fr_FR\nexpiryDays=9\n");
		// client.properties now says fr_FR and 9, but the map written earlier holds de_DE and 7,
		// and those values win.
		Result r = run(0, "VerifyConfigurationMain", "-f", "a@corp.example", "-j", "client.properties", "-o", "options.map");
		assertHas(r.out, "attachmentName = server.html", "expiryDays = 7", "locale = de_DE");
		write("client.properties", "locales=en_US,fr_FR\n");
		// Listing fr_FR in locales requires a matching text.fr_FR option, so the check fails with
		// code 3.
		assertHas(run(3, "VerifyConfigurationMain", "-f", "a@corp.example", "-j", "client.properties").err, "Missing option text.fr_FR");
	}

	@Test
	public void localizedText() throws Exception
	{
		assertHas(run(0, "GetLocalizedTextMain", "-d", "x").out, "Supported Locales\n-----------------\nen_US = English (United States)\nde_DE = Deutsch (Deutschland)\n",
				"HTML Message Body", "de_DE = <p>Sie haben", "Text Message Body", "en_US = You have received");
		// -e writes one file per locale and body type: %l becomes the locale and %e the extension,
		// such as body_de_DE.txt and body_en_US.html.
		assertEquals("Supported Locales\n-----------------\nen_US = English (United States)\nde_DE = Deutsch (Deutschland)\n",
				run(0, "GetLocalizedTextMain", "-e", "body_%l.%e").out);
		assertTrue(read("body_de_DE.txt").startsWith("Sie haben eine sichere Nachricht von ${from}"));
		assertTrue(read("body_en_US.html").startsWith("<p>You have received"));
	}

	@Test
	public void activationIsAlwaysRefused() throws Exception
	{
		// A malformed email fails with code 1. A valid email with a key is refused with code 9,
		// and a missing -k fails with code 3.
		assertHas(run(1, "ActivateKeyMain", "-k", "KEY", "-e", "admin").err, "Incorrect email: ");
		assertEquals("Error (9): Activation refused: the licence server accepts no key\n", run(9, "ActivateKeyMain", "-k", "KEY", "-e", "admin@corp.example").err);
		assertHas(run(3, "ActivateKeyMain", "-e", "admin@corp.example").err, "Error (3)");
	}
}
