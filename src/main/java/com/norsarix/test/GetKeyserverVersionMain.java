/*
 * Launches the key-server-version command: it supplies a new GetKeyserverVersion from its factory
 * method and hands the command-line arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.GetKeyserverVersion;

public class GetKeyserverVersionMain extends AbstractGetKeyserverVersionMain
{
	protected GetKeyserverVersion createGetKeyserverVersion() throws Exception
	{
		return new GetKeyserverVersion();
	}

	public static void main(String[] args) throws Exception
	{
		new GetKeyserverVersionMain().main(args, "Usage: java com.norsarix.test.GetKeyserverVersionMain [command-options-and-arguments]\n");
	}
}
