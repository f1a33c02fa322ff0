// Stand-in for the Remedy AR System Java API (not served): the server keywords such as $USER$
package com.remedy.arsys.api;

public class Keyword
{
    public static final Keyword AR_KEYWORD_DEFAULT = new Keyword("$DEFAULT$");
    public static final Keyword AR_KEYWORD_USER = new Keyword("$USER$");
    public static final Keyword AR_KEYWORD_TIMESTAMP = new Keyword("$TIMESTAMP$");
    public static final Keyword AR_KEYWORD_TIME_ONLY = new Keyword("$TIME$");
    public static final Keyword AR_KEYWORD_DATE_ONLY = new Keyword("$DATE$");
    public static final Keyword AR_KEYWORD_SCHEMA = new Keyword("$SCHEMA$");
    public static final Keyword AR_KEYWORD_SERVER = new Keyword("$SERVER$");
    public static final Keyword AR_KEYWORD_WEEKDAY = new Keyword("$WEEKDAY$");
    public static final Keyword AR_KEYWORD_GROUPS = new Keyword("$GROUPS$");
    public static final Keyword AR_KEYWORD_OPERATION = new Keyword("$OPERATION$");
    public static final Keyword AR_KEYWORD_HARDWARE = new Keyword("$HARDWARE$");
    public static final Keyword AR_KEYWORD_OS = new Keyword("$OS$");
    public static final Keyword AR_KEYWORD_DATABASE = new Keyword("$DATABASE$");
    public static final Keyword AR_KEYWORD_LASTID = new Keyword("$LASTID$");
    public static final Keyword AR_KEYWORD_LASTCOUNT = new Keyword("$LASTCOUNT$");
    public static final Keyword AR_KEYWORD_VERSION = new Keyword("$VERSION$");

    private final String m_sText;

    private Keyword(String sText)
    {
        m_sText = sText;
    }

    public String toString() { return m_sText; }
}
