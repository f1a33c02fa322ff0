package com.melsaro.topaz.webinfra.session;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

/**
 * Turns a serializable object into a base64 string fit for a request parameter, and back; only a
 * SessionHolder of the user's settings is read back.
 */
public class Base64Encoder
{
    /**
     * The classes a SessionHolder of "user_settings" is written with; any other class is refused.
     */
    private static final ObjectInputFilter SESSION_CLASSES = ObjectInputFilter.Config.createFilter(
        "com.melsaro.topaz.webinfra.session.SessionHolder;java.util.HashMap;java.util.Map$Entry;com.melsaro.topaz.site.utils.profile.UserSettings;"
        + "com.melsaro.topaz.webinfra.session.SessionUserDataImpl;com.melsaro.topaz.util.session.BasicUserDataImpl;"
        + "java.util.Locale;java.util.TimeZone;sun.util.calendar.ZoneInfo;com.melsaro.topaz.security.authentication.tmc.TMCLoginContext;"
        + "com.melsaro.topaz.security.authentication.aw.AWLoginContext;!*");

    /**
     * @return the URL-safe base64 form of the serialized object
     */
    public static String encode(Serializable object)
    {
        try
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return Base64.getUrlEncoder().encodeToString(bytes.toByteArray());
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("failed to encode " + object.getClass().getName() + ": " + e.getMessage());
        }
    }

    /**
     * @return the session holder read back from a string made by encode, or null if the string is not
     * one or holds a class other than those of SESSION_CLASSES
     */
    public static Object decode(String encoded)
    {
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(encoded)));
            in.setObjectInputFilter(SESSION_CLASSES);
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
            return null;
        }
    }
}
