/*
 * Tests the SAML look-ups, session-status checks and signing and verifying of BCE configuration
 * files. samlResponse builds a minimal unsigned SAML 2.0 Response. The session tests vary its
 * issuer, NameID and expiry one at a time and expect each change to be reported as a different
 * reason. The BCE tests sign a small XML file for an enrolled user and then verify the copy,
 * either as signed or after edits.
 */
package com.norsarix.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;

/**
 * SAML look-ups and session status; signing and verifying BCE configuration.
 */
public class SamlBceTest extends ProgramTestCase
{
	/**
	 * The Response has only an Issuer and an Assertion holding a Subject NameID and a Conditions
	 * element with NotOnOrAfter; no signature is added.
	 */
	private String samlResponse(String issuer, String nameId, String notOnOrAfter)
	{
		return "<samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\">"
				+ "<saml:Issuer>" + issuer + "</saml:Issuer><saml:Assertion><saml:Subject><saml:NameID>" + nameId + "</saml:NameID></saml:Subject>"
				+ "<saml:Conditions NotOnOrAfter=\"" + notOnOrAfter + "\"/></saml:Assertion></samlp:Response>";
	}

	@Test
	public void userAuthInfo() throws Exception
	{
		// An upper-case domain still finds the SAML user, and -l replaces the SDK Assertion
		// Consumer URL; without -l the key server's own URL is shown.
		assertEquals("is SAML user: true\nSAML version: 2.0\nIdentity Provider URL: https://idp.sso.example/saml/sso\n"
				+ "Identity Provider Identifier: https://idp.sso.example/metadata\nWebSafe Assertion Consumer URL: https://keyserver.example/saml/acs\n"
				+ "SDK Assertion Consumer URL: https://app.example/acs\nIdentity Provider Logout URL: https://idp.sso.example/saml/logout\n"
				+ "Email Attribute Name: mail\nSSO enabled date: 2026-01-01\nSSO URL: https://idp.sso.example/saml/sso?sp=keyserver\n"
				+ "Id HTML SAML Response: SAMLResponse\n\n", run(0, "GetUserAuthInfoMain", "-u", "bob@SSO.example", "-l", "https://app.example/acs").out);
		assertHas(run(0, "GetUserAuthInfoMain", "-u", "bob@sso.example").out, "SDK Assertion Consumer URL: https://keyserver.example/saml/sdk-acs");
		// A user who is not a SAML user reports false and a version of null.
		assertHas(run(0, "GetUserAuthInfoMain", "-u", "bob@corp.example").out, "is SAML user: false\nSAML version: null\n");
	}

	@Test
	public void samlResponseStatus() throws Exception
	{
		String valid = samlResponse("https://idp.sso.example/metadata", "bob@sso.example", "2099-01-01T00:00:00Z");
		assertEquals("SUCCESS\nSession validation result: VALID\n\n", run(0, "UserSessionStatusMain", "-u", "bob@sso.example", "-x", valid).out);
		// The MIME encoder breaks lines, so this checks that -b reads base64 that spans several
		// lines.
		write("response.b64", Base64.getMimeEncoder().encodeToString(valid.getBytes(StandardCharsets.UTF_8)));
		assertHas(run(0, "UserSessionStatusMain", "-u", "bob@sso.example", "-b", "response.b64").out, "VALID");
		// Each row holds the user, the response and a fragment of the expected reason: wrong
		// issuer, past expiry, other NameID, or a user who is not a SAML user.
		String[][] invalid = { { "bob@sso.example", samlResponse("https://idp.other.example", "bob@sso.example", "2099-01-01T00:00:00Z"), "the issuer" },
				{ "bob@sso.example", samlResponse("https://idp.sso.example/metadata", "bob@sso.example", "2001-01-01T00:00:00Z"), "expired" },
				{ "bob@sso.example", samlResponse("https://idp.sso.example/metadata", "eve@sso.example", "2099-01-01T00:00:00Z"), "NameID" },
				{ "bob@corp.example", valid, "not a SAML user" } };
		for (String[] c : invalid)
			{
				// An invalid session exits with code 5 and still writes its report to stdout, code
				// 5 included.
				Result r = run(5, "UserSessionStatusMain", "-u", c[0], "-x", c[1]);
				assertTrue(r.out, r.out.startsWith("Session ERROR\nSession not valid: "));
				assertHas(r.out, "\n5\nSession validation result: INVALID: ", c[2]);
			}
	}

	@Test
	public void loginSessionStatus() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		String session = login("alice@corp.example", "alicepass1");
		assertHas(run(0, "UserSessionStatusMain", "-u", "alice@corp.example", "-z", session).out, "Session validation result: VALID");
		// A session file checked against another user is invalid with code 5, and without a
		// session file the check fails with code 16.
		assertHas(run(5, "UserSessionStatusMain", "-u", "bob@corp.example", "-z", session).out, "INVALID: the login session is alice@corp.example's");
		run(16, "UserSessionStatusMain", "-u", "alice@corp.example");
	}

	@Test
	public void signThenVerify() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		write("config.xml", "<config><server>mail.corp.example</server><port>25</port></config>");
		Result signed = run(0, "SignBceConfigMain", "-u", "alice@corp.example", "-b", "config.xml");
		// Stdout holds the signature's KeyName and the output name, which defaults to the input
		// name with _signed added. -x chooses another output name.
		assertHas(signed.out, "<KeyName>alice@corp.example</KeyName>", "\nconfig_signed.xml\nSuccess\n");
		// The XML-DSig Signature element is appended as the last child of the root element.
		assertTrue(read("config_signed.xml").contains("<port>25</port><Signature xmlns=\"http://www.w3.org/2000/09/xmldsig#\">"));
		assertEquals("Success\n", run(0, "VerifyBceConfigMain", "-u", "alice@corp.example", "-b", "config_signed.xml").out);
		run(0, "SignBceConfigMain", "-u", "alice@corp.example", "-b", "config.xml", "-x", "out.xml");
		run(0, "VerifyBceConfigMain", "-u", "alice@corp.example", "-b", "out.xml");
	}

	@Test
	public void signKeepsInputWithoutXmlNameAndItsNonAsciiText() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		String config = "<config><name>Caf\u00e9 Z\u00fcrich</name></config>";
		write("config", config);
		// javaOptions is inserted right after the java executable, so each later child process
		// runs with ISO-8859-1 as its default charset.
		javaOptions.add("-Dfile.encoding=ISO-8859-1");
		assertHas(run(0, "SignBceConfigMain", "-u", "alice@corp.example", "-b", "config").out, "\nconfig_signed.xml\nSuccess\n");
		// The input is left untouched, and the non-ASCII text survives into the output even though
		// the input name has no .xml extension.
		assertEquals(config, read("config"));
		assertHas(read("config_signed.xml"), "<name>Caf\u00e9 Z\u00fcrich</name>");
		run(0, "VerifyBceConfigMain", "-u", "alice@corp.example", "-b", "config_signed.xml");
	}

	@Test
	public void verifyRefusesChangesOtherUsersAndUnsigned() throws Exception
	{
		enrol("alice@corp.example", "alicepass1");
		write("config.xml", "<config><port>25</port></config>");
		run(0, "SignBceConfigMain", "-u", "alice@corp.example", "-b", "config.xml");
		String signed = read("config_signed.xml");
		write("changed.xml", signed.replace("<port>25</port>", "<port>26</port>"));
		// Verification failures go to stdout with code 8: changed content, another user, a KeyName
		// edited to another user, and a file that was never signed.
		assertEquals("Returned error code: 8\nSignature not valid: the configuration was changed after signing\n",
				run(8, "VerifyBceConfigMain", "-u", "alice@corp.example", "-b", "changed.xml").out);
		assertHas(run(8, "VerifyBceConfigMain", "-u", "bob@corp.example", "-b", "config_signed.xml").out, "signed for alice@corp.example");
		write("renamed.xml", signed.replace("<KeyName>alice@", "<KeyName>bob@"));
		run(8, "VerifyBceConfigMain", "-u", "bob@corp.example", "-b", "renamed.xml");
		assertHas(run(8, "VerifyBceConfigMain", "-u", "alice@corp.example", "-b", "config.xml").out, "not signed");
		// Signing for a user who is not enrolled fails with code 11, and XML that is not
		// well-formed fails with code 3.
		assertHas(run(11, "SignBceConfigMain", "-u", "bob@corp.example", "-b", "config.xml").out, "Returned error code: 11");
		write("broken.xml", "<config>");
		assertHas(run(3, "SignBceConfigMain", "-u", "alice@corp.example", "-b", "broken.xml").out, "Returned error code: 3");
	}
}
