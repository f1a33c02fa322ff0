package com.melsaro.topaz.admincenter.core.bizprocess.admincenter;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.apache.log4j.Category;

/**
 * A Wrapper class around HttpSession object, whose purpose is to filter specific parameter names
 * (which are attributes of the session) when they are passed.
 */

public class SessionAttributesWrapper implements Serializable {
    // A list of the keys which are allowed to be tranfered
    private static ArrayList allowedKey = new ArrayList();
    /**
     * Suffix rules: a name passes if it ends with any entry, so "x_active_profile" matches
     * "_active_profile".
     */
    private static SuffixAllowedKeys allowedEndsWithKeys;

    static {
        allowedKey.add("user_settings");
        allowedKey.add("login_context");
        allowedKey.add("BV_SERVER_NAME");
        allowedKey.add("ACTIVE_PROFILE_TYPE");
        allowedKey.add("com.melsaro.topaz.admincenter.Date");
        allowedKey.add("com.melsaro.topaz.admincenter.Dummy");

        allowedEndsWithKeys = new SuffixAllowedKeys();

        allowedEndsWithKeys.add("_active_profile");
    }

    HashMap _parameters;

    /**
     * Creates a new list of parameters (HashMap) from another list of parameters
     */
    public SessionAttributesWrapper(HashMap map) {
        _parameters = map;
    }

    /**
     * Creates a new list of parameters (HashMap) from the given session taking only these attributes
     * with allowed name.
     *
     * @see this.allowedKey
     */
    public SessionAttributesWrapper(HttpSession session) {
        _parameters = new HashMap();

        // Caches the Class in a static field on first use; loadClass turns a missing class into
        // NoClassDefFoundError.
        Category cat = Log4jCategoryFactory.getInstance(sessionAttributesWrapperClass == null ? (sessionAttributesWrapperClass = loadClass(
                "com.melsaro.topaz.admincenter.core.bizprocess.admincenter.SessionAttributesWrapper")) : sessionAttributesWrapperClass);

        Enumeration e = session.getAttributeNames();
        while (e.hasMoreElements()) {
            String parameter = e.nextElement().toString();

            // Exact-name match or suffix match. Any other attribute is only logged at debug level
            // and never copied.
            if (allowedKey.contains(
                    parameter) || allowedEndsWithKeys.contains(parameter)) {
                Object value = session.getAttribute(parameter);

                // Try and write the object to ensure we can process the object.
                if (value instanceof Serializable) {
                    // The bytes are thrown away. Writing is only a probe, so a value that holds a
                    // non-serializable field is caught here rather than later. Null and
                    // non-Serializable values are dropped without any log.
                    ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
                    ObjectOutputStream oos = null;
                    try {
                        oos = new ObjectOutputStream(byteArray);
                        oos.writeObject(value);
                        // Stored only after writeObject succeeds, so the map holds only values
                        // that serialized once.
                        _parameters.put(parameter, value);

                    } catch (IOException ex) {
                        cat.warn(value + " cannot be passesd!");
                    }

                }

            } else {
                cat.debug("Ignoring attribute: " + parameter);
            }

        }
    }

    /**
     * Transfers the list of parameters to the given session.
     *
     * @param overwrite If set to true, all the new attributes will overwrite the previous ones
     * which had the same name.  (if they did)
     */
    public void setParametersToSession(HttpSession session, boolean overwrite) {
        Iterator parameters = _parameters.keySet().iterator();
        while (parameters.hasNext()) {
            String paramStr = parameters.next().toString();

            // Absent names are always set. Present names are kept if overwrite is false, else
            // removed and then set.
            if (session.getAttribute(paramStr) == null) {
                //is not defined. just pass.
            } else if (!overwrite) {
                continue;
            } else {
                session.removeAttribute(paramStr);
            }

            session.setAttribute(paramStr, _parameters.get(paramStr));
        }
    }

    /**
     * Serializes the whole wrapper, including _parameters. Pair with readObject on the same bytes.
     */
    public void writeObject(ByteArrayOutputStream byteArray) throws IOException {
        ObjectOutputStream oos = null;
        oos = new ObjectOutputStream(byteArray);
        oos.writeObject(this);
    }

    /**
     * Returns the list of parameters to be passed.
     */
    public static SessionAttributesWrapper readObject(InputStream session) throws InvalidClassException, IOException,
            ClassNotFoundException {
        // Reads exactly one object. A stream holding any other type fails the cast with
        // ClassCastException.
        ObjectInputStream ois = new ObjectInputStream(session);
        SessionAttributesWrapper sessionWrapper = null;
        sessionWrapper = (SessionAttributesWrapper) ois.readObject();
        return sessionWrapper;
    }


    /**
     * List that accepts only Strings (add returns false otherwise). contains means "ends with some
     * entry", not equality, and casts its argument to String.
     */
    static class SuffixAllowedKeys extends ArrayList {

        public SuffixAllowedKeys() {
        }

        public boolean add(Object o) {
            if (!(o instanceof String)) {
                return false;
            }
            return super.add(o);
        }

        public boolean contains(Object elem) {
            String Obj = null;
            Iterator iter = super.iterator();
            String elemString = (String) elem;
            while (iter.hasNext()) {
                Obj = (String) iter.next();
                if (elemString.endsWith(Obj)) {
                    return true;
                }

            }
            return false;
        }

    }

    static Class sessionAttributesWrapperClass;

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
