/*
 * Builds a command-line tool that fetches localized message text and prints it or writes it to
 * files. A subclass supplies the request, which is cached so that parsing and sending use one
 * instance. The optional -e pattern switches the HTML and text bodies from console output to one
 * file per locale. The supported-locale list is always printed to stdout.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.GetLocalizedText;
import com.norsarix.sdk.common.LocalizedText;
import com.norsarix.sdk.common.Response;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public abstract class AbstractGetLocalizedTextMain extends AbstractEnvelopeRequestMain {
	
	private GetLocalizedText getLocalizedText = null;
	private String messageBodyFileName = null;
	
	/**
	 * Override to return an instance of GetLocalizedText.  This method will be invoked only once
	 * @return Instance of GetLocalizedText
	 * @throws Exception
	 */
	protected abstract GetLocalizedText createGetLocalizedText() throws Exception;
	
	/**
	 * Creates the request on first use and then returns the cached instance. A null from the
	 * factory leads to another call next time.
	 */
	protected final GetLocalizedText getGetLocalizedText() throws Exception{
		if(getLocalizedText == null){
			getLocalizedText = createGetLocalizedText();
		}
		return getLocalizedText;
	}
	
	protected final EnvelopeRequest getEnvelopeRequest() throws Exception {
		return getGetLocalizedText();
	}
	
	protected void printCommandLineArguments(PrintStream out){
		super.printCommandLineArguments(out);
		
		out.println("\t-e < file>\tFile name pattern, where %l is the locale " +
				"and %e is the file extension to save message bodies.");
	}
	
	/**
	 * The request is created here even though -e only sets a field, so the factory runs during
	 * argument parsing. A null -e value returns 0.
	 */
	protected int processArgument(char param, String value) throws Exception {
		getGetLocalizedText();
		switch(param){
		case 'e':
			if(value != null){
				messageBodyFileName = value;
				return 2;
			}
			break;
		default:
			return super.processArgument(param, value);
		}
		return 0;
	}
	
	protected Response processRequest() throws Exception {
		GetLocalizedText request = getGetLocalizedText();
		LocalizedText response = request.getText();

		if(response.getStatus() == 0){
			stdout.println("Supported Locales");
			stdout.println("-----------------");
			Map map = response.getSupportedLocales();
			for(Iterator iter = map.entrySet().iterator(); iter.hasNext();){
				Map.Entry mapEntry = (Map.Entry)iter.next();
				stdout.println(mapEntry.getKey() + " = " + mapEntry.getValue());
			}
			
			// With a pattern set, the section headers are left out, because the bodies go to files
			// instead of stdout.
			if(messageBodyFileName == null){
				stdout.println("\nHTML Message Body");
				stdout.println("-----------------");
			}
			map = response.getMessageBodyHTML();
			for(Iterator iter = map.entrySet().iterator(); iter.hasNext();){
				Map.Entry mapEntry = (Map.Entry)iter.next();
				String locale = (String)mapEntry.getKey();
				if(messageBodyFileName == null){
					stdout.println(locale + " = " + mapEntry.getValue());
				} else {
					// The file name comes from substituting %l with the locale and then %e with
					// html, so the pattern body_%l.%e and locale en give body_en.html. Each file
					// is written in the STRING_ENCODING charset, and an existing file is
					// overwritten.
					PrintStream out = new PrintStream(messageBodyFileName.replaceAll("%l", locale).replaceAll("%e", "html"), AbstractRequestMain.STRING_ENCODING);
					out.print(mapEntry.getValue());
					out.close();
				}
			}
			
			if(messageBodyFileName == null){
				stdout.println("\nText Message Body");
				stdout.println("-----------------");
			}
			// The text bodies follow the same console-or-file rule as the HTML bodies, but %e
			// becomes txt, so body_%l.%e gives body_en.txt.
			map = response.getMessageBodyText();
			for(Iterator iter = map.entrySet().iterator(); iter.hasNext();){
				Map.Entry mapEntry = (Map.Entry)iter.next();
				String locale = (String)mapEntry.getKey();
				if(messageBodyFileName == null){
					stdout.println(locale + " = " + mapEntry.getValue());
				} else {
					PrintStream out = new PrintStream(messageBodyFileName.replaceAll("%l", locale).replaceAll("%e", "txt"), AbstractRequestMain.STRING_ENCODING);
					out.print(mapEntry.getValue());
					out.close();
				}
			}
			
		}
		
		return response;
	}
	
}
