package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.common.VerifyConfiguration;
import com.norsarix.sdk.common.VerifyConfigurationResponse;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

//
// Test program interface for verifying a sender's configuration.
//

public abstract class AbstractVerifyConfigurationMain
extends AbstractEnvelopeRequestMain
{
	private VerifyConfiguration verifyConfiguration = null;
	/**
	 * Output path for the configuration map; while null, the map is listed on stdout instead.
	 */
	private String envelopeOptionsFileName = null;

	/**
	 * Create a new VerifyConfiguration.  This will be used
	 * in subsequent processing.
	 *
	 *@return The VerifyConfiguration which will be used
	 *in subsequent processing.
	 */

	protected abstract VerifyConfiguration createVerifyConfiguration () throws Exception;

	/**
	 * Get the <a href="../sdk/VerifyConfiguration.html">VerifyConfiguration</a>
	 * which will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/VerifyConfiguration.html">VerifyConfiguration</a>
	 *which will be used in subsequent processing.
	 */

	protected final VerifyConfiguration getVerifyConfiguration () throws Exception
	{
		if (verifyConfiguration == null) verifyConfiguration = createVerifyConfiguration ();
		return (verifyConfiguration);
	}


	/**
	 * Get the <a href="../sdk/EnvelopeRequest.html">EnvelopeRequest</a>
	 * which will be used in subsequent processing.
	 *
	 *@return The <a href="../sdk/EnvelopeRequest.html">EnvelopeRequest</a>
	 *which will be used in subsequent processing.
	 */

	protected EnvelopeRequest getEnvelopeRequest () throws Exception
	{
		// Routes inherited envelope options to the same lazily created request.
		return (getVerifyConfiguration());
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

		out.println ("\t-f <email>\tSender email address who send configuration file.");
		out.println ("\t-e < file>\tFile name to store envelope options.");
    }


    /**
     * Process a command-line option and its optional value.  This method will
     * be called by the main method after parsing an option on the command
     * line.  Subclasses which override this should call this method first.
     *
     * <p>See <a href="../sdk/VerifyConfiguration.html">VerifyConfiguration</a> for further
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
		VerifyConfiguration request = getVerifyConfiguration();

		switch (option) {
			case 'f' :
				if (value != null) {
					request.setFrom (value);
					return (2);
				}
				break;
				


			case 'e' :
				if (value != null) {
					// Only remembered here; the file is written after the request returns.
					envelopeOptionsFileName = value;
					return (2);
				}
				break;
				
			default :
				return (super.processArgument (option, value));
		}

		return (0);
	}

 	/**
	 * Process and send the <a href="../sdk/VerifyConfiguration.html">VerifyConfiguration</a>, and then print
	 * its response. This is called after all the command line arguments have been 
	 * parsed, and should check if all the required attributes/parameters have been
	 * set. <a href="PrintStream.html#print()">print()</a> should be used to
	 * display the response to standard output.
	 */

	protected Response processRequest ()
	throws Exception
	{
		VerifyConfiguration request = getVerifyConfiguration();
		VerifyConfigurationResponse response = request.verify ();

		Map envelopeConfig = response.getConfigProperties ();
		
		// With no configuration map, nothing is written or listed.
		if (envelopeConfig != null) {
			if (envelopeOptionsFileName != null) {
				// Writes the map as one Java-serialized object, replacing any existing file.
				ObjectOutputStream objOut = new ObjectOutputStream (new FileOutputStream (envelopeOptionsFileName));
				objOut.writeObject (envelopeConfig);
				objOut.close ();
			} else {
				stdout.println  ("Configuration:");
				stdout.println  ("--------------");

				// TreeSet sorts the keys so the listing order is stable; keys and values must be
				// Strings or the casts fail.
				Set set = new TreeSet (envelopeConfig.keySet());
				Iterator iter = set.iterator();
				while (iter.hasNext()) {
					final String key = (String) iter.next();

					final String value = (String) envelopeConfig.get(key);

					stdout.println (key + " = " + value);
				}

				stdout.println  ("--------------");
			}
		}
		
        // The map is written or listed whatever the status; only the success line depends on it.
        if (response.getStatus() == 0) {
			stdout.println ("Configuration verified.");
		}

        return (response);
    }
}
