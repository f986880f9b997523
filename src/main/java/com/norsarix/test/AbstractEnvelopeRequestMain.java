package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Request;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Map;

public abstract class AbstractEnvelopeRequestMain extends AbstractRequestMain
{
	protected abstract EnvelopeRequest getEnvelopeRequest() throws Exception;

	/**
	 * Final, so the base class always works on the envelope request supplied by the subclass.
	 */
	protected final Request getRequest() throws Exception
	{
		return getEnvelopeRequest();
	}

	/**
	 * Prints the command line arguments that are processed.
	 * 
	 * @see com.norsarix.test.AbstractRequestMain#printCommandLineArguments(java.io.PrintStream)
	 */
	protected void printCommandLineArguments(PrintStream out)
	{
		super.printCommandLineArguments(out);
		out.println("\t-p < file>\tName of envelope configuration file.");
		out.println("\t-j < file>\tName of envelope configuration file (reading file on client side).");
		out.println("\t-o < file>\tFile name containing additional envelope options.");
	}

	protected boolean showUsage(String[] args)
	{
		// Running with no arguments at all shows the usage text.
		return (args.length == 0) || super.showUsage(args);
	}

	/**
	 * Processes a single argument.
	 * 
	 * @see com.norsarix.test.AbstractRequestMain#processArgument(char, java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	protected int processArgument(char param, String value) throws Exception
	{
		EnvelopeRequest request = getEnvelopeRequest();

		switch (param)
			{
			case 'p':
				if (value == null)
					return 0;
				// -p hands over only the file name, while -j reads the file here and passes its
				// contents.
				request.setEnvelopeConfigFile(value);
				return 2;

			case 'j':
				if (value == null)
					return 0;
				request.setEnvelopeConfigContent(readConfig(value));
				return 2;

			case 'o':
				if (value == null)
					return 0;
				// The file must hold a serialized Java Map, such as the one
				// AbstractDecryptEnvelopeMain writes with -e. The cast is unchecked. Both streams are
				// closed even when the file holds no such map.
				try (FileInputStream fileIn = new FileInputStream(value); ObjectInputStream objIn = new ObjectInputStream(fileIn)) {
					request.addEnvelopeConfig((Map)objIn.readObject());
				}
				return 2;

			default:
				return super.processArgument(param, value);
			}
	}

	/**
	 * Reads the whole file into memory and decodes it with the platform default charset.
	 */
	private final String readConfig(String filename) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = new FileInputStream(filename);
		int b;
		while ((b = in.read()) >= 0)
			out.write(b);
		in.close();
		return out.toString();
	}
}
