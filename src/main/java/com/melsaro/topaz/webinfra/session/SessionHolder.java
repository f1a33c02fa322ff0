package com.melsaro.topaz.webinfra.session;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Serializable copy of chosen session attributes, so they can be carried (base64 encoded) to a
 * session of another web application and written into it there.
 */
public class SessionHolder implements Serializable
{
    /**
     * Values must themselves be serializable, or encoding the holder fails with
     * IllegalArgumentException.
     */
    private final Map attributes = new HashMap();

    public void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    /**
     * Copies every held attribute into the given session.
     */
    public void writeSession(HttpSession session)
    {
        for (Iterator iterator = attributes.entrySet().iterator(); iterator.hasNext();)
        {
            Map.Entry entry = (Map.Entry) iterator.next();
            // A session attribute with the same name is overwritten. The order of the writes
            // follows the HashMap.
            session.setAttribute((String) entry.getKey(), entry.getValue());
        }
    }
}
