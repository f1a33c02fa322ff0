/*
 * Turns Base64 key text into a Key in each constructor: the text is read whole, decoded and passed
 * to the subclass's generateKey, and the result is stored for the subclass. Reading errors become
 * a CTdException with the cause attached.
 */
package com.melsaro.optane.core.crypto.license;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.utils.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.Key;

/**
 * A key read from its Base64 text (given as a string, a file or a stream); the subclass turns the
 * decoded bytes into the key.
 */
abstract class CKey
{
    /** The key built by generateKey */
    protected Key m_privateKey;

    CKey(String keyText)
            throws CTdException
    {
        // generateKey runs from the constructor, before the subclass's field initialisers, so it
        // must not depend on subclass fields.
        m_privateKey = generateKey(Base64.decode(keyText));
    }

    CKey(File file)
            throws CTdException
    {
        try
        {
            InputStream is = new FileInputStream(file);
            try
            {
                m_privateKey = generateKey(Base64.decode(readText(is)));
            }
            finally
            {
                // This constructor closes its own stream even when decoding or key generation
                // fails; the stream constructor leaves closing to the caller.
                is.close();
            }
        }
        catch (IOException e)
        {
            throw new CTdException("Failed to read key file " + file, e);
        }
    }

    CKey(InputStream is)
            throws CTdException
    {
        try
        {
            m_privateKey = generateKey(Base64.decode(readText(is)));
        }
        catch (IOException e)
        {
            throw new CTdException("Failed to read key", e);
        }
    }

    private static String readText(InputStream is) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int read;
        // Reads until the stream reports its end, collecting every byte before decoding.
        while ((read = is.read(buffer)) > 0)
        {
            out.write(buffer, 0, read);
        }
        // ISO-8859-1 maps each byte to one char, so the Base64 text passes through unchanged.
        return out.toString("ISO-8859-1");
    }

    abstract Key generateKey(byte[] data)
            throws CTdException;
}
