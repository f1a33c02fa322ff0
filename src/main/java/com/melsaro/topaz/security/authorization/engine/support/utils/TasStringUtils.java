package com.melsaro.topaz.security.authorization.engine.support.utils;

public class TasStringUtils
{

    /**
     * Replaces the first occurence of a substring in a String with specified string and returns the modified string.
     *
     * @param origStr original string.
     * @param replaceableStr the substring to be replaced
     * @param newStr the new substring
     * @return the original string after replacement of the substring
     */
    public static String replaceFirst(String origStr, String replaceableStr, String newStr)
    {
        String fixedStr = origStr;

        // Throws NullPointerException if origStr or replaceableStr is null; an empty
        // replaceableStr matches at index 0, so newStr is prepended.
        int iHigh = origStr.indexOf(replaceableStr);

        if (iHigh > -1)
        {
            StringBuffer sBuff = new StringBuffer();
            sBuff.append(origStr.substring(0, iHigh));
            sBuff.append(newStr);
            // Skips past the matched text; e.g. ("abcabc","bc","X") gives "aXabc", leaving later
            // matches untouched.
            sBuff.append(origStr.substring(iHigh + replaceableStr.length()));
            fixedStr = sBuff.toString();
        }

        return fixedStr;
    }
}
