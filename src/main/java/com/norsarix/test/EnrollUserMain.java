/*
 * Launches the user-enrolment command: it supplies a new EnrollUserRequest from its factory method
 * and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.EnrollUserRequest;

public class EnrollUserMain extends AbstractEnrollUserMain
{
	protected EnrollUserRequest createEnrollUserRequest() throws Exception
	{
		return new EnrollUserRequest();
	}

	public static void main(String[] args) throws Exception
	{
		new EnrollUserMain().main(args, "Usage: java com.norsarix.test.EnrollUserMain [command-options-and-arguments]\n");
	}
}
