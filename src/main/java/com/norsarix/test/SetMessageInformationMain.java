/*
 * Launches the message-information update command: it supplies a new SetMessageInformation from
 * its factory method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.message.SetMessageInformation;

public class SetMessageInformationMain extends AbstractSetMessageInformationMain
{
	protected SetMessageInformation createSetMessageInformation() throws Exception
	{
		return new SetMessageInformation();
	}

	public static void main(String[] args) throws Exception
	{
		new SetMessageInformationMain().main(args, "Usage: java com.norsarix.test.SetMessageInformationMain [command-options-and-arguments]\n");
	}
}
