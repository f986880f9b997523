/*
 * Builds a command-line tool that asks the key server for its version information. A subclass
 * supplies the request, which is created once and cached. getEnvelopeRequest exposes it to the
 * superclass, and processRequest sends it and prints every entry of the returned map as key =
 * value when the status is 0.
 */
package com.norsarix.test;

import com.norsarix.sdk.common.EnvelopeRequest;
import com.norsarix.sdk.common.Response;
import com.norsarix.sdk.keyserver.GetKeyserverVersion;
import com.norsarix.sdk.keyserver.KeyserverVersion;

import java.util.Iterator;
import java.util.Map;

public abstract class AbstractGetKeyserverVersionMain extends AbstractEnvelopeRequestMain {
	
	private GetKeyserverVersion getKeyserverVersion = null;
	
	/**
	 * Override to return an instance of GetKeyserverVersion.  This method will be invoked only once
	 * @return Instance of GetKeyserverVersion
	 * @throws Exception on error
	 */
	protected abstract GetKeyserverVersion createGetKeyserverVersion() throws Exception;
	
	/**
	 * Lazy, cached creation, so the superclass and processRequest share one instance. A null from
	 * the factory is retried on the next call.
	 */
	protected final GetKeyserverVersion getGetKeyserverVersion() throws Exception{
		if(getKeyserverVersion == null){
			getKeyserverVersion = createGetKeyserverVersion();
		}
		return getKeyserverVersion;
	}
	
	protected final EnvelopeRequest getEnvelopeRequest() throws Exception {
		return getGetKeyserverVersion();
	}
	
	protected Response processRequest() throws Exception {
		GetKeyserverVersion request = getGetKeyserverVersion();
		KeyserverVersion response = request.getKeyserverVersion();
		
		// The map is printed only for status 0. The response is returned regardless, so the caller
		// can inspect a failure.
		if(response.getStatus() == 0){
			Map map = response.getMap();
			for(Iterator iter = map.entrySet().iterator(); iter.hasNext();){
				Map.Entry mapEntry = (Map.Entry)iter.next();
				stdout.println(mapEntry.getKey() + " = " + mapEntry.getValue());
			}
		}
		
		return response;
	}
	
}
