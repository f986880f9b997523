/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.common;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class EnvelopeRequest extends Request
{
	private String configFile = null;
	private String configContent = null;
	private Map config = null;

	public void setEnvelopeConfigFile(String configFile)
	{
		this.configFile = configFile;
	}

	public void setEnvelopeConfigContent(String configContent)
	{
		this.configContent = configContent;
	}

	public void addEnvelopeConfig(Map options)
	{
		if (config == null)
			config = new HashMap();
		config.putAll(options);
	}

	/**
	 * The effective envelope options: envelope.properties, overlaid by the -p file in the key server's
	 * folder (4 when missing), then the -j content, then the -o maps.
	 */
	protected Map options() throws Exception
	{
		Properties options = KeyServer.resource("envelope.properties");
		if (configFile != null)
			{
				Properties file = KeyServer.load(new File(KeyServer.dir(), configFile));
				if (file == null)
					throw new KeyServer.Failure(4, "Envelope configuration file not found: " + configFile);
				options.putAll(file);
			}
		if (configContent != null)
			options.load(new StringReader(configContent));
		if (config != null)
			options.putAll(config);
		return new TreeMap(options);
	}

	protected static String[] locales(Map options)
	{
		return ((String) options.get("locales")).trim().split("\\s*,\\s*");
	}
}
