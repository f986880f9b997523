/*
 * Launches the user authentication-info command: it supplies a new UserAuthInfoRequest from its
 * factory method and hands the arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.UserAuthInfoRequest;

public class GetUserAuthInfoMain extends AbstractGetUserAuthInfoMain
{
	protected UserAuthInfoRequest createUserAuthInfoRequest() throws Exception
	{
		return new UserAuthInfoRequest();
	}

	public static void main(String[] args) throws Exception
	{
		new GetUserAuthInfoMain().main(args, "Usage: java com.norsarix.test.GetUserAuthInfoMain [command-options-and-arguments]\n");
	}
}
