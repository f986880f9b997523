/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

/**
 * Status, message and link shared by every response; the credentials fields serve the login responses.
 */
public class BaseResponse implements Response
{
	protected short status = 0;
	protected String message = null;
	protected String link = null;
	protected boolean credentialsExpiredWarning = false;
	protected int credentialsExpiredDays = -1;

	public short getStatus()
	{
		return status;
	}

	public String getErrorMessage()
	{
		return message;
	}

	public String getLink()
	{
		return link;
	}

	public long getSuspensionExpiry()
	{
		return -1L;
	}

	public boolean getCredentialsExpiredWarning()
	{
		return credentialsExpiredWarning;
	}

	public int getCredentialsExpiredDays()
	{
		return credentialsExpiredDays;
	}

	/**
	 * A failure gives its status, message and link; any other exception is invalid input (3).
	 */
	public void fail(Exception e)
	{
		status = (e instanceof KeyServer.Failure ? ((KeyServer.Failure) e).status : 3);
		link = (e instanceof KeyServer.Failure ? ((KeyServer.Failure) e).link : null);
		message = (e.getMessage() != null ? e.getMessage() : e.toString());
	}
}
