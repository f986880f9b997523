/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

public interface Response
{
	short getStatus();

	String getErrorMessage();
}
