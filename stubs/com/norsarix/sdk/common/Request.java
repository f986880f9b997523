/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import java.util.Properties;

public abstract class Request
{
	protected String clientType = null;
	protected byte[] clientData = null;

	/**
	 * Creates the key server's folder.
	 */
	public void start()
	{
		KeyServer.dir().mkdirs();
	}

	public void setClientType(String clientType)
	{
		this.clientType = clientType;
	}

	public void setClientData(byte[] clientData)
	{
		this.clientData = clientData;
	}

	/**
	 * Keeps the client type and data with a record that the request stores.
	 */
	protected void tag(Properties record)
	{
		if (clientType != null)
			record.setProperty("clientType", clientType);
		if (clientData != null)
			record.setProperty("clientData", new String(clientData));
	}
}
