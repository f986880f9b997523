/*
 * Launches the user-session-status command: it supplies a new UserSessionStatusRequest from its
 * factory method and hands the command-line arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.UserSessionStatusRequest;

public class UserSessionStatusMain extends AbstractUserSessionStatusMain
{
	protected UserSessionStatusRequest createUserSessionStatusRequest() throws Exception
	{
		return new UserSessionStatusRequest();
	}

	public static void main(String[] args) throws Exception
	{
		new UserSessionStatusMain().main(args, "Usage: java com.norsarix.test.UserSessionStatusMain [command-options-and-arguments]\n");
	}
}
