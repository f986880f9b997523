package com.norsarix.test;

import com.norsarix.sdk.common.Request;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.LoginResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * Abstract class used to parse command line arguments used by
 * Requests and then processes them. This will set the appropriate 
 * attributes and then call <a href="PrintStream.html#print()">print()</a>
 * to write the specified objects to the stream.
 */


public abstract class AbstractRequestMain
{
	/**
	 * Set by main; while null, -h and -? are not looked for before parsing.
	 */
	private String mainUsage = null;

	protected PrintStream stdout = null;
	protected PrintStream stderr = null;

	/**
	 * Used for the stdout and stderr wrappers and for files written by subclasses.
	 */
	protected static final String STRING_ENCODING = "UTF-8";

	private void printUsage (PrintStream out)
	{
		// print adds no line break, so the usage text must supply its own.
		out.print (mainUsage);
		out.println ("where command-options-and-arguments are:");
printCommandLineArguments (out);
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
		out.println ("\t-h\t\tDisplay this help usage.");
		out.println ("\t-d <string>\tOpaque data to attach to request.");
	}
	
	/**
	 * Get the <a href="../sdk/Request.html">Request</a>
	 * which will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/Request.html">Request</a>
	 *which will be used in subsequent processing.
	 */

	protected abstract Request getRequest () throws Exception;

	/**
	 * Reads and returns the bytes from a local file.
	 *
	 *@param filename  The name of the file to read.
	 *@return The bytes in the file.
	 */

	protected final byte[] readFile (String filename)
	throws Exception
	{
		// The whole file is held in memory; an empty file yields an empty array.
		ByteArrayOutputStream out = new ByteArrayOutputStream ();

		InputStream in = new FileInputStream (filename);

		int c;

		while ((c = in.read ()) >= 0)
			out.write (c);

		in.close ();

		return (out.toByteArray ());
	}

	/**
	 * Returns true iff the specified string is a boolean value,
	 * othwewise throws an IlegalArgumentException.  Accepted
	 * true and false formats can be: 1/0, yes/no, true/false, not
	 * case-sensitive.
	 *
	 *@param value  The string to interpret.
	 *@return true iff the string represents a true value.
	 */

	protected boolean isTrue (String value)
	throws Exception
	{
		// Callers get an IllegalArgumentException both for null and for unrecognised text, e.g.
		// "2" or "y".
		if (value == null) throw new IllegalArgumentException ("Boolean not specified");

		// "0" and "1" must match exactly; the words ignore case, so "No" or "TRUE" are accepted.
		if (value.equals ("0")  ||  value.equalsIgnoreCase ("false")  ||  value.equalsIgnoreCase ("no"))
			return (false);

		if (value.equals ("1")  ||  value.equalsIgnoreCase ("true")  ||  value.equalsIgnoreCase ("yes"))
			return (true);

		throw new IllegalArgumentException ("\"" + value + "\" is not a boolean");
	}

	/**
	 * Process a command-line option and its optional value.  This method will
	 * be called by the main method after parsing an option on the command
	 * line.  Subclasses which override this should call this method first.
	 *
	 * <p>See <a href="../sdk/Request.html">Request</a> for further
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
		Request request = getRequest();

		switch (option) {
			case 'd' :
				if (value != null) {
					// getBytes uses the platform default charset.
					request.setClientData (value.getBytes());
					return (2);
				}
				break;

			default :
				// Every subclass delegates unknown options here, so this ends the chain; the
				// process exits with 1 and never returns.
				stderr.println ("Unknown option -" + option);
				printUsage (stderr);
				System.exit (1);
		}

		// Reached only when -d has no value; main then stops parsing.
		return (0);
	}

	/**
	 * Process and send the <a href="../sdk/Request.html">Request</a>, and then print
	 * its response. This is called after all the command line arguments have been 
	 * parsed, and should check if all the required attributes/parameters have been
	 * set. <a href="PrintStream.html#print()">print()</a> should be used to
	 * display the response to standard output.
	 */

	protected abstract Response processRequest ()
	throws Exception;

	/**
	 * Prints a message for the listed statuses only; any other status prints nothing here, while
	 * main still prints the status and error message.
	 */
	protected void handleLoginError (LoginResponse response)
	throws Exception
	{
		String link = response.getLink();

		switch (response.getStatus())
		{
			case 11:

				stderr.println ("User needs to register at \"" + link + "\".");

				break;

			case 25:

				stderr.println ("User needs to reset password at \"" + link + "\".");

				break;

			case 27:
			
				stderr.println ("User needs to update password at \"" + link + "\".");

				break;

			case 18:

				// print without a line break so the optional expiry can continue the sentence.
				stderr.print ("User needs to reset password at \"" + link + "\"");

				long expiryDate = response.getSuspensionExpiry();

				// A negative expiry is left out; otherwise it is read as milliseconds since the
				// epoch.
				if (expiryDate >= 0L) stderr.print (" after " + new Date(expiryDate));
				stderr.println (".");

				break;

			case 15:

				stderr.println ("No authentication required.");

				break;

			case 16:

				stderr.print ("Authentication required");
				if (link != null)
					stderr.print (" at \"" + link + "\"");
				stderr.println (".");

				break;

			case 2:

				stderr.print ("Incorrect password.");

				if (link != null)
					stderr.print ("  Use \"" + link + "\" to reset password.");

				stderr.println ();

				break;

			case 37:

				stderr.println ("SAML AuthnRequest URL at \"" + link + "\".");

				break;
		}
	}

	/**
	 * Every element is scanned, including option values, so "-d -h" also shows help.
	 */
	protected boolean showUsage (String[] args)
	{
		for (int i = 0; i < args.length; ++i) {
			if (args[i].equals ("-h")  ||  args[i].equals ("-?")) return (true);
		}

		return (false);
	}

    public final void main (String[] args, String mainUsage)
    throws Exception
    {
		this.mainUsage = mainUsage;

		// Autoflush with UTF-8; closing these wrappers later also closes System.out and
		// System.err.
		stdout = new PrintStream (System.out, true, AbstractRequestMain.STRING_ENCODING);
		stderr = new PrintStream (System.err, true, AbstractRequestMain.STRING_ENCODING);

		// Check if -h option specified anywhere in command line:

		if (this.mainUsage != null  &&  showUsage (args)) {
			// Help exits with 0 before any request is created.
			printUsage (stdout);
			System.exit (0);
		}

		// Get the Request to process the command line
		// arguments before calling the SDK:

		Request request = getRequest ();

		// The request is started and tagged before any option is applied to it.
		request.start ();
		request.setClientType ("SDK Test Program");

		// Now loop over command line options:

		int i = 0;
		while (i < args.length) {

			// Process command line arguments and return
			// the number of arguments that have been
			// processed:

			int result = 0;

			// Only exactly two characters starting with "-" form an option: "-5" is option '5',
			// while "-" or "--x" are bare arguments.
			if (args[i].startsWith ("-")  &&  args[i].length () == 2) {

				// obtain option and optional value:

				char option = args[i].charAt (1);
				// The last element gets a null value, so an option there is handled as valueless.
				String value = ((i+1 < args.length)? args[i+1]: null);
				result = processArgument (option, value);
			} else {
				result = processArgument ((char) 0, args[i]);
			}

			// A negative result exits with its absolute value, so -1 gives exit code 1.
			if (result < 0) System.exit (Math.abs (result));
			// 0 stops parsing and ignores the remaining elements, but processRequest still runs.
			if (result == 0) break;

			// Advances by the consumed count: "-f a env.txt" takes 2, then 1.
			i += result;
		}

		Response response = processRequest ();

		short errorCode = response.getStatus ();

		if (errorCode != 0) {
			stderr.println ("Error (" + errorCode + "): " + response.getErrorMessage ());
		}

		stdout.flush ();
		stdout.close ();

		stderr.flush ();
		stderr.close ();

		// The response status becomes the process exit code, 0 on success.
		System.exit (errorCode);
	}
}
