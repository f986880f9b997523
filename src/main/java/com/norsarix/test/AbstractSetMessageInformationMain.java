package com.norsarix.test;

import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.message.MessageAction;
import com.norsarix.sdk.message.RecipientInformation;
import com.norsarix.sdk.message.SetInformationResponse;
import com.norsarix.sdk.message.SetMessageInformation;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;

/**
 * Abstract class used to parse command line arguments used by
 * Request and then processes them.  This will set the appropriate 
 * attributes and then call <a href="PrintStream.html#print()">print()</a>
 * to write the specified objects to the stream.
 */


public abstract class AbstractSetMessageInformationMain
extends AbstractMessageActionMain
{
	/**
	 * Created once on first use and shared by every getter, so all parsed options accumulate on
	 * one request.
	 */
	private SetMessageInformation setMessageInformation = null;

	/**
	 * Create a new SetMessageInformation.  This will be used
	 * in subsequent processing.
	 *
	 *@return The SetMessageInformation which will be used
	 *in subsequent processing.
	 */

	protected abstract SetMessageInformation createSetMessageInformation () throws Exception;

	/**
	 * Get the <a href="../sdk/SetMessageInformation.html">SetMessageInformation</a>
	 * which will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/SetMessageInformation.html">SetMessageInformation</a>
	 *which will be used in subsequent processing.
	 */

	protected final SetMessageInformation getSetMessageInformation () throws Exception
	{
		if (setMessageInformation == null) setMessageInformation = createSetMessageInformation ();
		return (setMessageInformation);
	}

	/**
	 * Get the MessageAction which will be used to parse
	 * command line arguments.
	 *
	 *@return The MessageAction which will be used
	 *in subsequent processing.
	 */

	protected final MessageAction getMessageAction () throws Exception
	{
		// Routes the inherited MessageAction and LoginSessionRequest getters to this same
		// instance.
		return (getSetMessageInformation());
	}

    /**
     * Print command-line options and arguments to the specified
     * <a href="PrintStream.html">PrintStream</a>.  Subclasses can override this
     * to print their option/argument usage to the same stream.
     *
     *@param out  The stream to where the command line options and arguments
     *are printed.
     */

    protected void printCommandLineArguments (PrintStream out)
    {
        // Base options first, in the same order as the delegation in processArgument.
        super.printCommandLineArguments (out);

		out.println ("\t-e <date>\tExpiry date of the message in milliseconds.");
		out.println ("\t-c <boolean>\tSet lock status of the message (1 = lock, 0 = unlock).");
		out.println ("\t-m <message>\tStatus of the message.");

		out.println ("\t-t <email>\tEmail address of the recipient to read info for, omit for all recipients.");
		out.println ("\t-r < file>\tFile containing recipient information.");
    }

    /**
     * Process a command-line option and its optional value.  This method will
     * be called by the main method after parsing an option on the command
     * line.  Subclasses which override this should call this method first.
     *
     * <p>See <a href="../sdk/SetMessageInformation.html">SetMessageInformation</a> for further
     * descriptions.</p>
     *
     *@param option  The name of the option.
     *@param value   The value of the option, or <code>null</code> if there is
     *no value (eg. no double-quoted value follows the option).
     *@return -1 if the processing of options and arguments should be
     *aborted with an <code>exit()</code> code of 1, 0 if the processing
     *should be aborted but flagged as ok (eg. for help), or a positive number
     *specifying the number of elements from #value inclusive which have been
     *processed - if value is null, this number is ignored (but should be positive).
     */

    protected int processArgument (char option, String value)
    throws Exception
    {
		SetMessageInformation request = getSetMessageInformation();

		switch (option) {
			case 'e' :
				if (value != null) {
					// A non-numeric value throws NumberFormatException, which is not caught here
					// and ends main.
					request.setExpiryDate (Long.parseLong (value));
					return (2);
				}
				break;
				
			case 't' :
				if (value != null) {
					// Repeatable: each -t calls addRecipient with its own address.
					request.addRecipient (value);
					return (2);
				}
				break;
				
			case 'm' :
				if (value != null) {
					request.setStatusMessage (value);
					return (2);
				}
				break;

			case 'c' :
				if (value != null) {
					try {
						// isTrue rejects anything but 0/1, yes/no or true/false; the rejection is
						// reported, and -1 makes main exit with 1.
						request.setLockStatus (isTrue (value));
						return (2);
					} catch (IllegalArgumentException e) {
						stderr.println ("Lock Status Error: " + e.getMessage());
						return (-1);
					}
				}
				break;
				
			case 'r' :
				if (value != null) {
					// The file must hold one serialized RecipientInformation; any other type fails
					// the cast with ClassCastException. Both streams are closed either way.
					try (FileInputStream fileIn = new FileInputStream (value); ObjectInputStream objIn = new ObjectInputStream (fileIn)) {

						request.addRecipientInformation ((RecipientInformation) objIn.readObject());

					}

					return (2);
				}
				break;


			default :
				return (super.processArgument (option, value));
		}

		return (0);
    }

 	/**
	 * Process and send the <a href="../sdk/SetMessageInformation.html">Request</a>, and then print
	 * its response. This is called after all the command line arguments have been 
	 * parsed, and should check if all the required attributes/parameters have been
	 * set. <a href="PrintStream.html#print()">print()</a> should be used to
	 * display the response to standard output.
	 */

    protected Response processRequest ()
    throws Exception
    {
     	SetMessageInformation request = getSetMessageInformation();
    
		// handleLoginError accepts this response, so it is a LoginResponse.
		SetInformationResponse response = request.setMessageInformation ();

		if (response.getStatus() == 0) {
			// The expiry warning is only checked on success.
			if (response.getCredentialsExpiredWarning ()) {
				stdout.println ("Password Expiration Warning = True");
				stdout.println ("Password Expiration Days = " + response.getCredentialsExpiredDays ());
				stdout.println ("Password Expiration Link = " + response.getLink ());
			}

			stdout.println ("Message information set successfully.");
		} else {
			// Prints only for the statuses handleLoginError lists; main still reports the error
			// code.
			handleLoginError (response);
		}

        return (response);
    }
}
