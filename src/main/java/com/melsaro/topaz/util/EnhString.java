package com.melsaro.topaz.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.BitSet;
import java.util.Vector;

/**
 *
 * Static helper methods for manipulating strings and copying
 * the contents of readers and streams.
 */
public class EnhString
{

    /**
    * Null constructor w/ nothing in it.
    */
    public EnhString()
    {
    }

    /**
    * This method converts an input to a CSV style string.
    *
    * @param input
    * The text to convert to a CSV style string.
    * @return String
    * A string representing "input", but converted to CSV style
    * rules.
    */
    public static String toCSV(String input)
    {
        // Output doubles every quote and wraps the whole value in quotes only when it holds a
        // comma, quote or line break, e.g. a"b becomes "a""b" and a,b becomes "a,b".
        final char quote = '"';
        final char comma = ',';

        StringBuffer sb = new StringBuffer();

        boolean containsCommaOrQuote = false;
        for (int i = 0; i < input.length(); i++)
        {
            sb.append(input.charAt(i));

            // Replace all "'s w/ 2 "'s
            if (input.charAt(i) == quote)
            {
                sb.append(quote);
                containsCommaOrQuote = true;
            }
            else if (input.charAt(i) == comma || input.charAt(i) == '\n' || input.charAt(i) == '\r')
            {
                containsCommaOrQuote = true;
            }
        }

        // If the text has at least one comma, line break or internal ", we need
        // to surround the entire thing with first & last "'s.
        if (containsCommaOrQuote)
        {
            sb.insert(0, quote);
            sb.append(quote);
        }

        return sb.toString();
    }

    /**
    * Returns the contents of a file as a string.
    * @param filename The name of the file to read
    * @return String the contents of the file
    */
    public static String getFileContents(String filename) throws IOException
    {
        // The FileReader decodes with the platform default encoding.
        Reader reader = new FileReader(filename);
        try
        {
            return getContents(reader);
        }
        finally
        {
            reader.close();
        }
    }

    /**
    * Returns the contents of a given reader as a string
    * @param reader
    * @return string
    */

    public static String getContents(Reader reader) throws IOException
    {
        StringBuffer buffer = new StringBuffer();

        getContents(reader, buffer);

        return buffer.toString();
    }

    /** Returns <code>systemId</code> as a file:// URL built from its absolute path,
      * unless it already contains a file:/ or http:// protocol, in which case it is returned unchanged.
      */
    public static String insertFileProtocol(String systemId)
    {
        // Either protocol anywhere in the string, not only at its start, makes it pass through
        // unchanged.
        if (systemId.indexOf("file:/", 0) != -1
            || systemId.indexOf("http://", 0) != -1)
        {
            return systemId;
        }
        File f = new File(systemId);
        String path = f.getAbsolutePath();
        String fs = System.getProperty("file.separator");
        if (fs.length()==1)
        {
            // Convert to '/'
            char sep = fs.charAt(0);
            if (sep != '/')
            {
                // Seperators
                path = path.replace(sep, '/');
            }
            // Make sure the path starts with a slash.
            if (path.charAt(0) != '/')
            {
                path  = new StringBuffer().append('/').append(path).toString();
            }
        }

        // Make this look like a file protocol
        path = new StringBuffer().append("file://").append(path).toString();

        // An empty systemId throws StringIndexOutOfBoundsException here.
        char last_char = systemId.charAt(systemId.length()-1);
        if (last_char == '/' || last_char == '\\')
        {
            // The platform separator is appended, not '/', so on Windows the URL ends in a
            // backslash.
            path = new StringBuffer().append(path).append(fs).toString();
        }

        return path;
    }


    /**
     * Same as getContents(Reader reader), but appends the contents to buffer instead.
    * @param reader The reader to read from
    * @param buffer The StringBuffer to append the contents to
    */

    public static void getContents(Reader reader, StringBuffer buffer) throws IOException
    {
        char[] chr = new char[65536];
        int len;

        // A read of 0 or -1 ends the copy; the reader is not closed.
        while ((len = reader.read(chr)) > 0)
        {
            buffer.append(chr, 0, len);
        }
    }

    /**
    * Copies the contents of a reader to a writer.
    * @param in The reader to read from
    * @param out The writer to write to
    */

    public static void getContents(Reader in, Writer out) throws IOException
    {
        char[] chr = new char[65536];
        int len;

        while ((len = in.read(chr)) > 0)
        {
            out.write(chr, 0, len);
        }
    }

    /**
    * Returns the contents of an inputstream by writing it to an output stream
    * @param in The stream to read from
    * @param out The stream to write to
    */

    public static void getContents(InputStream in, OutputStream out) throws IOException
    {
        byte[] chr = new byte[65536];
        int len;

        // The loop stops at the first read returning 0 or less, and neither stream is closed or
        // flushed.
        while ((len = in.read(chr)) > 0)
        {
            out.write(chr, 0, len);
        }
    }

    /**
    * Splits a string into an array of substrings using a delimiter string.
    * @param str The string to split
    * @param delimiter The delimiter to split by
    */

    public static String[] split(String str, String delimiter)
    {
        // A null string or delimiter yields an empty array, not null.
        if ((null != str) && (null != delimiter))
        {
            int position = 0;
            int nextposition = 0;
            // An empty delimiter matches at every index with zero advance, so the loop never ends.
            int delimiterlen = delimiter.length();
            Vector substrings = new Vector();

            // Adjacent delimiters give empty strings, and a trailing delimiter gives a final empty
            // string. "a,,b" split on "," gives ["a", "", "b"].
            while ((nextposition = str.indexOf(delimiter, position)) != -1)
            {
                // Always true, since indexOf starts searching at position.
                if (nextposition >= position)
                {
                    substrings.add(str.substring(position, nextposition));
                }
                position = nextposition + delimiterlen;
            }

            substrings.add(str.substring(position));
            String[] res = new String[substrings.size()];
            substrings.toArray(res);

            return res;
        }

        return new String[0]; // return empty array

    }

    /**
    * Returns the stack trace of a throwable as a string.
    * @param thrown The throwable to process
    */
    public static String getStackTrace(Throwable thrown)
    {
        StringWriter out = new StringWriter();

        PrintWriter writer = new PrintWriter(out);

        thrown.printStackTrace(writer);

        writer.close();

        return out.toString();
    }

    /**
     * Convenience wrappers around MessageFormat.format
     */
    public static String format(String template, Object arg0)
    {
        return MessageFormat.format(template, arg0);
    }
    public static String format(String template, Object arg0, Object arg1)
    {
        return MessageFormat.format(template, arg0, arg1);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2)
    {
        return MessageFormat.format(template, arg0, arg1, arg2);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3,
                                Object arg4)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3, arg4);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3,
                                Object arg4, Object arg5)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3, arg4, arg5);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3,
                                Object arg4, Object arg5, Object arg6)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3,
                                          arg4, arg5, arg6);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3,
                                Object arg4, Object arg5, Object arg6, Object arg7)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3,
                                          arg4, arg5, arg6, arg7);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3,
                                Object arg4, Object arg5, Object arg6, Object arg7,
                                Object arg8)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3,
                                          arg4, arg5, arg6, arg7, arg8);
    }
    public static String format(String template,
                                Object arg0, Object arg1, Object arg2, Object arg3,
                                Object arg4, Object arg5, Object arg6, Object arg7,
                                Object arg8, Object arg9)
    {
        return MessageFormat.format(template, arg0, arg1, arg2, arg3,
                                          arg4, arg5, arg6, arg7,
                                          arg8, arg9);
    }
    //--------------------------------------------------------
    //                   H A N D L E    E N C O D I N G
    /**
    * If the string contains characters in the range 0x80-0xFF, it is
    * converted to ISO8859-1 bytes and decoded again with the default
    * encoding. Otherwise the string is returned unchanged.
    **/
    public static String GetRequestStrfix(String str)
    {
        if(str == null)
            return str;

        try
        {
            int len = str.length();

            for(int i = 0; i < len; i++)
            {
                char c = str.charAt(i);
                // Only chars 0x80-0xFF trigger the re-decode; the whole string is re-decoded at
                // the first such char.
                if(c > 0x007F && c < 0x0100)
                {
                    //converting to ISO8859-1
                    byte[] tmpBytes = str.getBytes("ISO8859_1");
                    // Decodes with the platform default encoding, so the result depends on the JVM
                    // settings.
                    str = new String(tmpBytes);

                    break;
                }
            }
        }
        catch(UnsupportedEncodingException e)
        {
            //just ignore...
        }
        return str;
    }

    /**
     * Characters that are not percent-encoded by encodeURL.
     **/
    static BitSet dontNeedEncoding = new BitSet(256);
    static
    {
        int i;
        for (i = 'a'; i <= 'z'; i++)
        {
            dontNeedEncoding.set(i);
        }
        for (i = 'A'; i <= 'Z'; i++)
        {
            dontNeedEncoding.set(i);
        }
        for (i = '0'; i <= '9'; i++)
        {
            dontNeedEncoding.set(i);
        }
        // Space is kept in the set only so the loop can turn it into '+'.
        dontNeedEncoding.set(' '); /* encoding a space to a + is done
                                      in encodeURL() */
        dontNeedEncoding.set('-');
        dontNeedEncoding.set('_');
        dontNeedEncoding.set('.');
        dontNeedEncoding.set('*');
    }

    /**
     * Encode a URL using the given character encoding
     * (the platform default if it is empty or null).
     */
    public static String encodeURL(String str, String enc)
    {
        // Null check
        if (str == null) return null;

        StringBuffer out = new StringBuffer("");

        if ((enc == null) || (enc.length() == 0))
                    enc = java.nio.charset.Charset.defaultCharset().name();

        byte[] s;
        try
        {
            s = str.getBytes(enc);
        }
        catch (UnsupportedEncodingException e)
        {
            // An unknown encoding yields null instead of an exception.
            return null;
        }

        for (int i = 0; i < s.length; i++)
        {
            int c = (int)s[i];
            // Maps signed bytes to 0..255, e.g. -61 becomes 195 which is written as %C3.
            c = (c+256) % 256;
            if (dontNeedEncoding.get(c))
            {
                if (c == ' ') c = '+';
                out.append((char)c);
            }
            else
            {
                out.append('%');
                // Pads single-digit hex, e.g. 10 becomes %0A.
                if (c < 16)
                    out.append('0').append(Integer.toHexString(c).toUpperCase());
                else
                    out.append(Integer.toHexString(c).toUpperCase());
            }
        }
        return out.toString();
    }
    /**
     * Given a string and a substring to replace, replace the first
     * occurance of the substring with a new substring.
     */

    public static String replaceSubStr(String origStr,
                                       String replaceableSubStr,
                                       String newSubStr)
    {
        // Find the occurrance of the substring to be replaced.
        int iTmp = origStr.indexOf(replaceableSubStr);

        // If the substring to be replaced does not exist, return.
        if (iTmp == -1)
            return origStr;

        // Copy the LHS of the original string.
        String strTmp = origStr.substring(0, iTmp);

        // Append the substring to be replaced with the  new substring to the
        // LHS portion of the original string.
        strTmp = new StringBuffer().append(strTmp).append(newSubStr).toString();

        // Append the remaining substring.
        return   new StringBuffer().append(strTmp).append(origStr.substring(iTmp +
                                  replaceableSubStr.length(),
                                  origStr.length())).toString();
    }

    /**
     * Replaces every occurrence of replaceableStr in origStr with newStr.
     */
    public static String replaceStr(String origStr, String replaceableStr,
                                    String newStr)
    {
        // iHigh is the next search start and iLow the start of text not yet copied; they are equal
        // after each replacement.
        StringBuffer sb = new StringBuffer(origStr.length() + 20);
        int iLow = 0;
        int iHigh = 0;
        // An empty replaceableStr matches at the same index forever, so the loop never ends.
        while (origStr.indexOf(replaceableStr,iHigh) > -1)
        {
            iHigh = origStr.indexOf(replaceableStr,iHigh);
            sb.append(origStr.substring(iLow,iHigh)).append(newStr);
            iHigh+=replaceableStr.length();
            iLow = iHigh;
        }
        // Text after the last match is copied; with no match this is the whole string.
        sb.append(origStr.substring(iHigh));
        return sb.toString();
    }
}
