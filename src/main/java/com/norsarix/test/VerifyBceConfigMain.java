/*
 * Launches the BCE-configuration verifying command: it supplies a new VerifyBceConfigRequest from
 * its factory method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.VerifyBceConfigRequest;

public class VerifyBceConfigMain extends AbstractVerifyBceConfigMain
{
	protected VerifyBceConfigRequest createVerifyBceConfigRequest() throws Exception
	{
		return new VerifyBceConfigRequest();
	}

	public static void main(String[] args) throws Exception
	{
		new VerifyBceConfigMain().main(args, "Usage: java com.norsarix.test.VerifyBceConfigMain [command-options-and-arguments]\n");
	}
}
