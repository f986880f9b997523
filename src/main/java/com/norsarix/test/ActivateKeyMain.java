/*
 * Launches the activate-key command: it supplies a new ActivateKey from its factory method and
 * hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.token.ActivateKey;

public class ActivateKeyMain extends AbstractActivateKeyMain
{
	protected ActivateKey createActivateKey() throws Exception
	{
		return new ActivateKey();
	}

	public static void main(String[] args) throws Exception
	{
		new ActivateKeyMain().main(args, "Usage: java com.norsarix.test.ActivateKeyMain [command-options-and-arguments]\n");
	}
}
