/*
 * Encrypts a MIME message file into one or more envelopes and writes them to stdout or to numbered
 * files. Options fill a single EnvelopeBuilder created on first use, which also serves as the
 * login session request for the parent classes. The output file pattern and the verbosity stay in
 * this class. After build, on status 0 the main envelope, if present, is written first, then each
 * localized envelope. Each one is preceded by HTML headings with locale, body text and HTML, and
 * content type, unless verbosity is 0 or less.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.LoginSessionRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.envelope.Envelope;
import com.norsarix.sdk.envelope.EnvelopeBuilder;
import com.norsarix.sdk.envelope.LocalizedEnvelope;

import java.io.PrintStream;

public abstract class AbstractEnvelopeBuilderMain extends AbstractLoginSessionRequestMain
{
	private EnvelopeBuilder	envelopeBuilder		= null;
	private String			envelopeFileName	= null;
	/**
	 * Defaults to 10, so headings are printed unless -v sets a value of 0 or less.
	 */
	private short			verbosityLevel		= 10;

	/**
	 * Implemented by the subclass to create the instance of the enveloper builder.
	 * 
	 * @return instance of the envelope builder
	 * @throws Exception
	 */
	abstract EnvelopeBuilder createEnvelopeBuilder() throws Exception;

	/**
	 * Returns an actual envelope builder instance.
	 * 
	 * @return envelope builder instance
	 * @throws Exception
	 */
	protected final EnvelopeBuilder getEnvelopeBuilder() throws Exception
	{
		// Cached after the first factory call, so every option and the build share one builder.
		if (envelopeBuilder == null)
			envelopeBuilder = createEnvelopeBuilder();

		return envelopeBuilder;
	}

	/**
	 * Returns an actual login session request instance. This should always be the same as envelope builder.
	 * 
	 * @return login session request instance
	 * @throws Exception
	 */
	protected final LoginSessionRequest getLoginSessionRequest() throws Exception
	{
		return getEnvelopeBuilder();
	}

	/**
	 * Prints the command line arguments that are processed.
	 * 
	 * @see com.norsarix.test.AbstractLoginSessionRequestMain#printCommandLineArguments(java.io.PrintStream)
	 */

	protected void printCommandLineArguments(PrintStream out)
	{
		super.printCommandLineArguments(out);

		out.println("\t-r <email>\tRecipient email address from the SMTP RCPT header.");
		out.println("\t-f <email>\tSender email address of envelope.");
		out.println("\t-t <email>\tTo email address to add to envelope.");
		out.println("\t-c <email>\tCC email address to add to envelope.");
		out.println("\t-b <email>\tBCC email address to add to envelope.");
		out.println("\t-l <boolean>\tGenerate localized envelopes (1 = localized, 0 = not unlocalized).");
		out.println("\t-k <password>\tGenerate offline envelope using specified password.");
		out.println("\t-a <password>\tGenerate offline envelope using specified SHAed password.");
		out.println("\t-g <bitmask>\tBitmask to change subsequent parameter behaviour.");
		out.println("\t-e < file>\tFile name pattern, where %d is the index, to save the envelope(s).");
		out.println("\t-v <number>\tVerbosity level for output (0 = Envelope only).");
		out.println("\t<mime>\t\tFile containing MIME message to encrypt.");
	}

	/**
	 * Processes a single argument
	 * 
	 * @see com.norsarix.test.AbstractRequestMain#processArgument(char, java.lang.String)
	 */
	protected int processArgument(char param, String value) throws Exception
	{
		EnvelopeBuilder request = getEnvelopeBuilder();

		switch (param)
			{
			case 'r':
				if (value == null)
					return 0;
				request.addSMTPRecipient(value);
				return 2;

			case 't':
				if (value == null)
					return 0;
				request.addTo(value);
				return 2;

			case 'c':
				if (value == null)
					return 0;
				request.addCC(value);
				return 2;

			case 'b':
				if (value == null)
					return 0;
				request.addBCC(value);
				return 2;

			case 'f':
				if (value == null)
					return 0;
				request.setFrom(value);
				return 2;

			case 'k':
				if (value == null)
					return 0;
				request.addOfflineEnvelopePassword(value);
				return 2;

			case 'a':
				if (value == null)
					return 0;
				// The text is turned into bytes with the platform default charset and is not
				// hashed here; the value is passed on as the already SHAed password.
				request.addOfflineEnvelopeSHAedPassword(value.getBytes());
				return 2;

			case 'g':
				if (value == null)
					return 0;
				// Integer.parseInt throws NumberFormatException on non-numeric text, and nothing
				// here catches it.
				request.setFlags(Integer.parseInt(value));
				return 2;

			case 'l':
				if (value == null)
					return 0;
				try
					{
						// An IllegalArgumentException from isTrue or from the setter is printed to
						// stderr and reported as -1.
						request.setLocalizeEnvelopes(isTrue(value));
					}
				catch (IllegalArgumentException e)
					{
						stderr.println("Localize Envelopes Exception: " + e.getMessage());
						return -1;
					}
				return 2;

			case 'e':
				if (value == null)
					return 0;
				envelopeFileName = value;
				return 2;

			case 'v':
				if (value == null)
					return 0;
				// Short.parseShort accepts -32768 to 32767; any value of 0 or below drops the HTML
				// headings and leaves only the envelope text.
				verbosityLevel = Short.parseShort(value);
				return 2;

			// The bare positional argument names the MIME file, which is read whole; 1 is returned
			// for this single argument, versus 2 for a flag and its value.
			case '\0':
				if (value == null)
					return 0;
				request.setMimeMessage(readFile(value));
				return 1;

			default:
				return super.processArgument(param, value);
			}
	}

	protected Response processRequest() throws Exception
	{
		EnvelopeBuilder request = getEnvelopeBuilder();
		Envelope response = request.build();

		if (response.getStatus() == 0)
			{
				byte[] env = response.getEnvelope();
				if (env != null)
					{
						// With a pattern, the main envelope takes index 0: "env%d.html" gives
						// env0.html, and the localized envelopes below take env1.html, env2.html
						// and so on. A pattern without %d makes each new PrintStream reopen and
						// truncate the same file, so only the last envelope is kept.
						PrintStream envOut = (envelopeFileName == null ? stdout : new PrintStream(envelopeFileName.replaceAll("%d", "0"), AbstractRequestMain.STRING_ENCODING));
						if (verbosityLevel > 0)
							{
								envOut.println("<meta charset=\"UTF-8\">");
								envOut.println("<h1>Locale</h1>");
								envOut.println(response.getLocale());
								envOut.println("<h1>Message Body Text</h1>");
								envOut.println("<pre>");
								envOut.println(response.getMessageBodyText());
								envOut.println("</pre>");
								envOut.println("<h1>Message Body HTML</h1>");
								envOut.println(response.getMessageBodyHTML());
								envOut.println("<h1>Envelope Content Type</h1>");
								envOut.println(response.getContentType());
								envOut.println("<h1>Envelope: " + response.getAttachmentName() + "</h1>");
							}
						// The envelope bytes are decoded with the same STRING_ENCODING used for
						// the file; at verbosity 0 this is the only output.
						envOut.println(new String(env, AbstractRequestMain.STRING_ENCODING));
						// Only a file stream is closed; stdout is left open for the output that
						// follows.
						if (envelopeFileName != null) envOut.close();
					}

				LocalizedEnvelope[] envelopes = response.getEnvelopes();
				if (envelopes != null)
					{
						for (int e = 0; e < envelopes.length; e++)
							{
								// Index e+1 keeps localized files from reusing index 0, which the
								// main envelope took.
								PrintStream envOut = (envelopeFileName == null ? stdout : new PrintStream(envelopeFileName.replaceAll("%d", Integer.toString(e + 1)), AbstractRequestMain.STRING_ENCODING));
								if (verbosityLevel > 0)
									{
										envOut.println("<meta charset=\"UTF-8\">");
										envOut.println("<h1>Locale</h1>");
										envOut.println(envelopes[e].getLocale());
										envOut.println("<h1>Envelope Recipient</h1>");
										String[] recipients = envelopes[e].getRecipients();
										// Each recipient of this localized envelope is listed as
										// an HTML list item.
										for (int r = 0; r < recipients.length; r++)
											envOut.println("<li>" + recipients[r] + "</li>");
										envOut.println("<h1>Message Body Text</h1>");
										envOut.println("<pre>");
										envOut.println(envelopes[e].getMessageBodyText());
										envOut.println("</pre>");
										envOut.println("<h1>Message Body HTML</h1>");
										envOut.println(envelopes[e].getMessageBodyHTML());
										envOut.println("<h1>Envelope Content Type</h1>");
										envOut.println(envelopes[e].getContentType());
										envOut.println("<h1>Envelope: " + response.getAttachmentName() + "</h1>");
									}
								envOut.println(new String(envelopes[e].getEnvelope(), AbstractRequestMain.STRING_ENCODING));
								if (envelopeFileName != null) envOut.close();
							}
					}
			}

		return response;
	}
}
