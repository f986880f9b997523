package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.VerifyBceConfigRequest;
import com.norsarix.sdk.keyserver.VerifyBceConfigResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Abstract class used to parse command line arguments used by
 * VerifyBceConfigRequest and then processes them. This will set
 * the appropriate attributes and then call <a href="PrintStream.html#print()">print()</a>
 * to write the specified objects to the stream.
 */

public abstract class AbstractVerifyBceConfigMain
extends AbstractEnvelopeRequestMain
{
	/**
	 * Created once on first use and shared with getEnvelopeRequest, so inherited envelope options
	 * configure the same request.
	 */
	private VerifyBceConfigRequest verifyBceConfigRequest = null;

	
	/**
	 * Create a new <a href="../sdk/VerifyBceConfigRequest.html">VerifyBceConfigRequest</a>.
	 * This will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/VerifyBceConfigRequest.html">VerifyBceConfigRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected abstract VerifyBceConfigRequest createVerifyBceConfigRequest()
	throws Exception;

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

		out.println ("\t-u <\"string\">\t user email address");
		// Only -u and -b are listed; unlike signing, no output file is written.
		out.println ("\t-b <\"string\">\t path to BCE configuration file");
    }


	/**
	 * Get the <a href="../sdk/VerifyBceConfigRequest.html">VerifyBceConfigRequest</a> which will
	 * be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/VerifyBceConfigRequest.html">VerifyBceConfigRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected final VerifyBceConfigRequest getVerifyBceConfigRequest()
	throws Exception
	{
		if (verifyBceConfigRequest == null) verifyBceConfigRequest = createVerifyBceConfigRequest();
		return (verifyBceConfigRequest);
	}

	/**
	 * Get the <a href="../sdk/EnvelopeRequest.html">EnvelopeRequest</a> which will
	 * be used to parse command-line arguments.
	 *
	 *@return The <a href="../sdk/EnvelopeRequest.html">EnvelopeRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected final EnvelopeRequest getEnvelopeRequest()
	throws Exception
	{
		// Routes inherited envelope options to the same instance.
		return (getVerifyBceConfigRequest());
	}

    /**
     * Process a command-line option and its optional value.  This method will
     * be called by the main method after parsing an option on the command
     * line.  Subclasses which override this should call this method first.
     *
     * <p>See <a href="../sdk/EnvelopeRequest.html">EnvelopeRequest</a> for further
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
		VerifyBceConfigRequest request = getVerifyBceConfigRequest();

		switch (option) {
			case 'u' : //user email address
				if (value != null) {
					request.setUserEmail (value);
					return (2);
				}
				break;
			
			
			case 'b' : //path to input BCE Config file (xml format)
				if (value != null) {
					// The file is read during parsing, so a missing path fails before the request
					// is sent.
					request.setBceConfigXml (readConfig(value));
					return (2);
				}
				break;


			default :
				return (super.processArgument (option, value));
		}

		return (0);
	}

	/**
	 * Process and send the <a href="../sdk/EnvelopeRequest.html">EnvelopeRequest</a>, and then print
	 * its response. This is called after all the command line arguments have been 
	 * parsed, and should check if all the required attributes/parameters have been
	 * set. <a href="PrintStream.html#print()">print()</a> should be used to
	 * display the response to standard output.
	 */

	protected Response processRequest()
	throws Exception
	{
		VerifyBceConfigRequest request = getVerifyBceConfigRequest();
		VerifyBceConfigResponse response = request.verify ();

		//console output
		if(response.getStatus() == 0){
			stdout.println("Success");
		}else
		{
			// Errors go to stdout; main also prints the status to stderr and exits with it.
			stdout.println("Returned error code: " + response.getStatus());
			stdout.println(response.getErrorMessage());
		}


		return (response);
	}

	//private helper method
	private final String readConfig (String filename)
		throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream ();

		InputStream in = new FileInputStream (filename);

		int c;

		while ((c = in.read ()) >= 0)
			out.write (c);

		in.close ();

		// Decoded as UTF-8, the encoding signing writes; an empty file gives an empty string.
		return (out.toString(AbstractRequestMain.STRING_ENCODING));
	}
}
