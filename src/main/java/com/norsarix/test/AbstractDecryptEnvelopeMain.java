/*
 * Decrypts an envelope file named on the command line and prints what the payload reveals. Options
 * fill one EnvelopeDecrypter, created on first use and also returned as the login session request,
 * so options parsed by the parent classes configure the same object. processRequest calls decrypt
 * once and prints any password expiry warning, the header fields and the dates. On status 0 or 1
 * it then prints the decoded attachments; any other status goes to handleLoginError. The envelope
 * options map is either serialized to the -e file or printed.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.LoginSessionRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.envelope.EnvelopeDecrypter;
import com.norsarix.sdk.envelope.Payload;
import com.norsarix.sdk.envelope.TOC;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Map;

public abstract class AbstractDecryptEnvelopeMain extends AbstractLoginSessionRequestMain
{
	private EnvelopeDecrypter	envelopeDecrypter		= null;
	private String				envelopeOptionsFileName	= null;

	protected abstract EnvelopeDecrypter createEnvelopeDecrypter()
			throws Exception;

	protected final EnvelopeDecrypter getEnvelopeDecrypter() throws Exception
	{
		// Cached after the first call, so each option and processRequest share one decrypter.
		if (envelopeDecrypter == null)
			envelopeDecrypter = createEnvelopeDecrypter();

		return envelopeDecrypter;
	}

	protected final LoginSessionRequest getLoginSessionRequest() throws Exception
	{
		return getEnvelopeDecrypter();
	}

	protected void printCommandLineArguments(PrintStream out)
	{
		super.printCommandLineArguments(out);

		out.println("\t-k <password>\tEnvelope password key.");
		out.println("\t-a <sessionkey>\tEnvelope session key.");
		out.println("\t-w <charset>\tCharset encoding of envelope to decrypt.");
		out.println("\t-t <email>\tEnvelope recipient.");
		out.println("\t-e < file>\tFile name to store envelope options from the payload.");
		out.println("\t-q <boolean>\tParse the payload without the key server request (1 = No key server, 0 = Use key server).");
		out.println("\t<envelope>\tFile containing envelope to decrypt.");
	}

	protected int processArgument(char param, String value) throws Exception
	{
		EnvelopeDecrypter request = getEnvelopeDecrypter();

		switch (param)
			{
			case 'k':
				if (value == null)
					return 0;
				request.setPassword(value);
				return 2;

			case 'a':
				if (value == null)
					return 0;
				request.setSessionKey(value);
				return 2;

			case 'w':
				if (value == null)
					return 0;
				request.setEnvelopeCharset(value);
				return 2;

			case 't':
				if (value == null)
					return 0;
				request.setRecipient(value);
				return 2;

			case 'e':
				if (value == null)
					return 0;
				// Only the file name is kept here; the map is written after decryption, in
				// processRequest.
				envelopeOptionsFileName = value;
				return 2;

			case 'q':
				if (value == null)
					return 0;
				request.setParseOnly(isTrue(value));
				return 2;

			// Char 0 stands for the bare positional argument, the envelope file, whose contents
			// are read whole; 1 is returned here, versus 2 for a flag with its value.
			case 0:
				if (value == null)
					return 0;
				request.setEnvelope(readFile(value));
				return 1;

			default:
				return super.processArgument(param, value);
			}
	}

	protected Response processRequest() throws Exception
	{
		EnvelopeDecrypter request = getEnvelopeDecrypter();
		Payload response = request.decrypt();

		if (response.getCredentialsExpiredWarning())
			{
				stdout.println("Password Expiration Warning : True");
				stdout.println("Password Expiration Days : " + response.getCredentialsExpiredDays());
				stdout.println("Password Expiration Link : " + response.getLink());
			}

		stdout.println("Keyserver URL: " + response.getKeyServerURL());

		String enrollUUID = response.getEnrollUUID();
		if (enrollUUID != null && !enrollUUID.isEmpty()) stdout.println("Enroll UUID: " + enrollUUID);

		// Nothing is written or printed when the payload has no options map. The else binds to the
		// inner check, so the map goes to stdout only when no -e file was given. The file holds
		// the map in Java serialization, the form the -o option of AbstractEnvelopeRequestMain
		// reads back.
		Map envelopeConfig = response.getEnvelopeConfig();
		if (envelopeConfig != null)
			if (envelopeOptionsFileName != null)
				{
					ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(envelopeOptionsFileName));
					objOut.writeObject(envelopeConfig);
					objOut.close();
				}
			else
				{
					stdout.print("Envelope Options: ");
					stdout.println(envelopeConfig);
				}

		String msgId = response.getMessageID();
		if (msgId != null)
			stdout.println("Message ID: " + msgId);

		String from = response.getFrom();
		if (from != null)
			stdout.println("From: " + from);

		String subject = response.getSubject();
		if (subject != null)
			stdout.println("Subject: " + subject);

		String suggestedRecipient = response.getSuggestedRecipient();
		if (suggestedRecipient != null)
			stdout.println("Suggested Recipient: " + suggestedRecipient);

		String[] toList = response.getToRecipients();
		if (toList != null)
			{
				stdout.println("To: ");
				for (int i = 0; i < toList.length; i++)
					stdout.println("    " + toList[i]);
			}

		String[] ccList = response.getCCRecipients();
		if (ccList != null)
			{
				stdout.println("CC: ");
				for (int i = 0; i < ccList.length; i++)
					stdout.println("    " + ccList[i]);
			}

		stdout.print("Envelope Created: ");
		// A null creation date prints "Never", while a NoSuchFieldException from the payload
		// prints "Not available"; either way the period below ends the line.
		try
			{
				Date createDate = response.getCreationDate();
				if (createDate != null)
					stdout.print(createDate);
				else
					stdout.print("Never");
			}
		catch (NoSuchFieldException e)
			{
				stdout.print("Not available");
			}

		stdout.println(".");

		stdout.print("Envelope Expires: ");
		try
			{
				Date expiryDate = response.getExpirationDate();
				if (expiryDate != null)
					stdout.print(expiryDate);
				else
					stdout.print("Never");
			}
		catch (NoSuchFieldException e)
			{
				stdout.print("Not available");
			}

		stdout.println(".");

		// Statuses 0 and 1 both count as success here. Each TOC entry's bytes are decoded with
		// that entry's own encoding name, so an unknown charset name makes the String constructor
		// throw UnsupportedEncodingException.
		switch (response.getStatus())
			{
			case 0:
			case 1:
				TOC[] toc = response.getData();
				if (toc != null)
					for (int i = 0; i < toc.length; i++)
						{
							stdout.println("=== " + toc[i].getOrigFileName() + " (" + toc[i].getEncoding() + ") ===");
							stdout.println(new String(toc[i].getData(), toc[i]
									.getEncoding()));
						}
				break;

			default:
				handleLoginError(response);
			}

		return response;
	}
}
