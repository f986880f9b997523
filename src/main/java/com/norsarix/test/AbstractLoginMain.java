/*
 * Builds a command-line login tool. processArgument puts the -u user and -k password on a cached
 * Login request and records an optional -z file. processRequest authenticates and then either
 * serializes the session data map to that file or prints it. A file written this way is what
 * AbstractLoginSessionRequestMain later reads back through its -z option.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.Login;
import com.norsarix.sdk.keyserver.LoginSession;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractLoginMain extends AbstractEnvelopeRequestMain {

	private String sessionFile = null;
	private Login login = null;

	/**
	 * Override to return an instance of Login.  This method will be invoked only once
	 * @return Instance of Login
	 * @throws Exception
	 */
	protected abstract Login createLogin() throws Exception;
	
	/**
	 * Creates the Login once and caches it, so credentials set while parsing are the ones
	 * processRequest authenticates with.
	 */
	protected final Login getLogin() throws Exception{
		if(login == null){
			login = createLogin();
		}
		return login;
	}
	
	protected final EnvelopeRequest getEnvelopeRequest() throws Exception {
		return getLogin();
	}

	protected void printCommandLineArguments(PrintStream out){
		super.printCommandLineArguments(out);
		
		out.println("\t-u <email>\tEmail address to authenticate with.");
		out.println("\t-k <key>\tPassword to authenticate with.");
		out.println("\t-z < file>\tName of file to store login session.");
	}
	
	/**
	 * Returns 2 for each option handled with a value. A null value returns 0, and other letters go
	 * to the superclass.
	 */
	protected int processArgument(char param, String value) throws Exception {
		Login request = getLogin();
		switch(param){
		case 'u':
			if(value != null){
				request.setUser(value);
				return 2;
			}
			break;
		case 'k':
			if(value != null){
				request.setPassword(value);
				return 2;
			}
			break;
		case 'z':
			if(value != null){
				sessionFile = value;
				return 2;
			}
			break;
		default:
			return super.processArgument(param, value);
		}
		return 0;
	}
	
	protected Response processRequest() throws Exception {
		Login request = getLogin();
		// The data map is read before handleLoginError runs, and handleLoginError is called
		// whatever the status. The data is still saved or printed afterwards if it is non-null.
		LoginSession response = request.authenticate();
		Map data = response.getData();
		handleLoginError(response);
		if(data != null){
			// Either persist the session data to a file or print it
			if(sessionFile != null){
				// Writes the whole map with Java serialization, overwriting any existing file.
				// FileLoginSession casts what it reads back to Map, so the object written must
				// stay a map.
				ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(sessionFile));
				objOut.writeObject(data);
				objOut.close();
			} else {
				// Without -z, each entry prints as key=value with no spaces, in the map's
				// iteration order.
				Iterator i = data.entrySet().iterator();
				while(i.hasNext()){
					Map.Entry mapEntry = (Map.Entry)i.next();
					stdout.println(mapEntry.getKey() + "=" + mapEntry.getValue());
				}
			}
		}
		
		return response;
	}
	
}
