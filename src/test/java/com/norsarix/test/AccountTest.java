/*
 * Tests the account programs end to end by running them as child processes through run, which
 * checks each exit code and returns the captured output. Every test starts from an empty key
 * server folder, so users are enrolled within the test before they log in. Later steps depend on
 * state that earlier steps left on disk, such as stored user records and session files, so the
 * order of calls in each test matters.
 */
package com.norsarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Enrolment, enrolment parameters and log-in.
 */
public class AccountTest extends ProgramTestCase
{
	@Test
	public void enrolThenLogIn() throws Exception
	{
		// A successful enrolment prints nothing on stdout; run has already checked for exit code
		// 0.
		assertEquals("", run(0, "EnrollUserMain", "-u", "alice@corp.example", "-f", "Alice", "-l", "Smith", "-k", "alicepass1",
				"-q", "a,b", "-a", "x,y", "-r", "1", "-s", "phrase", "-m", "60").out);
		Result login = run(0, "LoginMain", "-u", "alice@corp.example", "-k", "alicepass1");
		assertHas(login.out, "status=0\n", "message=OK\n", "user=alice@corp.example\n", "sessionKey=", "expires=");
		// Enrolling the same address again with only its case changed is expected to fail with
		// code 10, so addresses are matched without regard to case.
		assertHas(run(10, "EnrollUserMain", "-u", "Alice@corp.example", "-f", "A", "-l", "S", "-k", "otherpass1").err, "Error (10)");
	}

	@Test
	public void invalidEnrolmentIsListedAndNotStored() throws Exception
	{
		// Invalid fields do not fail the program: each one is listed on stdout as "name = reason"
		// and the exit code stays 0.
		Result r = run(0, "EnrollUserMain", "-u", "alice", "-f", " ", "-k", "short", "-y", "x", "-i", "2", "-m", "x", "-r", "1", "-q", "a,b", "-a", "x");
		assertEquals("emailAddress = not a valid email address\nfirstName = must not be empty\nlastName = must not be empty\n"
				+ "password = shorter than 8 characters\noneClickRegistration = not a number\ntzOffsetMinutes = not a number\n"
				+ "personalPassphrase = required when the passphrase is enabled\nsecurityAnswers = 1 answers for 2 questions\n", r.out);
		// A made-up -w UUID is refused as a field error, and the login expecting code 11 below
		// shows that bob was not stored.
		assertEquals("enrollUUID = not the one issued to bob@corp.example\n",
				run(0, "EnrollUserMain", "-u", "bob@corp.example", "-f", "B", "-l", "B", "-k", "bobpass123", "-w", "made-up").out);
		run(11, "LoginMain", "-u", "bob@corp.example", "-k", "bobpass123");
	}

	@Test
	public void enrolParams() throws Exception
	{
		// An address in the SSO domain reports a SAML user, and -v de_DE selects the German
		// security questions.
		assertEquals("is Saml user: true\nis OneClick User: false\nSecurity Questions Number: 3\nis Security Questions Editable: true\n\n"
				+ "Available Locales: \nen_US = English (United States)\nde_DE = Deutsch (Deutschland)\nfr_FR = Français (France)\n\n"
				+ "Security Questions: \nsecurityQuestion1 = Wie hieß Ihre erste Schule?\nsecurityQuestion2 = In welcher Stadt wurden Sie geboren?\n"
				+ "securityQuestion3 = Wie hieß Ihr erstes Haustier?\n", run(0, "GetEnrollParamsMain", "-u", "bob@sso.example", "-v", "de_DE").out);
		// fr_FR has no questions of its own: the default locale's are given.
		assertHas(run(0, "GetEnrollParamsMain", "-u", "bob@corp.example", "-v", "fr_FR").out, "is Saml user: false",
				"securityQuestion1 = What was the name of your first school?");
		// An address without a domain fails before any look-up, with code 3.
		assertHas(run(3, "GetEnrollParamsMain", "-u", "bob").err, "Invalid email address");
	}

	@Test
	public void loginStatuses() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		// The exact stderr text includes a reset link built from the key server folder's file URI.
		assertEquals("Incorrect password.  Use \"" + file("keyserver").toURI() + "reset.html\" to reset password.\nError (2): Incorrect password\n",
				run(2, "LoginMain", "-u", "alice@corp.example", "-k", "wrong").err);
		assertHas(run(11, "LoginMain", "-u", "nobody@corp.example", "-k", "x").err, "User needs to register at \"file:", "register.html\".");
		assertHas(run(16, "LoginMain", "-u", "alice@corp.example").err, "Authentication required.");
		assertHas(run(37, "LoginMain", "-u", "bob@sso.example", "-k", "x").err, "SAML AuthnRequest URL at \"https://idp.sso.example/saml/sso?sp=keyserver\".");
		// A failed login given -z prints nothing, and the later message query expecting code 16
		// shows that no usable session file was written.
		Result failed = run(2, "LoginMain", "-u", "alice@corp.example", "-k", "wrong", "-z", "failed.session");
		assertEquals("", failed.out);
		assertHas(run(16, "GetMessageInformationMain", "-z", "failed.session").err, "Error (16)");
	}

	@Test
	public void passwordNearItsEndWarns() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		String user = read("keyserver/users/alice%40corp.example.properties");
		// The long literal keeps the arithmetic out of int range: 80 days is 6,912,000,000 ms,
		// more than an int can hold. The test then expects 10 days to remain.
		long changed = System.currentTimeMillis() - 80L * 24 * 60 * 60 * 1000;
		// The user record's file name is the address with @ percent-encoded as %40, and the regex
		// replaces only the stored change time.
		write("keyserver/users/alice%40corp.example.properties", user.replaceAll("passwordChanged=\\d+", "passwordChanged=" + changed));
		assertHas(run(0, "LoginMain", "-u", "alice@corp.example", "-k", "alicepass1").out, "credentialsExpiredDays=10");
		assertHas(run(0, "GetMessageInformationMain", "-f", "alice@corp.example", "-k", "alicepass1").out,
				"Password Expiration Warning = True\nPassword Expiration Days = 10\nPassword Expiration Link = file:");
		// When -z names a session file, login writes its result there instead of printing it.
		assertTrue(run(0, "LoginMain", "-u", "alice@corp.example", "-k", "alicepass1", "-z", "s").out.isEmpty());
	}
}
