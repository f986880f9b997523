/*
 * Launches the BCE-configuration signing command: it supplies a new SignBceConfigRequest from its
 * factory method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.SignBceConfigRequest;

public class SignBceConfigMain extends AbstractSignBceConfigMain
{
	protected SignBceConfigRequest createSignBceConfigRequest() throws Exception
	{
		return new SignBceConfigRequest();
	}

	public static void main(String[] args) throws Exception
	{
		new SignBceConfigMain().main(args, "Usage: java com.norsarix.test.SignBceConfigMain [command-options-and-arguments]\n");
	}
}
