/*
 * Launches the message-information query command: it supplies a new GetMessageInformation from its
 * factory method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.message.GetMessageInformation;

public class GetMessageInformationMain extends AbstractGetMessageInformationMain
{
	protected GetMessageInformation createGetMessageInformation() throws Exception
	{
		return new GetMessageInformation();
	}

	public static void main(String[] args) throws Exception
	{
		new GetMessageInformationMain().main(args, "Usage: java com.norsarix.test.GetMessageInformationMain [command-options-and-arguments]\n");
	}
}
