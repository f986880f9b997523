/*
 * Builds a command-line tool that queries message and recipient status and prints one block per
 * recipient. A subclass supplies the request, which is cached, and processArgument fills in paging
 * (-i, -m), sorting (-c, -n) and an optional -r file pattern. processRequest sends the request and
 * prints the summary and each recipient's fields. With -r set, it also Java-serializes each
 * recipient to its own file. A non-zero status is handed to handleLoginError instead of being
 * printed.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.message.GetMessageInformation;
import com.norsarix.sdk.message.MessageAction;
import com.norsarix.sdk.message.MessageInformation;
import com.norsarix.sdk.message.RecipientInformation;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Date;

public abstract class AbstractGetMessageInformationMain extends AbstractMessageActionMain {
	
	private GetMessageInformation getMessageInformation = null;
	/**
	 * Holds the -r pattern while parsing runs; it is read only in processRequest, so parsing has
	 * to come first.
	 */
	private String recipientInfoFileNamePattern = null;
	/**
	 * Override to return an instance of GetMessageInformation.  This method will be invoked only once
	 * @return Instance of GetMessageInformation
	 * @throws Exception
	 */
	protected abstract GetMessageInformation createGetMessageInformation() throws Exception;
	
	/**
	 * Cached lazy creation, shared by getMessageAction, parsing and processRequest. A null result
	 * is re-requested on the next call.
	 */
	protected final GetMessageInformation getGetMessageInformation() throws Exception{
		if(getMessageInformation == null){
			getMessageInformation = createGetMessageInformation();
		}
		return getMessageInformation;
	}
	
	protected MessageAction getMessageAction() throws Exception {
		return getGetMessageInformation();
	}
	
	protected void printCommandLineArguments(PrintStream out){
		super.printCommandLineArguments(out);
		
		out.println("\t-i <int>\tIndex of first item to retrieve where 1 is the first item.");
		out.println("\t-m <int>\tMaximum number of results to retrieve.");
		out.println("\t-c <string>\tColumn name to sort results by.");
		out.println("\t-n <boolean>\tSort direction (1 = ascending, 0 = descending).");
		out.println("\t-r <string>\tFile name pattern to store recipient information where %d is the index.");
	}
	
	/**
	 * The -i and -m values go through Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException out of this method. Each option that is handled returns 2, and a null
	 * value returns 0.
	 */
	protected int processArgument(char param, String value) throws Exception {
		GetMessageInformation request = getGetMessageInformation();
		switch(param){
		case 'i':
			if(value != null){
				request.setStartAt(Integer.parseInt(value));
				return 2;
			}
			break;
		case 'm':
			if(value != null){
				request.setMaxResults(Integer.parseInt(value));
				return 2;
			}
			break;
		case 'c':
			if(value != null){
				request.setSortField(value);
				return 2;
			}
			break;
		case 'n':
			if(value != null){
				try {
					// isTrue may throw IllegalArgumentException. That exception is caught,
					// reported on stderr and turned into -1, unlike the parseInt failures above,
					// which propagate.
					request.setSortAscending(isTrue(value));
					return 2;
				}
				catch(IllegalArgumentException e){
					stderr.println("Sort Direction Error: " + e.getMessage());
					return -1;
				}
			}
			break;
		case 'r':
			if(value != null){
				recipientInfoFileNamePattern = value;
				return 2;
			}
			break;
		default:
			return super.processArgument(param, value);
		}
		return 0;
	}
	
	/**
	 * Only positive timestamps are formatted, using the default time zone. Zero or a negative
	 * value prints None, so for example getReadByDate returning 0 shows None.
	 */
	private String toDateString(long timestamp){
		return timestamp > 0 ? new Date(timestamp).toString() : "None";
	}
	
	protected Response processRequest() throws Exception {
		GetMessageInformation request = getGetMessageInformation();
		MessageInformation response = request.getMessageInformation();

		if(response.getStatus() == 0){
			// The password-expiry lines appear only when the server flagged a warning.
			if(response.getCredentialsExpiredWarning()){
				stdout.println("Password Expiration Warning = True");
				stdout.println("Password Expiration Days = " + response.getCredentialsExpiredDays());
				stdout.println("Password Expiration Link = " + response.getLink());
			}

			// The recipients array is dereferenced for its length without a null check, so it has
			// to be non-null whenever the status is 0.
			RecipientInformation[] recipients = response.getRecipients();
			
			if(response.getMessageId() != null){
				stdout.println("Message ID: " + response.getMessageId());
			}
			
			stdout.println("Start At: " + response.getStartAt());
			stdout.println("Recipient Count: " + response.getRecipientCount());
			// Recipients Returned can be smaller than Recipient Count, because -i and -m page
			// through the full set.
			stdout.println("Recipients Returned: " + recipients.length);
			stdout.println();
			
			for(int i = 0; i < recipients.length; ++i){
				stdout.println("   Message ID            = " + recipients[i].getMessageId());
				stdout.println("   Recipient email       = " + recipients[i].getEmail());
				stdout.println("   Subject               = " + recipients[i].getSubject());
				stdout.println("   Creation date         = " + toDateString(recipients[i].getCreateDate()));
				stdout.println("   Lock status           = " + Boolean.toString(recipients[i].isLocked()));
				stdout.println("   Failed Attempts       = " + recipients[i].getFailedAttempts());
				stdout.println("   Recipient Count       = " + recipients[i].getRecipientCount());
				stdout.println("   Expired               = " + Boolean.toString(recipients[i].isExpired()));
				stdout.println("   Expiry date           = " + toDateString(recipients[i].getExpiryDate()));
				stdout.println("   Opened                = " + Boolean.toString(recipients[i].isOpened()));
				stdout.println("   Last open date        = " + toDateString(recipients[i].getLastOpenDate()));
				stdout.println("   Failed last open date = " + toDateString(recipients[i].getFailedLastOpenDate()));
				stdout.println("   Read By Date          = " + toDateString(recipients[i].getReadByDate()));
				stdout.println("   Delete Date           = " + toDateString(recipients[i].getDeleteDate()));
				stdout.println("   First Open Date       = " + toDateString(recipients[i].getFirstOpenDate()));
				stdout.println("   Status message        = " + recipients[i].getStatusMessage());
				stdout.println("   Message Sensitivity   = " + recipients[i].getMessageSensitivity());
				stdout.println("   Recipient Type        = " + recipients[i].getRecipientType());
				stdout.println("   Message Size          = " + recipients[i].getMessageSize());
				stdout.println("   Attachment Count      = " + recipients[i].getAttachmentCount());
				stdout.println("   Last modified date    = " + toDateString(recipients[i].getLastModifiedDate()));
				stdout.println("   All Properties        = " + recipients[i].getProperties());
				stdout.println();
				
				// Serialize each recipient to its own file, numbered from 1
				if(recipientInfoFileNamePattern != null){
					// The index used is the position in this page plus one, not the absolute start
					// position. So with -i 11, the first recipient shown is still written to
					// rcpt1.bin for the pattern rcpt%d.bin.
					String fileName = recipientInfoFileNamePattern.replaceAll("%d", Integer.toString(i + 1));
					// Each file is overwritten, and the stream is closed only when writeObject
					// succeeds.
					ObjectOutputStream objOut = new ObjectOutputStream(new FileOutputStream(fileName));
					objOut.writeObject(recipients[i]);
					objOut.close();
				}
			}	
		} else {
			// A failed status produces no output here; handleLoginError decides what to report.
			handleLoginError(response);
		}
		
		return response;
	}
	
}
