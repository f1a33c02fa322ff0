/*
 * Formats any object as its toString text, shortened to at most the configured length by keeping
 * equal-length head and tail pieces around "..."; a null object formats as empty text and parsing
 * returns the source unchanged.
 */
package com.melsaro.topaz.webinfra.widgets.data;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class ShortStringFormat extends Format {
    private int m_maxStringLength;

    public ShortStringFormat(int maxStringLength) {
        m_maxStringLength = maxStringLength;
    }
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        String text = "";
        if (obj != null)
            text = obj.toString();
        text = shortenString(text);
        toAppendTo.append(text);
        return toAppendTo;
    }
    private String shortenString(String text)
    {
        if (text.length() <= m_maxStringLength)
            return text;
        // For a limit of 10 and a 12-character text, (10 - 3) / 2 = 3, giving "abc...jkl" (9
        // chars); an odd remainder drops one character.
        int iLength = m_maxStringLength - 3; // 3 is for the "..."
        iLength /= 2;
        String part1 = text.substring(0,iLength);
        String part2 = text.substring(text.length() - iLength, text.length());
        return part1 + "..." + part2;
    }

    public Object parseObject(String source, ParsePosition pos) {
        return source;
    }
}
