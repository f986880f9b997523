/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class LocalizedText extends BaseResponse
{
	final Map locales = new LinkedHashMap();
	final Map html = new LinkedHashMap();
	final Map text = new LinkedHashMap();

	public Map getSupportedLocales()
	{
		return locales;
	}

	public Map getMessageBodyHTML()
	{
		return html;
	}

	public Map getMessageBodyText()
	{
		return text;
	}
}
