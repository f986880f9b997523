package com.norsarix.test;

import com.norsarix.sdk.common.LoginSessionRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.UserSessionStatusRequest;
import com.norsarix.sdk.keyserver.UserSessionStatusResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Abstract class used to parse command line arguments used by
 * UserSessionStatusRequest and then processes them. This will set
 * the appropriate attributes and then call <a href="PrintStream.html#print()">print()</a>
 * to write the specified objects to the stream.
 */


public abstract class AbstractUserSessionStatusMain
extends AbstractLoginSessionRequestMain
{
	/**
	 * Created once on first use; the LoginSessionRequest getter returns the same object, so base
	 * options and these share it.
	 */
	private UserSessionStatusRequest userSessionStatusRequest = null;


	/**
	 * Create a new UserSessionStatusRequest. This will be used in subsequent
	 * processing.
	 *
	 *@return The UserSessionStatusRequest which will be used in subsequent
	 *processing.
	 */

	protected abstract UserSessionStatusRequest createUserSessionStatusRequest()
	throws Exception;

	/**
	 * Get the <a href="../sdk/UserSessionStatusRequest.html">UserSessionStatusRequest</a>
	 * which will be used to parse command-line arguments.
	 *
	 *@return The <a href="../sdk/UserSessionStatusRequest.html">UserSessionStatusRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected final UserSessionStatusRequest getUserSessionStatusRequest()
	throws Exception
	{
		if (userSessionStatusRequest == null) userSessionStatusRequest = createUserSessionStatusRequest();

		return (userSessionStatusRequest);
	}

	/**
	 * Get the <a href="../sdk/LoginSessionRequest.html">LoginSessionRequest</a>
	 * which will be used to parse command-line arguments.
	 *
	 *@return The <a href="../sdk/UserSessionStatusRequest.html">UserSessionStatusRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected final LoginSessionRequest getLoginSessionRequest()
	throws Exception
	{
		// Routes inherited login options onto the same request.
		return (getUserSessionStatusRequest());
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
        super.printCommandLineArguments (out);

        // Usage lists -x and -b as alternatives.
        out.println ("\t-u <email>\tUser e-mail;");
		out.println ("\t-x <string>\tSAML response (optional), or");
		out.println ("\t-b < file>\tSAML response (optional) in local file."); 
    }

	/**
	 * Process a command-line option and its optional value.  This method will
	 * be called by the main method after parsing an option on the command
	 * line.  Subclasses which override this should call this method first.
	 *
	 * <p>See <a href="../sdk/UserSessionStatusRequest.html">UserSessionStatusRequest</a> for further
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
		UserSessionStatusRequest request = getUserSessionStatusRequest();

		switch (option) {
			case 'u' :
			
				if (value != null)
				{
					request.setEmailAddress (value);
					return (2);
				}

				break;

			case 'x' :
			
				if (value != null)
				{
					// -x and -b both call setSamlResponse, so only one of them should be given.
					request.setSamlResponse (value);
					return (2);
				}

				break;


			case 'b' :
			
				if (value != null)
				{
					// The file is read while parsing and decoded with the platform default
					// charset.
					request.setSamlResponse (readLocalFile (value));
					return (2);
				}

				break;


			default :
			
				return (super.processArgument (option, value));
		}

		return (0);
	}

	/**
	 * Process and send the <a href="../sdk/LoginSessionRequest.html">LoginSessionRequest</a>, and then print
	 * its response. This is called after all the command line arguments have been 
	 * parsed, and should check if all the required attributes/parameters have been
	 * set. <a href="PrintStream.html#print()">print()</a> should be used to
	 * display the response to standard output.
	 */

	protected Response processRequest()
	throws Exception
	{
		UserSessionStatusRequest request = getUserSessionStatusRequest();
		
		UserSessionStatusResponse response = request.getUserSessionStatus ();

		// The verification result is printed on both paths.
		if (response.getStatus() == 0)
		{
			stdout.println ("SUCCESS");
			stdout.println ("Session validation result: " + response.getVerificationResult());
			stdout.println ();
		} else
		{
			// Errors go to stdout here; main also prints the status and message to stderr and
			// exits with that status.
			stdout.println ("Session ERROR");
			stdout.println (response.getErrorMessage ());
			stdout.println (response.getStatus ());
			stdout.println ("Session validation result: " + response.getVerificationResult());
		}
		
		return (response);
	}
	
	/**
	 * Reads the whole file into memory; an empty file gives an empty string.
	 */
	private final String readLocalFile (String filename)
	throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();

		InputStream in = new FileInputStream (filename);

		int c;

		while ((c = in.read ()) >= 0)
			out.write (c);

		in.close ();

		return (out.toString());
	}

}
