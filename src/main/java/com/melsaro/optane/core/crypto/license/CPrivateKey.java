/*
 * Holds an RSA private key built through CKey from text, a file or a stream, and signs strings
 * with it. generateKey turns raw bytes into a PKCS#8 RSA key. makeSignature signs a string's
 * default-charset bytes with SHA1withRSA using the inherited m_privateKey and returns Base64,
 * which CLicenseSigner inserts into the license.
 */
package com.melsaro.optane.core.crypto.license;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.utils.Base64;

import java.io.File;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.EncodedKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;

class CPrivateKey extends CKey
{
    CPrivateKey(String keyText)
            throws CTdException
    {
        super(keyText);
    }

    CPrivateKey(File file)
            throws CTdException
    {
        super(file);
    }

    CPrivateKey(InputStream is)
            throws CTdException
    {
        super(is);
    }

    /**
     * Any failure, such as bytes that are not PKCS#8 or no RSA factory, is rethrown as
     * CTdException.
     */
    Key generateKey(byte[] data)
            throws CTdException
    {
        try
        {
            // create the private key
            EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(data);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePrivate(keySpec);
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to build private key", e);
        }
        // never reach here
    }

    public String makeSignature(String xmlMessage)
            throws CTdException
    {
        try
        {
            // create signature
            Signature signature = Signature.getInstance("SHA1withRSA");
            // The cast needs m_privateKey to be a PrivateKey. Anything else fails here and is
            // wrapped by the catch below.
            signature.initSign((PrivateKey)m_privateKey);

            // sign the xml
            byte[] messageBytes = xmlMessage.getBytes();
            // getBytes uses the default charset, the same as checkLicense uses before verifying,
            // so both sides process the same bytes.
            signature.update(messageBytes, 0, messageBytes.length);
            byte[] signatureBytes = signature.sign();

            // make string
            return Base64.encodeBytes(signatureBytes);
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to make signature for given input", e);
        }
        // never reach here
    }
}
