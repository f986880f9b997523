/*
 * Builds a command-line tool that asks the key server for a user's enrollment parameters and
 * prints them. A subclass supplies the request object, and processArgument copies the -u e-mail
 * and -v locale values into it. processRequest then sends that same request and prints the reply.
 * The request is created lazily and cached in one field, so the parsing step, getEnvelopeRequest
 * and processRequest all work on one instance, and settings made while parsing are the ones that
 * get sent.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.EnrollParamsRequest;
import com.norsarix.sdk.keyserver.EnrollParamsResponse;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractGetEnrollParamsMain extends AbstractEnvelopeRequestMain {

	private EnrollParamsRequest enrollParamsRequest  = null;
	
	/**
	 * Override to return an instance of EnrollParamsRequest.  This method will be invoked only once
	 * @return Instance of EnrollParamsRequest
	 * @throws Exception
	 */
	protected abstract EnrollParamsRequest createEnrollParamsRequest() throws Exception;
	
	/**
	 * Creates the request on the first call and reuses it afterwards, so every caller sees the
	 * same object. If createEnrollParamsRequest returns null, it is called again on the next
	 * access.
	 */
	protected final EnrollParamsRequest getEnrollParamsRequest() throws Exception{
		if(enrollParamsRequest == null){
			enrollParamsRequest = createEnrollParamsRequest();
		}
		return enrollParamsRequest;
	}
	
	protected final EnvelopeRequest getEnvelopeRequest() throws Exception {
		return getEnrollParamsRequest();
	}
	
	protected void printCommandLineArguments(PrintStream out){
		super.printCommandLineArguments(out);
		
		out.println("\t-u < file>\tUser e-mail.");
		out.println("\t-v < file>\tLoacle selected by user (optional).");
	}
	
	/**
	 * Returns 2 once -u or -v has been applied to the shared request. When the value is null it
	 * breaks out and returns 0. Any other option letter goes to the superclass.
	 */
	protected int processArgument(char param, String value) throws Exception {
		EnrollParamsRequest request = getEnrollParamsRequest();
		switch(param){
		case 'u':
			if(value != null){
				request.setEmailAddress(value);
				return 2;
			}
			break;
		case 'v':
			if(value != null){
				request.setUserLocale(value);
				return 2;
			}
			break;
		default:
			return super.processArgument(param, value);
		}
		return 0;
	}
	
	protected Response processRequest() throws Exception {
		EnrollParamsRequest request = getEnrollParamsRequest();
		EnrollParamsResponse response = request.getEnrollParams();

		// Details are printed only when the status is 0, but the response is returned either way.
		// The int flags print true only for 1, so for example 2 prints false.
		if(response.getStatus() == 0){
			stdout.println("is Saml user: " + (response.isSamlUser() == 1 ? "true" : "false"));
			stdout.println("is OneClick User: " + (response.isOneClickUser() == 1 ? "true" : "false"));
			stdout.println("Security Questions Number: " + response.getSecurityQuestionsNumber());
			stdout.println("is Security Questions Editable: " + (response.isSecurityQuestionsEditable() == 1 ? "true" : "false"));
			stdout.println();
			
			stdout.println("Available Locales: ");
			// Raw map types are used here: each entry prints as key = value, in the map's own
			// iteration order.
			Map map = response.getAvailableLocales();
			for(Iterator iter = map.entrySet().iterator(); iter.hasNext();){
				Map.Entry mapEntry = (Map.Entry)iter.next();
				stdout.println(mapEntry.getKey() + " = " + mapEntry.getValue());
			}
			
			stdout.println();
			stdout.println("Security Questions: ");
			map = response.getSecurityQuestions();
			for(Iterator iter = map.entrySet().iterator(); iter.hasNext();){
				Map.Entry mapEntry = (Map.Entry)iter.next();
				stdout.println(mapEntry.getKey() + " = " + mapEntry.getValue());
			}
		}
		
		return response;
	}
}
