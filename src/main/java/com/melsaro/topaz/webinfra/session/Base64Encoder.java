package com.melsaro.topaz.webinfra.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Turns a serializable object into a base64 string fit for a request parameter, and back.
 */
public class Base64Encoder
{
    /**
     * @return the URL-safe base64 form of the serialized object
     */
    public static String encode(Serializable object)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The stream must be closed before toByteArray. Until then it may still hold buffered
            // bytes, and the output would be cut short.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            // The URL-safe alphabet uses '-' and '_' in place of '+' and '/', so the value can go
            // into a request parameter.
            return Base64.getUrlEncoder().encodeToString(bytes.toByteArray());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("failed to encode " + object.getClass().getName() + ": " + e.getMessage());
        }
    }

    /**
     * @return the object read back from a string made by encode, or null if the string is not one
     */
    public static Object decode(String encoded)
    {
        try
        {
            // Only the URL-safe alphabet decodes. A string with '+' or '/' throws
            // IllegalArgumentException and yields null.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(encoded)));
            try
            {
                return in.readObject();
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException | ClassNotFoundException | IllegalArgumentException e)
        {
            // Bad base64, a broken stream and an unknown class all end up as null. So does an
            // encoded null object.
            return null;
        }
    }
}
