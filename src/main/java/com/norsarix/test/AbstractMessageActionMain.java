package com.norsarix.test;

import com.norsarix.sdk.common.LoginSessionRequest;
import com.norsarix.sdk.message.MessageAction;

import java.io.PrintStream;

/**
 * Abstract class used to parse command line arguments used by
 * MessageAction.  This will set the appropriate attributes
 * and then call <a href="PrintStream.html#print()">print()</a> to write
 * the specified objects to the stream.
 */

public abstract class AbstractMessageActionMain
extends AbstractLoginSessionRequestMain
{
	/**
	 * Get the <a href="../sdk/MessageAction.html">MessageAction</a>
	 * which will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/MessageAction.html">MessageAction</a>
	 *which will be used in subsequent processing.
	 */

	protected abstract MessageAction getMessageAction () throws Exception;

	/**
	 * Get the <a href="../sdk/LoginSessionRequest.html">LoginSessionRequest</a>
	 * which will be used in subsequent processing.  This is the same instance
	 * returned by <a href="#getMessageAction()">getMessageAction()</a>.
	 *
	 *@return The <a href="../sdk/LoginSessionRequest.html">LoginSessionRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected final LoginSessionRequest getLoginSessionRequest () throws Exception
	{
		// The MessageAction doubles as the LoginSessionRequest, so options parsed by the base
		// classes and by this class all land on one object.
		return getMessageAction();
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
		// Base options are printed first, in the same order in which processArgument delegates.
		super.printCommandLineArguments (out);

		out.println ("\t-f <email>\tEmail address of sender.");
		out.println ("\t-k <password>\tPassword of sender.");
		out.println ("\t-a <password>\tSHAed password of sender.");
		out.println ("\t-w <charset>\tCharset encoding of envelope that was sent.");
		out.println ("\t-g <msgId>\tMessage Id of the envelope.");
		out.println ("\t<envelope>\tFile containing envelope that was sent.");
	}
	
	/**
	 * Process a command-line option and its optional value.  This method will
	 * be called by the main method after parsing an option on the command
	 * line.  Subclasses which override this should call this method first.
	 *
	 * <p>See <a href="../sdk/MessageAction.html">MessageAction</a> for further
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

	protected int processArgument (char option, String value) throws Exception
	{
		// Fetched before the switch so every case, including the delegation, works on the same
		// lazily created action.
		MessageAction request = getMessageAction();

		switch (option) {
			case 'f' :
				if (value != null) {
					request.setUsername (value);
					// Two elements consumed: the option and its value.
					return (2);
				}
				break;

			case 'k' :
				if (value != null) {
					request.setPassword (value);
					return (2);
				}
				break;

			case 'a' :
				if (value != null) {
					// getBytes uses the platform default charset.
					request.setSHAedPassword (value.getBytes());
					return (2);
				}
				break;

			case 'w' :
				// With no value this falls through to the case below, whose own null check breaks,
				// so parsing stops with 0.
				if (value != null)
				{
					request.setEnvelopeCharset (value);
					return (2);
				}
				
			// Option 0 marks a bare argument that is not a two-character "-x" token; it is read as
			// the envelope file path.
			case 0 :

				if (value != null)
				{
					request.setEnvelope (readFile(value));
					// Only one element consumed, since no option token precedes the path.
					return (1);
				}
				break;


			case 'g' :
				if (value != null) {
					request.setMessageID (value);
					return (2);
				}
				break;

			default :
				return super.processArgument (option, value);
		}

		// Reached when an option has no value; 0 makes main stop parsing.
		return (0);
	}
}
