/*
 * Converts between frecs and plain key/value tables: a Hashtable becomes a one-record frec, and
 * the attributes of a frec's next record become Properties.
 */
package com.melsaro.optane.core.frec;

import com.melsaro.optane.core.CTdException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Frec helper utilities <br>
 *
 */
public final class CFrecUtile {
    private CFrecUtile() {
    }

    public static IFileRec stringsHashTableToFrec(Hashtable ht) throws CTdException {
        CFileRec fr = null;

        fr = new CFileRec();
        fr.addNewRecord();

        Enumeration hten = ht.keys();

        String name;
        while (hten.hasMoreElements()) {
            // Keys are cast to String, so a non-String key throws ClassCastException.
            name = (String) hten.nextElement();
            fr.addItem(name, ht.get(name));
        }
        return fr;
    }

    public static Properties frecToProperties(IFileRec frec) throws CTdException {
        Properties p = new Properties();
        // The cursor is advanced first, so values come from the record after the current one.
        frec.moveToNextRecord();
        for (int i = 0; i < frec.getNumberOfAttributes(); i++) {
            p.put(frec.getAttributeName(i), frec.getValue(i));
        }

        return p;
    }

    public static boolean isFrec(String s) {
        // Null or empty text counts as a frec; otherwise only a '{' at index 0 does, since leading
        // blanks are not skipped.
        if ((s == null) || (s.length() == 0) || (s.charAt(0) == '{')) {
            return true;
        } else {
            return false;
        }
    }
}
