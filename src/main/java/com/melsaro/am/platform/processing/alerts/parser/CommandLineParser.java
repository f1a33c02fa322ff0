package com.melsaro.am.platform.processing.alerts.parser;

/**
 * Command lines' notification parser
 *
 */
public class CommandLineParser extends ParserImpl
{
    public static final String ILLEGAL_QUOTES_STR = "\"";
    public static final String LEGAL_QUOTES_STR = "\\\"";

    /**
     * Escapes each double quote with a backslash so a substituted value cannot end a quoted
     * command-line argument.
     */
    protected String normalizeValue(String value)
    {
        int token = 0;
        // Backslashes before a quote or at the end are doubled first so they cannot combine with
        // an escaped quote or the closing one; other backslashes stay as they are
        StringBuffer normalized = new StringBuffer(value.replaceAll("(\\\\+)(?=\"|\\z)", "$1$1"));

        // Observe whether there is a quotes in the string and "fix" it (escaping)
        token = normalized.indexOf(ILLEGAL_QUOTES_STR);

        while (token != -1)
        {
            normalized.replace(token, token + ILLEGAL_QUOTES_STR.length(), LEGAL_QUOTES_STR);
            // Resumes after the inserted two-character sequence, so the quote just escaped is not
            // found again in an endless loop.
            token = normalized.indexOf(ILLEGAL_QUOTES_STR, token + LEGAL_QUOTES_STR.length());
        }

        return normalized.toString();
    }
}
