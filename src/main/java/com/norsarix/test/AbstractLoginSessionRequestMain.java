/*
 * Builds the base for command-line tools whose request needs a login session restored from a file.
 * The subclass supplies the LoginSessionRequest. The -z option deserializes a session map, as
 * written by the login tool's -z option, into a private LoginSession and attaches it to that
 * request. The file is read during argument parsing, so a missing or unreadable file fails before
 * any request is sent. Only the data, status and message are backed by the file, and three
 * accessors throw UnsupportedOperationException.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.LoginSessionRequest;
import com.norsarix.sdk.keyserver.LoginSession;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.util.Map;

public abstract class AbstractLoginSessionRequestMain extends AbstractEnvelopeRequestMain {

	/**
	 * Override to return an instance of LoginSessionRequest
	 * @return Instance of LoginSessionRequest
	 * @throws Exception
	 */
	protected abstract LoginSessionRequest getLoginSessionRequest() throws Exception;
	
	protected final EnvelopeRequest getEnvelopeRequest() throws Exception {
		return getLoginSessionRequest();
	}

	protected void printCommandLineArguments(PrintStream out){
		super.printCommandLineArguments(out);
		
		out.println("\t-z < file>\tFile name containing the login session.");
	}
	
	/**
	 * No caching happens in this class; getLoginSessionRequest is called on every argument, so the
	 * subclass has to return the same instance each time for the -z setting to stick.
	 */
	protected int processArgument(char param, String value) throws Exception {
		LoginSessionRequest request = getLoginSessionRequest();
		switch(param){
		case 'z':
			if(value != null){
				// Reading the file here can throw IOException or ClassNotFoundException, and both
				// propagate out of argument parsing.
				request.setLoginSession(new FileLoginSession(value));
				return 2;
			}
			break;
		default:
			return super.processArgument(param, value);
		}
		return 0;
	}
	
	// Login session backed by a session map previously serialized to a file
	private class FileLoginSession implements LoginSession{
		/**
		 * The file carries no expiry state, so these start at false and -1 and change only through
		 * the setters.
		 */
		private boolean credentialsExpiredWarning = false;
		private int credentialsExpiredDays = -1;
		private Map session = null;
		
		/**
		 * try-with-resources closes both streams even if reading fails. A file holding something
		 * other than a Map fails the cast with ClassCastException.
		 */
		public FileLoginSession(String file) throws IOException, ClassNotFoundException{
			try (FileInputStream fileIn = new FileInputStream(file); ObjectInputStream objIn = new ObjectInputStream(fileIn)) {
				session = (Map)objIn.readObject();
			}
		}
		
		public Map getData()
		{
			return session;
		}
		
		public short getStatus()
		{
			// Expects the status to be stored as a String, so "0" parses to 0. A missing key
			// passes null to parseShort, which throws NumberFormatException.
			return Short.parseShort((String)getData().get("status"));
		}
		
		/**
		 * Client data is not kept in the session map, so calls fail rather than return nothing.
		 */
		public byte[] getClientData()
		{
			throw new UnsupportedOperationException("getClientData() not supported");
		}
		
		public String getErrorMessage()
		{
			// Returns null when the saved map has no message entry.
			return (String)getData().get("message");
		}
		
		public String getLink()
		{
			// This accessor and getSuspensionExpiry are not backed by the file either, so any
			// caller of them gets an exception.
			throw new UnsupportedOperationException("getLink() not supported");
		}
		
		public long getSuspensionExpiry() {
			throw new UnsupportedOperationException("getSuspensionExpiry() not supported");
		}
		
		public boolean getCredentialsExpiredWarning()
		{
			return credentialsExpiredWarning;
		}
		
		public void setCredentialsExpiredWarning(boolean credentialsExpiredWarning)
		{
			this.credentialsExpiredWarning = credentialsExpiredWarning;
		}
		
		public int getCredentialsExpiredDays()
		{
			return credentialsExpiredDays;
		}
		
		public void setCredentialsExpiredDays(int credentialsExpiredDays)
		{
			this.credentialsExpiredDays = credentialsExpiredDays;
		}
	}
	
}
