/*
 * Launches the configuration-check command: it supplies a new VerifyConfiguration from its factory
 * method and hands the command-line arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.VerifyConfiguration;

public class VerifyConfigurationMain extends AbstractVerifyConfigurationMain
{
	protected VerifyConfiguration createVerifyConfiguration() throws Exception
	{
		return new VerifyConfiguration();
	}

	public static void main(String[] args) throws Exception
	{
		new VerifyConfigurationMain().main(args, "Usage: java com.norsarix.test.VerifyConfigurationMain [command-options-and-arguments]\n");
	}
}
