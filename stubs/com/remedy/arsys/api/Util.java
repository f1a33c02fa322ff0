// Stand-in for the Remedy AR System Java API (not served): server-side helper calls
package com.remedy.arsys.api;

public class Util
{
    /** Parsing a qualifier needs the server's field definitions, so it fails here. */
    public static QualifierInfo ARGetQualifier(ARServerUser context, String sQualifier, Field[] aFields, Field[] aRemoteFields, int iTag) throws ARException
    {
        throw ARServerUser.unavailable(context);
    }

    public static String AREncodeARQualifierStruct(ARServerUser context, QualifierInfo qualifier) throws ARException
    {
        if (qualifier == null)
            return "";
        return qualifier.toString();
    }

    public static StatusHistoryInfo[] ARDecodeStatusHistory(ARServerUser context, String sHistory) throws ARException
    {
        throw ARServerUser.unavailable(context);
    }
}
