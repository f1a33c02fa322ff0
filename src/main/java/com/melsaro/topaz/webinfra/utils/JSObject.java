/*
 * Builds JavaScript source text from a Java value in one recursive pass. append chooses a form by
 * the value's runtime type and calls itself for array elements, collection items, map values and
 * bean properties, all writing into one shared StringBuffer. Both encode methods start that pass:
 * the one-argument form always quotes with double quotes, and the other wraps the literal in an
 * assignment. Every string, including each map key, is escaped by appendString.
 */
package com.melsaro.topaz.webinfra.utils;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Writes a Java object as a JavaScript literal: strings, numbers and booleans as they are, arrays,
 * collections and iterators as arrays, maps and beans (their readable properties) as objects.
 */
public class JSObject
{
    /**
     * The quote character strings are written with.
     */
    public static final class EnumStringQuotes
    {
        /**
         * The private constructor makes these two the only instances, so quote styles can be
         * compared with ==.
         */
        public static final EnumStringQuotes DOUBLE = new EnumStringQuotes('"');
        public static final EnumStringQuotes SINGLE = new EnumStringQuotes('\'');

        private final char quote;

        private EnumStringQuotes(char quote)
        {
            this.quote = quote;
        }

        public char getQuote()
        {
            return quote;
        }

        /**
         * @return SINGLE for a single quote, DOUBLE for anything else
         */
        public static EnumStringQuotes getInstance(char quote)
        {
            return quote == '\'' ? SINGLE : DOUBLE;
        }
    }

    public static String encode(Object object)
    {
        StringBuffer buffer = new StringBuffer();
        // A list holding "a" and 1 comes out as ["a",1].
        append(buffer, object, EnumStringQuotes.DOUBLE);
        return buffer.toString();
    }

    /**
     * @return the statement assigning the literal to the given variable, declaring it with var
     *         when asked
     */
    public static String encode(Object object, String variableName, boolean declare, EnumStringQuotes quotes)
    {
        StringBuffer buffer = new StringBuffer();
        if (declare)
        {
            buffer.append("var ");
        }
        // For example, encode(5, "x", true, SINGLE) gives var x = 5; and with declare false it
        // gives x = 5;.
        buffer.append(variableName).append(" = ");
        append(buffer, object, quotes);
        buffer.append(';');
        return buffer.toString();
    }

    private static void append(StringBuffer buffer, Object object, EnumStringQuotes quotes)
    {
        // The order of the checks decides the form: a value that is both a Collection and a Map is
        // written as an array, and anything matching none of them is read as a bean.
        if (object == null)
        {
            buffer.append("null");
        }
        else if (object instanceof Number || object instanceof Boolean)
        {
            buffer.append(object);
        }
        else if (object instanceof CharSequence || object instanceof Character)
        {
            appendString(buffer, object.toString(), quotes.getQuote());
        }
        else if (object.getClass().isArray())
        {
            buffer.append('[');
            // Array.get boxes primitive elements, so primitive arrays work too: new int[] {1, 2}
            // gives [1,2].
            for (int i = 0; i < Array.getLength(object); i++)
            {
                if (i > 0)
                {
                    buffer.append(',');
                }
                append(buffer, Array.get(object, i), quotes);
            }
            buffer.append(']');
        }
        else if (object instanceof Collection)
        {
            appendIterator(buffer, ((Collection) object).iterator(), quotes);
        }
        else if (object instanceof Iterator)
        {
            // An iterator passed in is used up by the encoding.
            appendIterator(buffer, (Iterator) object, quotes);
        }
        else if (object instanceof Map)
        {
            buffer.append('{');
            boolean first = true;
            for (Iterator iterator = ((Map) object).entrySet().iterator(); iterator.hasNext();)
            {
                Map.Entry entry = (Map.Entry) iterator.next();
                if (!first)
                {
                    buffer.append(',');
                }
                first = false;
                // Keys are always quoted strings made with String.valueOf, so an Integer key 3
                // becomes "3" and a null key becomes "null".
                appendString(buffer, String.valueOf(entry.getKey()), quotes.getQuote());
                buffer.append(':');
                append(buffer, entry.getValue(), quotes);
            }
            buffer.append('}');
        }
        else
        {
            appendBean(buffer, object, quotes);
        }
    }

    private static void appendIterator(StringBuffer buffer, Iterator iterator, EnumStringQuotes quotes)
    {
        buffer.append('[');
        boolean first = true;
        while (iterator.hasNext())
        {
            if (!first)
            {
                buffer.append(',');
            }
            first = false;
            append(buffer, iterator.next(), quotes);
        }
        buffer.append(']');
    }

    private static void appendBean(StringBuffer buffer, Object bean, EnumStringQuotes quotes)
    {
        try
        {
            // Introspection stops below Object, so the getClass property is not written.
            BeanInfo info = Introspector.getBeanInfo(bean.getClass(), Object.class);
            PropertyDescriptor[] properties = info.getPropertyDescriptors();
            buffer.append('{');
            boolean first = true;
            for (int i = 0; i < properties.length; i++)
            {
                Method reader = properties[i].getReadMethod();
                // Properties without a getter are skipped, and only written properties get a
                // separating comma.
                if (reader == null)
                {
                    continue;
                }
                if (!first)
                {
                    buffer.append(',');
                }
                first = false;
                buffer.append(properties[i].getName()).append(':');
                append(buffer, reader.invoke(bean, new Object[0]), quotes);
            }
            buffer.append('}');
        }
        catch (Exception e)
        {
            // Any failure from introspection or a getter is rethrown wrapped, including an
            // IllegalArgumentException from a nested bean, and text already appended stays in the
            // buffer.
            throw new IllegalArgumentException("cannot encode " + bean.getClass().getName() + " as JavaScript: " + e);
        }
    }

    private static void appendString(StringBuffer buffer, String text, char quote)
    {
        // Only the chosen quote is escaped, so it's becomes 'it\'s' with SINGLE but "it's" with
        // DOUBLE.
        buffer.append(quote);
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '\\': buffer.append("\\\\"); break;
                case '\n': buffer.append("\\n"); break;
                case '\r': buffer.append("\\r"); break;
                case '\t': buffer.append("\\t"); break;
                // Writing < as an escape keeps text such as </script> from appearing literally in
                // the output, where it could end an inline script block.
                case '<': buffer.append("\\u003c"); break;
                default:
                    if (c == quote)
                    {
                        buffer.append('\\');
                    }
                    buffer.append(c);
            }
        }
        buffer.append(quote);
    }
}
