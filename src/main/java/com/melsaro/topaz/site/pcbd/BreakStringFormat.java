package com.melsaro.topaz.site.pcbd;

import com.melsaro.topaz.site.utils.StringUtils;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * A format class handling domain name breaking for HTML.
 *
 */
public class BreakStringFormat extends Format
{

    /**
     * -1 means unset; the default constructor then uses the HTML break form.
     */
    private int wordMaxLen = -1;
    private int breakStep = -1;
    private String wordPieceDelim = null;

    /**
     * Default constructor
     */
    public BreakStringFormat(){
    }

    /**
     * Parameterized constructor; strings are broken into several pieces
     * with breakEntityName in StringUtils.
     *
     * @param wordMaxLen    max length of single string before it is broken
     * @param breakStep max length of the string piece
     * @param wordPieceDelim  delimeter which glues these pieces of the string into one
     */
    public BreakStringFormat(final int wordMaxLen, final int breakStep, final String wordPieceDelim)
    {
        this.wordMaxLen = wordMaxLen;
        this.breakStep = breakStep;
        this.wordPieceDelim = wordPieceDelim;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // Only wordMaxLen is checked, so breakStep and wordPieceDelim are used as given whenever a
        // length was set.
        if (wordMaxLen == -1) {
            // The cast fails with ClassCastException for anything other than a String.
            return toAppendTo.append(StringUtils.breakEntityNameHTML((String)obj));
        } else {
            return toAppendTo.append(StringUtils.breakEntityName((String)obj, wordMaxLen, breakStep, wordPieceDelim));
        }
    }

    //parsing is not supported
    public Object parseObject(String source, ParsePosition pos)
    {
        // Returning null means parseObject(String) from Format throws ParseException.
        return null;
    }
}
