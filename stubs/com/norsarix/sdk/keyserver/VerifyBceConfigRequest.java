/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.KeyServer;

import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyName;

import org.w3c.dom.NodeList;

public class VerifyBceConfigRequest extends BceConfigRequest
{
	/**
	 * 0 when the configuration carries the key server's signature for this user, else 8.
	 */
	public VerifyBceConfigResponse verify()
	{
		VerifyBceConfigResponse response = new VerifyBceConfigResponse();
		try
			{
				if (userEmail == null)
					throw new KeyServer.Failure(3, "User email required");
				NodeList signatures = KeyServer.parseXml(bceConfigXml).getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
				if (signatures.getLength() == 0)
					throw new KeyServer.Failure(8, "Signature not valid: the configuration is not signed");
				DOMValidateContext context = new DOMValidateContext(KeyServer.keyPair().getPublic(), signatures.item(0));
				XMLSignature signature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
				String signer = ((KeyName) signature.getKeyInfo().getContent().get(0)).getName();
				if (!signer.equalsIgnoreCase(userEmail))
					throw new KeyServer.Failure(8, "Signature not valid: signed for " + signer + ", not " + userEmail);
				if (!signature.validate(context))
					throw new KeyServer.Failure(8, "Signature not valid: the configuration was changed after signing");
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
