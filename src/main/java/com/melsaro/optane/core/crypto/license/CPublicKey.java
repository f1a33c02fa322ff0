/*
 * Turns X.509-encoded bytes into an RSA public key and checks SHA1withRSA signatures of streamed
 * data against it. Any exception raised on the way, such as a bad key encoding or an I/O error,
 * comes back as CTdException.
 */
package com.melsaro.optane.core.crypto.license;

import com.melsaro.optane.core.CTdException;

import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * The public half of a key pair, used to check signatures made with CPrivateKey.
 */
class CPublicKey extends CKey
{
    CPublicKey(String keyText)
            throws CTdException
    {
        super(keyText);
    }

    Key generateKey(byte[] data)
            throws CTdException
    {
        try
        {
            // The bytes must be a DER SubjectPublicKeyInfo, as X509EncodedKeySpec expects;
            // anything else fails in generatePublic.
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(data);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(keySpec);
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to build public key", e);
        }
    }

    /**
     * @return true if signature is the SHA1withRSA signature of the bytes of data
     */
    public boolean checkSignature(byte[] signature, InputStream data)
            throws CTdException
    {
        try
        {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify((PublicKey) m_privateKey);
            byte[] buffer = new byte[1024];
            int read;
            // Reads 1024-byte chunks until read returns -1, so the whole stream is hashed without
            // being held in memory; the stream is not closed here.
            while ((read = data.read(buffer)) > 0)
            {
                verifier.update(buffer, 0, read);
            }
            return verifier.verify(signature);
        }
        catch (Exception e)
        {
            throw new CTdException("Failed to check signature", e);
        }
    }
}
