/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.KeyServer;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class EnrollUserRequest extends EnvelopeRequest
{
	private String emailAddress = null;
	private String firstName = null;
	private String lastName = null;
	private String password = null;
	private String enrollUUID = null;
	private String selectedLocale = null;
	private String personalPassphrase = null;
	private int oneClickRegistration = 0;
	private int enrollmentStage = 0;
	private int tzOffsetMinutes = 0;
	private int personalPassphraseEnabled = 0;
	private Map securityQuestions = null;
	private Map securityAnswers = null;
	/**
	 * Stored with the user as given.
	 */
	private final Properties details = new Properties();

	public void setEmailAddress(String emailAddress)
	{
		this.emailAddress = emailAddress;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setEnrollUUID(String enrollUUID)
	{
		this.enrollUUID = enrollUUID;
	}

	public void setActivationSenderEmail(String activationSenderEmail)
	{
		details.setProperty("activationSenderEmail", activationSenderEmail);
	}

	public void setOneClickRegistration(int oneClickRegistration)
	{
		this.oneClickRegistration = oneClickRegistration;
	}

	public void setEnrollmentStage(int enrollmentStage)
	{
		this.enrollmentStage = enrollmentStage;
	}

	public void setTzOffsetMinutes(int tzOffsetMinutes)
	{
		this.tzOffsetMinutes = tzOffsetMinutes;
	}

	public void setTzName(String tzName)
	{
		details.setProperty("tzName", tzName);
	}

	public void setTimeFormat(String timeFormat)
	{
		details.setProperty("timeFormat", timeFormat);
	}

	public void setSelectedLocale(String selectedLocale)
	{
		this.selectedLocale = selectedLocale;
	}

	public void setPersonalPassphrase(String personalPassphrase)
	{
		this.personalPassphrase = personalPassphrase;
	}

	public void setPersonalPassphraseEnabled(int personalPassphraseEnabled)
	{
		this.personalPassphraseEnabled = personalPassphraseEnabled;
	}

	public void setSecurityQuestions(Map securityQuestions)
	{
		this.securityQuestions = securityQuestions;
	}

	public void setSecurityAnswers(Map securityAnswers)
	{
		this.securityAnswers = securityAnswers;
	}

	private static boolean empty(String value)
	{
		return (value == null || value.trim().isEmpty());
	}

	/**
	 * Answers 0 with the validation errors (field name = reason); with none, the user is stored, unless
	 * already enrolled (10).
	 */
	public EnrollUserResponse enrollUser()
	{
		EnrollUserResponse response = new EnrollUserResponse();
		Map errors = response.errors;
		try
			{
				boolean valid = KeyServer.validAddress(emailAddress);
				if (!valid)
					errors.put("emailAddress", "not a valid email address");
				if (empty(firstName))
					errors.put("firstName", "must not be empty");
				if (empty(lastName))
					errors.put("lastName", "must not be empty");
				int minLength = KeyServer.intSetting("password.minLength");
				if (password == null || password.length() < minLength)
					errors.put("password", "shorter than " + minLength + " characters");
				String[] numbers = { "oneClickRegistration", "enrollmentStage", "tzOffsetMinutes", "personalPassphraseEnabled" };
				int[] values = { oneClickRegistration, enrollmentStage, tzOffsetMinutes, personalPassphraseEnabled };
				for (int i = 0; i < numbers.length; i++)
					if (values[i] == -1)
						errors.put(numbers[i], "not a number");
				if (personalPassphraseEnabled == 1 && empty(personalPassphrase))
					errors.put("personalPassphrase", "required when the passphrase is enabled");
				int questions = (securityQuestions == null ? 0 : securityQuestions.size());
				int answers = (securityAnswers == null ? 0 : securityAnswers.size());
				if (questions != answers)
					errors.put("securityAnswers", answers + " answers for " + questions + " questions");
				if (valid && enrollUUID != null && !enrollUUID.equals(KeyServer.enrollUUID(emailAddress)))
					errors.put("enrollUUID", "not the one issued to " + emailAddress);
				if (errors.isEmpty())
					{
						if (KeyServer.user(emailAddress) != null)
							throw new KeyServer.Failure(10, "User already enrolled: " + emailAddress);
						Properties user = new Properties();
						user.putAll(details);
						user.setProperty("email", emailAddress);
						user.setProperty("firstName", firstName);
						user.setProperty("lastName", lastName);
						user.setProperty("password", KeyServer.sha(password));
						user.setProperty("passwordChanged", Long.toString(System.currentTimeMillis()));
						user.setProperty("locale", (selectedLocale != null ? selectedLocale : KeyServer.setting("defaultLocale")));
						if (securityQuestions != null)
							user.putAll(securityQuestions);
						if (securityAnswers != null)
							for (Iterator iter = securityAnswers.entrySet().iterator(); iter.hasNext();)
								{
									Map.Entry answer = (Map.Entry) iter.next();
									user.setProperty((String) answer.getKey(), KeyServer.sha((String) answer.getValue()));
								}
						KeyServer.store(KeyServer.file("users", emailAddress), user);
					}
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
