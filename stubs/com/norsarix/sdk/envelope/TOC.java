/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.envelope;

/**
 * One decrypted MIME part.
 */
public class TOC
{
	private final String origFileName;
	private final String encoding;
	private final byte[] data;

	TOC(String origFileName, String encoding, byte[] data)
	{
		this.origFileName = origFileName;
		this.encoding = encoding;
		this.data = data;
	}

	public String getOrigFileName()
	{
		return origFileName;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public byte[] getData()
	{
		return data;
	}
}
