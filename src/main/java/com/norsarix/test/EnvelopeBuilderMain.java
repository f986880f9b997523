/*
 * Launches the envelope-building command: it supplies a new EnvelopeBuilder from its
 * package-private factory method and passes the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.envelope.EnvelopeBuilder;

public class EnvelopeBuilderMain extends AbstractEnvelopeBuilderMain
{
	EnvelopeBuilder createEnvelopeBuilder() throws Exception
	{
		return new EnvelopeBuilder();
	}

	public static void main(String[] args) throws Exception
	{
		new EnvelopeBuilderMain().main(args, "Usage: java com.norsarix.test.EnvelopeBuilderMain [command-options-and-arguments]\n");
	}
}
