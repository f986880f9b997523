/*
 * Builds a command-line tool that asks for a user's authentication and single sign-on settings. A
 * subclass supplies the request, which is created once and cached. processArgument sets the user's
 * e-mail (-u) and an optional SDK assertion consumer URL (-l). processRequest sends the request
 * and prints the returned SAML and SSO fields when the status is 0.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.UserAuthInfoRequest;
import com.norsarix.sdk.keyserver.UserAuthInfoResponse;

import java.io.PrintStream;

public abstract class AbstractGetUserAuthInfoMain extends AbstractEnvelopeRequestMain {
	
	private UserAuthInfoRequest userAuthInfoRequest = null;
	
	/**
	 * Override to return an instance of UserAuthInfoRequest.  This method will be invoked only once
	 * @return Instance of UserAuthInfoRequest
	 * @throws Exception
	 */
	protected abstract UserAuthInfoRequest createUserAuthInfoRequest() throws Exception;
	
	/**
	 * Cached lazy creation keeps one request shared by parsing, getEnvelopeRequest and
	 * processRequest. A null return is retried later.
	 */
	protected final UserAuthInfoRequest getUserAuthInfoRequest() throws Exception{
		if(userAuthInfoRequest == null){
			userAuthInfoRequest = createUserAuthInfoRequest();
		}
		return userAuthInfoRequest;
	}
	
	protected final EnvelopeRequest getEnvelopeRequest() throws Exception {
		return getUserAuthInfoRequest();
	}
	
	protected void printCommandLineArguments(PrintStream out){
		super.printCommandLineArguments(out);
		
		out.println("\t-u <email>\tUser e-mail.");
		out.println("\t-l <url>\tSDK assertion customer URL (optional).");
	}
	
	/**
	 * Returns 2 for a -u or -l that carries a value, returns 0 when the value is null, and defers
	 * all other letters to the superclass.
	 */
	protected int processArgument(char param, String value) throws Exception {
		UserAuthInfoRequest request = getUserAuthInfoRequest();
		switch(param){
		case 'u':
			if(value != null){
				request.setEmailAddress(value);
				return 2;
			}
			break;
		case 'l':
			if(value != null){
				request.setSdkAssertionConsumerURL(value);
				return 2;
			}
			break;
		default:
			return super.processArgument(param, value);
		}
		return 0;
	}
	
	protected Response processRequest() throws Exception {
		UserAuthInfoRequest request = getUserAuthInfoRequest();
		UserAuthInfoResponse response = request.getUserAuthInfo();
		
		// On a non-zero status nothing is printed, but the response is still returned. isSamlUser
		// prints true only for 1, and the other fields print as returned, including null.
		if(response.getStatus() == 0){
			stdout.println("is SAML user: " + (response.isSamlUser() == 1 ? "true" : "false"));
			stdout.println("SAML version: " + response.getSamlVersion());
			stdout.println("Identity Provider URL: " + response.getIdentityProviderURL());
			stdout.println("Identity Provider Identifier: " + response.getIdentityProviderIdentifier());
			stdout.println("WebSafe Assertion Consumer URL: " + response.getAssertionConsumerURL());
			stdout.println("SDK Assertion Consumer URL: " + response.getSdkAssertionConsumerURL());
			stdout.println("Identity Provider Logout URL: " + response.getIdentityProviderLogoutURL());
			stdout.println("Email Attribute Name: " + response.getEmailAttributeName());
			stdout.println("SSO enabled date: " + response.getSsoEnableDate());
			stdout.println("SSO URL: " + response.getSsoURL());
			stdout.println("Id HTML SAML Response: " + response.getIdHtmlSamlResponse());
			stdout.println();
		}
		
		return response;
	}
	
}
