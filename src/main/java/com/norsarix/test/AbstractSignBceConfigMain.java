package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.SignBceConfigRequest;
import com.norsarix.sdk.keyserver.SignBceConfigResponse;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Abstract class used to parse command line arguments used by
 * SignBceConfigRequest and then processes them. This will set
 * the appropriate attributes and then call <a href="PrintStream.html#print()">print()</a>
 * to write the specified objects to the stream.
 */

public abstract class AbstractSignBceConfigMain
extends AbstractEnvelopeRequestMain
{
	/**
	 * Created lazily once; both getters return it.
	 */
	private SignBceConfigRequest signBceConfigRequest = null;
	/**
	 * Kept to derive the output file name when -x is absent.
	 */
	private String inputBceConfigFilePath = null;
	private String signedBceConfigFilePath = null;
	
	/**
	 * Create a new <a href="../sdk/SignBceConfigRequest.html">SignBceConfigRequest</a>.
	 * This will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/SignBceConfigRequest.html">SignBceConfigRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected abstract SignBceConfigRequest createSignBceConfigRequest()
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
		out.println ("\t-b <\"string\">\t path to BCE configuration file");
		out.println ("\t-x <\"string\">\t path to save signed BCE configuration file output");
    }


	/**
	 * Get the <a href="../sdk/SignBceConfigRequest.html">SignBceConfigRequest</a> which will
	 * be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/SignBceConfigRequest.html">SignBceConfigRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected final SignBceConfigRequest getSignBceConfigRequest()
	throws Exception
	{
		if (signBceConfigRequest == null) signBceConfigRequest = createSignBceConfigRequest();
		return (signBceConfigRequest);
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
		// Routes inherited envelope options to the same request.
		return (getSignBceConfigRequest());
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
		SignBceConfigRequest request = getSignBceConfigRequest();

		switch (option) {
			
			case 'u' : //user email address
				if (value != null) {
					request.setUserEmail (value);
					return (2);
				}
				break;
			
			
			case 'b' : //path to input BCE Config file (xml format)
				if (value != null) {
					inputBceConfigFilePath = value;
					// The file is read while parsing, so a missing file fails before any request
					// is sent.
					request.setBceConfigXml (readConfig(inputBceConfigFilePath));
					return (2);
				}
				break;


			case 'x' : // path to the location where the signed BCE config file's content will be saved
				if (value != null) {
					// Only remembered here; the file is written after a successful sign.
					signedBceConfigFilePath = value;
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
		SignBceConfigRequest request = getSignBceConfigRequest();
		SignBceConfigResponse response = request.sign ();

		//console output
		if(response.getStatus() == 0){
			// The signed XML goes both to stdout and to the file.
			String signedBceConfigXml = response.getBceConfigXmlSigned();

			stdout.println(signedBceConfigXml);

			// Without a usable -x the name comes from the -b path, so -b is then required; replace
			// changes every ".xml", e.g. "cfg.xml" becomes "cfg_signed.xml", and a path without
			// ".xml" gets "_signed.xml" appended, so the input file is never overwritten.
			if(signedBceConfigFilePath == null || signedBceConfigFilePath.isEmpty()){
				signedBceConfigFilePath = inputBceConfigFilePath.replace(".xml", "_signed.xml");
				if(signedBceConfigFilePath.equals(inputBceConfigFilePath)) signedBceConfigFilePath += "_signed.xml";
			}

			writeBceConfig(signedBceConfigXml, signedBceConfigFilePath);

			stdout.println("Success");
		}else
		{
			// Errors go to stdout here; main also writes the status to stderr.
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

		// Decoded as UTF-8, the same encoding the signed output is written in.
		return (out.toString(AbstractRequestMain.STRING_ENCODING));
	}

	//private method to write out content of BCE config
	private final void writeBceConfig (String configXml, String filename)
		throws Exception
	{
		
		// Creates or truncates the file and writes it in UTF-8.
		PrintStream ps = new PrintStream (filename, AbstractRequestMain.STRING_ENCODING);
		ps.print(configXml);
		ps.flush ();
		ps.close ();
		// The path is printed on the raw System.out, not on the wrapped stdout.
		System.out.println (filename);

	}
}
