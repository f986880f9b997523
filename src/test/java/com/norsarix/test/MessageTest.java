/*
 * Tests reading and changing the server-side state of a sent message, and that decrypting obeys
 * it. Each test calls send, then uses the sender's session file with GetMessageInformationMain and
 * SetMessageInformationMain. DecryptEnvelopeMain then shows the effect of locking, failed attempts
 * and expiry. The output is split into blocks at blank lines: block 0 is the header, and each
 * later block is one recipient.
 */
package com.norsarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reading and changing what was sent, and decrypting honouring it.
 */
public class MessageTest extends ProgramTestCase
{
	/**
	 * Bob's credentials followed by the envelope, used as the arguments for DecryptEnvelopeMain.
	 */
	private static final String BOB[] = { "-t", "bob@corp.example", "-k", "bobpass123", "envelope0.html" };

	private String field(String out, String name)
	{
		// The lazy .*? takes the first line with the name followed by spaces and " = ", and keeps
		// the rest of that line. If the name is missing, the text comes back unchanged.
		return out.replaceAll("(?s).*?" + name + " *= ([^\n]*).*", "$1");
	}

	@Test
	public void openedAndUnopenedThenLockStopsTheNextOpen() throws Exception
	{
		String alice = send();
		run(0, "DecryptEnvelopeMain", BOB);
		Result info = run(0, "GetMessageInformationMain", "-z", alice, "-c", "email", "envelope0.html");
		assertHas(info.out, "Start At: 1\nRecipient Count: 2\nRecipients Returned: 2\n");
		// With -c email the blocks are sorted by address, so block 1 is bob and block 2 is carol.
		String[] rows = info.out.split("\n\n");
		assertHas(rows[1], "Recipient email       = bob@corp.example", "Opened                = true", "Subject               = Figures",
				"Recipient Count       = 2", "Attachment Count      = 1", "Lock status           = false");
		assertTrue(!field(rows[1], "First Open Date").equals("None"));
		assertHas(rows[2], "Recipient email       = carol@corp.example", "Opened                = false", "Last open date        = None");
		// -c 1 locks Bob's copy and -m stores the status message; the next opening fails with code
		// 6, and -c 0 unlocks it again.
		assertEquals("Message information set successfully.\n", run(0, "SetMessageInformationMain", "-z", alice, "-t", "bob@corp.example",
				"-c", "1", "-m", "on hold", "envelope0.html").out);
		assertHas(run(6, "DecryptEnvelopeMain", BOB).err, "Error (6): Message locked");
		assertHas(run(0, "GetMessageInformationMain", "-z", alice, "-c", "email", "envelope0.html").out, "Lock status           = true",
				"Status message        = on hold");
		run(0, "SetMessageInformationMain", "-z", alice, "-c", "0", "envelope0.html");
		run(0, "DecryptEnvelopeMain", BOB);
	}

	@Test
	public void failedAttemptsLockAtTheLimit() throws Exception
	{
		String alice = send();
		// Three wrong passwords in a row lock the message, so even the right password then fails
		// with code 6.
		for (int i = 0; i < 3; i++)
			run(2, "DecryptEnvelopeMain", "-t", "bob@corp.example", "-k", "wrong", "envelope0.html");
		// -m 1 returns a single recipient, the first in email order, which is bob.
		Result info = run(0, "GetMessageInformationMain", "-z", alice, "-c", "email", "-m", "1", "envelope0.html");
		assertHas(info.out, "Failed Attempts       = 3", "Lock status           = true");
		assertTrue(!field(info.out, "Failed last open date").equals("None"));
		run(6, "DecryptEnvelopeMain", BOB);
	}

	@Test
	public void expiry() throws Exception
	{
		String alice = send();
		// -e 1000 sets the expiry to 1000 ms after the epoch, long past, so opening fails with
		// code 7. The later value, now plus 3,600,000 ms (one hour), makes it open again.
		run(0, "SetMessageInformationMain", "-z", alice, "-e", "1000", "envelope0.html");
		assertHas(run(7, "DecryptEnvelopeMain", BOB).err, "Error (7): Message expired");
		assertHas(run(0, "GetMessageInformationMain", "-z", alice, "envelope0.html").out, "Expired               = true");
		run(0, "SetMessageInformationMain", "-z", alice, "-e", Long.toString(System.currentTimeMillis() + 3600000), "envelope0.html");
		run(0, "DecryptEnvelopeMain", BOB);
	}

	@Test
	public void pagingSortingAndAllMessages() throws Exception
	{
		String alice = send();
		String id = field(run(0, "GetMessageInformationMain", "-z", alice, "envelope0.html").out, "Message ID");
		// Logs in with -f/-k instead of a session file. With -n 0, starting at position 2 (-i) and
		// returning at most one (-m), the test expects bob, the reverse of the ascending order
		// bob, carol.
		Result page = run(0, "GetMessageInformationMain", "-f", "alice@corp.example", "-k", "alicepass1", "-g", id, "-c", "email", "-n", "0", "-i", "2", "-m", "1");
		assertHas(page.out, "Start At: 2\nRecipient Count: 2\nRecipients Returned: 1\n", "Recipient email       = bob@corp.example");
		run(0, "EnvelopeBuilderMain", "-z", alice, "-t", "dan@corp.example", "-c", "eve@corp.example", "-e", "second%d.html", "message.eml");
		// Without an envelope file every message of the sender is listed: two recipients from each
		// envelope make 4.
		Result all = run(0, "GetMessageInformationMain", "-z", alice, "-c", "email");
		assertHas(all.out, "Recipient Count: 4\nRecipients Returned: 4\n");
		assertTrue(all.out.indexOf("= bob@") < all.out.indexOf("= carol@") && all.out.indexOf("= carol@") < all.out.indexOf("= dan@"));
		// Block 4 is the fourth recipient in email order, eve, added as CC with -c.
		assertHas(all.out.split("\n\n")[4], "eve@corp.example", "Recipient Type        = CC");
		assertHas(run(1, "GetMessageInformationMain", "-z", alice, "-n", "up").err, "Sort Direction Error: ");
	}

	@Test
	public void onlyTheSender() throws Exception
	{
		send();
		// Only the sender may read or change a message: bob gets code 5, a wrong password gives
		// code 2, no credentials give 16, and an unknown ID gives 4.
		assertHas(run(5, "GetMessageInformationMain", "-f", "bob@corp.example", "-k", "bobpass123", "envelope0.html").err, "Error (5)");
		run(5, "SetMessageInformationMain", "-f", "bob@corp.example", "-k", "bobpass123", "-c", "1", "envelope0.html");
		assertHas(run(2, "SetMessageInformationMain", "-f", "alice@corp.example", "-k", "wrong", "-c", "1", "envelope0.html").err, "Incorrect password.");
		run(16, "GetMessageInformationMain", "-g", "x");
		run(4, "GetMessageInformationMain", "-f", "alice@corp.example", "-k", "alicepass1", "-g", "no-such-message");
	}

	@Test
	public void recipientFileFromOneProgramToTheOther() throws Exception
	{
		String alice = send();
		// -r writes one file per recipient, numbered from 1. out.txt is where run captured this
		// command's stdout, so the Message ID is read back from it.
		run(0, "GetMessageInformationMain", "-z", alice, "-c", "email", "-r", "recipient%d.ser", "envelope0.html");
		String id = field(read("out.txt"), "Message ID");
		// recipient2.ser is carol's file, so only carol is locked; bob's block stays unlocked and
		// unmodified.
		run(0, "SetMessageInformationMain", "-z", alice, "-g", id, "-r", "recipient2.ser", "-c", "1");
		Result info = run(0, "GetMessageInformationMain", "-z", alice, "-c", "email", "envelope0.html");
		assertHas(info.out.split("\n\n")[2], "carol@corp.example", "Lock status           = true");
		assertHas(info.out.split("\n\n")[1], "bob@corp.example", "Lock status           = false", "Last modified date    = None");
		// An address that is not a recipient fails with code 4, and a lock value that is not a
		// boolean fails with code 1.
		assertHas(run(4, "SetMessageInformationMain", "-z", alice, "-t", "zed@corp.example", "-c", "1", "envelope0.html").err, "Recipient not found");
		assertHas(run(1, "SetMessageInformationMain", "-z", alice, "-c", "maybe", "envelope0.html").err, "Lock Status Error: \"maybe\" is not a boolean");
	}
}
