/* Stand-in for the SDK and its key server, not the real library: see README.md. */
package com.norsarix.sdk.keyserver;

import com.norsarix.sdk.common.KeyServer;

import java.util.Arrays;
import java.util.Collections;

import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;

import org.w3c.dom.Document;

public class SignBceConfigRequest extends BceConfigRequest
{
	/**
	 * Signs the configuration for an enrolled user with an enveloped XML signature under the key server's RSA
	 * key; the KeyName is the user.
	 */
	public SignBceConfigResponse sign()
	{
		SignBceConfigResponse response = new SignBceConfigResponse();
		try
			{
				if (userEmail == null)
					throw new KeyServer.Failure(3, "User email required");
				if (KeyServer.user(userEmail) == null)
					throw new KeyServer.Failure(11, "User needs to register", KeyServer.link("register.html"));
				Document document = KeyServer.parseXml(bceConfigXml);
				XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
				DigestMethod digest = factory.newDigestMethod(DigestMethod.SHA256, null);
				// The KeyInfo, which names the user, is signed with the document.
				Reference[] references = { factory.newReference("", digest,
						Collections.singletonList(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)), null, null),
						factory.newReference("#KeyInfo", digest) };
				SignedInfo signedInfo = factory.newSignedInfo(
						factory.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
						factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), Arrays.asList(references));
				KeyInfoFactory keyInfo = factory.getKeyInfoFactory();
				factory.newXMLSignature(signedInfo, keyInfo.newKeyInfo(Collections.singletonList(keyInfo.newKeyName(userEmail)), "KeyInfo"))
						.sign(new DOMSignContext(KeyServer.keyPair().getPrivate(), document.getDocumentElement()));
				response.signed = KeyServer.xmlString(document);
			}
		catch (Exception e)
			{
				response.fail(e);
			}
		return response;
	}
}
