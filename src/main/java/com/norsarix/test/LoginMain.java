/*
 * Launches the log-in command: it supplies a new Login from its factory method and hands the
 * arguments and usage line to the inherited main.
 */
package com.norsarix.test;

import com.norsarix.sdk.keyserver.Login;

public class LoginMain extends AbstractLoginMain
{
	protected Login createLogin() throws Exception
	{
		return new Login();
	}

	public static void main(String[] args) throws Exception
	{
		new LoginMain().main(args, "Usage: java com.norsarix.test.LoginMain [command-options-and-arguments]\n");
	}
}
