/*
 * Builds and sends a user enrollment request from command-line options. One EnrollUserRequest is
 * made on first use by the subclass factory and also exposed as the envelope request, so options
 * the parent class parses go onto the same object. Each flag copies its value into one field.
 * Numeric flags fall back to -1 when the text is not an integer, and the question and answer lists
 * become ordered, numbered maps. After enrollUser, the validation errors are printed as key =
 * value lines when the status is 0.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.EnrollUserRequest;
import com.norsarix.sdk.keyserver.EnrollUserResponse;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractEnrollUserMain extends AbstractEnvelopeRequestMain
{
	/**
	 * Keys of the question and answer maps are these prefixes followed by a 1-based index, such as
	 * securityQuestion1 and securityAnswer1.
	 */
	public static final String	SEC_QUESTION_PREFIX	= "securityQuestion";
	public static final String	SEC_ANSWER_PREFIX	= "securityAnswer";

	private EnrollUserRequest	enrollUserRequest	= null;

	protected void printCommandLineArguments(PrintStream out)
	{
		super.printCommandLineArguments(out);

		out.println("\t-u <\"string\">\t user email address");
		out.println("\t-f <\"string\">\t user first name");
		out.println("\t-l <\"string\">\t user last name");
		out.println("\t-k <\"string\">\t user password");
		out.println("\t-w <\"string\">\t user enroll_uuid");
		out.println("\t-b <\"string\">\t activation sender email address");
		out.println("\t-y <0,1>\t Flag (1-true), true if one click registartion");
		out.println("\t-i <integer>\t Enrollment stage");
		out.println("\t-m <integer>\t Client time zone UTC offset in minutes");
		out.println("\t-z <\"string\">\t Client time zone full name");
		out.println("\t-t <\"string\">\t Time format");
		out.println("\t-v <\"string\">\t Locale selected by used during registration");
		out.println("\t-s <\"string\">\t Personal passphrase string");
		out.println("\t-r <0,1>\t Flag to determine if personal passphrase should be enabled for registering user");
		out.println("\t-q <\"string\",\"string\",\"string\">\t Security questions");
		out.println("\t-a <\"string\",\"string\",\"string\">\t Security questions answers");

	}

	protected abstract EnrollUserRequest createEnrollUserRequest()
			throws Exception;

	protected final EnrollUserRequest getEnrollUserRequest() throws Exception
	{
		// Created only once, so all options and processRequest act on one request.
		if (enrollUserRequest == null)
			enrollUserRequest = createEnrollUserRequest();

		return enrollUserRequest;
	}

	protected final EnvelopeRequest getEnvelopeRequest() throws Exception
	{
		return getEnrollUserRequest();
	}

	protected int processArgument(char param, String value) throws Exception
	{
		EnrollUserRequest request = getEnrollUserRequest();

		switch (param)
			{
			case 'u': // email address
				// Every case returns 0 when its value is missing and 2 once the flag and its value
				// are taken.
				if (value == null) return 0;
				request.setEmailAddress(value);
				return 2;
			case 'f': // first name
				if (value == null) return 0;
				request.setFirstName(value);
				return 2;
			case 'l': // last name
				if (value == null) return 0;
				request.setLastName(value);
				return 2;
			case 'k': // user password
				if (value == null) return 0;
				request.setPassword(value);
				return 2;
			case 'w': // enroll uuid
				if (value == null) return 0;
				request.setEnrollUUID(value);
				return 2;
			case 'b': // sender email
				if (value == null) return 0;
				request.setActivationSenderEmail(value);
				return 2;
			case 'y': // one click registration
				if (value == null) return 0;
				// A non-integer value such as "yes" is stored as -1 rather than failing the parse.
				// The stage, offset and passphrase-enabled flags below follow the same rule.
				try
					{
						request.setOneClickRegistration(Integer.parseInt(value));
					}
				catch (NumberFormatException ex)
					{
						request.setOneClickRegistration(-1);
					}
				return 2;
			case 'i': // Enrollment stage
				if (value == null) return 0;
				try
					{
						request.setEnrollmentStage(Integer.parseInt(value));
					}
				catch (NumberFormatException ex)
					{
						request.setEnrollmentStage(-1);
					}
				return 2;
			case 'm': // TZ offset minutes
				if (value == null) return 0;
				try
					{
						request.setTzOffsetMinutes(Integer.parseInt(value));
					}
				catch (NumberFormatException ex)
					{
						request.setTzOffsetMinutes(-1);
					}
				return 2;
			case 'z': // TZ name
				if (value == null) return 0;
				request.setTzName(value);
				return 2;
			case 't': // time format
				if (value == null) return 0;
				request.setTimeFormat(value);
				return 2;
			case 'v': // client locale
				if (value == null) return 0;
				request.setSelectedLocale(value);
				return 2;
			case 's': // personal passphrase
				if (value == null) return 0;
				request.setPersonalPassphrase(value);
				return 2;
			case 'r': // personal passphrase enabled
				if (value == null) return 0;
				try
					{
						request.setPersonalPassphraseEnabled(Integer.parseInt(value));
					}
				catch(NumberFormatException ex)
					{
						request.setPersonalPassphraseEnabled(-1);
					}
				return 2;
			case 'q': // security questions
				if (value == null) return 0;
				// Commas separate the questions, so a question cannot itself hold a comma.
				// String.split drops trailing empty pieces, so "a, b," yields two entries. Each
				// piece is trimmed and keyed by its position: "Pet?, City?" gives
				// securityQuestion1=Pet? and securityQuestion2=City?.
				String[] questions = value.split(",");
				// LinkedHashMap keeps the entries in command-line order.
				final Map<String, String> securityQuestions = new LinkedHashMap<String, String>();
				for (int i = 0; i < questions.length; i++)
					{
						securityQuestions.put(SEC_QUESTION_PREFIX + (i + 1), questions[i].trim());
					}
				request.setSecurityQuestions(securityQuestions);
				return 2;
			case 'a': // security answers
				if (value == null) return 0;
				// Parsed like -q, so the first answer is keyed securityAnswer1, matching the index
				// of securityQuestion1.
				String[] answers = value.split(",");
				final Map<String, String> securityAnswers = new LinkedHashMap<String, String>();
				for (int i = 0; i < answers.length; i++)
					{
						securityAnswers.put(SEC_ANSWER_PREFIX + (i + 1), answers[i].trim());
					}
				request.setSecurityAnswers(securityAnswers);
				return 2;
			default:
				return super.processArgument(param, value);
			}
	}

	protected Response processRequest() throws Exception
	{
		EnrollUserRequest request = getEnrollUserRequest();
		final EnrollUserResponse response = request.enrollUser();
		// Validation errors are listed only for status 0; for any other status nothing is printed
		// here, and the response is still returned to the caller.
		if (response.getStatus() == 0)
			{
				Map map = response.getValidationErrors();
				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext())
					{
						Map.Entry mapEntry = (Map.Entry) iter.next();
						stdout.println(mapEntry.getKey() + " = " + mapEntry.getValue());
					}
			}

		return response;
	}
}
