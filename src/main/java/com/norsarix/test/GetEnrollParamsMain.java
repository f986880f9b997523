/*
 * Launches the enrolment-parameters command: it supplies a new EnrollParamsRequest from its
 * factory method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.EnrollParamsRequest;

public class GetEnrollParamsMain extends AbstractGetEnrollParamsMain
{
	protected EnrollParamsRequest createEnrollParamsRequest() throws Exception
	{
		return new EnrollParamsRequest();
	}

	public static void main(String[] args) throws Exception
	{
		new GetEnrollParamsMain().main(args, "Usage: java com.norsarix.test.GetEnrollParamsMain [command-options-and-arguments]\n");
	}
}
