/*
 * Launches the envelope-decrypting command: it supplies a new EnvelopeDecrypter from its factory
 * method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.envelope.EnvelopeDecrypter;

public class DecryptEnvelopeMain extends AbstractDecryptEnvelopeMain
{
	protected EnvelopeDecrypter createEnvelopeDecrypter() throws Exception
	{
		return new EnvelopeDecrypter();
	}

	public static void main(String[] args) throws Exception
	{
		new DecryptEnvelopeMain().main(args, "Usage: java com.norsarix.test.DecryptEnvelopeMain [command-options-and-arguments]\n");
	}
}
