/*
 * Launches the localized-text command: it supplies a new GetLocalizedText from its factory method
 * and hands the command-line arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.GetLocalizedText;

public class GetLocalizedTextMain extends AbstractGetLocalizedTextMain
{
	protected GetLocalizedText createGetLocalizedText() throws Exception
	{
		return new GetLocalizedText();
	}

	public static void main(String[] args) throws Exception
	{
		new GetLocalizedTextMain().main(args, "Usage: java com.norsarix.test.GetLocalizedTextMain [command-options-and-arguments]\n");
	}
}
