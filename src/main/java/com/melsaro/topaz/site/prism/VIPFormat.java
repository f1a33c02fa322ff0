package com.melsaro.topaz.site.prism;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ResourceBundle;

public class VIPFormat extends Format
{
public VIPFormat(ResourceBundle resource)
{
    yes = resource.getString("keyword.yes");
    no = resource.getString("keyword.no");
}

/**
* Formats an object to produce a string.
*
* @param obj         The object to format
* @param toAppendTo  Where the text is to be appended
* @param pos         A FieldPosition identifying a field in the formatted
*                    text
* @return the string buffer passed in as toAppendTo, with formatted
*         text appended
*/
public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
{
    int id = ((Number) obj).intValue();
    // Only positive ids format as yes; zero and negatives format as no. A non-Number value throws
    // ClassCastException.
    if (id > 0)
    {
        toAppendTo.append(yes);
    }
    else
    {
        toAppendTo.append(no);
    }
    return toAppendTo;
}


public Object parseObject(String source, ParsePosition pos)
{
    // Parsing is not supported; the exception object is returned rather than thrown.
    return new UnsupportedOperationException();
}


private String yes;
private String no;

}
