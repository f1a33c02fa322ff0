package com.melsaro.am.platform.processing.alerts.parser;

import java.io.Serializable;
import java.util.HashMap;

/**
 * ParserImpl implements the base parser functionality.
 * 
 */
public class ParserImpl implements Parser, Serializable
{
    public static final String PATTERN_PREFIX = "<<";
    public static final String PATTERN_POSTFIX = ">>";

    public static final int PREFIX_LEN = PATTERN_PREFIX.length();
    public static final int POSTFIX_LEN = PATTERN_POSTFIX.length();

    /**
     * Parses the notification's text by identifying parameters emdedded within
     * the notification's text and replacing them by the appropriate data retrieved
     * from the notification key-value pairs list. Such parameters are emdedded in
     * the notification text in the following form (<<PARAMETER>>)
     * 
     * @param origText notification's original text
     * @param parameterHolders key-value hash set
     * @return parsed text string
     */
    public String parse(String origText, HashMap parameterHolders)
    {

        int prefixIndex = 0;
        int postfixIndex = 0;

        StringBuffer parsedText = new StringBuffer(origText);

        // Look for the parsing identifier
        prefixIndex = parsedText.indexOf(PATTERN_PREFIX);

        // Scans left to right; unknown keys stay in place as written, and an unclosed "<<" ends
        // parsing.
        while (prefixIndex != -1)
        {
            // We found a paramater string, trying to parse
            // Look for the postfix
            postfixIndex = parsedText.indexOf(PATTERN_POSTFIX, prefixIndex + PREFIX_LEN);

            if (postfixIndex == -1)
            {
                // No parameter found - just ignore and break out
                break;
            }

            // We found the string to parse
            String parameterString = parsedText.substring(prefixIndex + PREFIX_LEN, postfixIndex);
            // Values must be Strings, or the cast throws ClassCastException.
            String parameterValue = (String)parameterHolders.get(parameterString);

            if (parameterValue != null)
            {
                parameterValue = normalizeValue(parameterValue);
                
                // Replace the whole parameter, including prefix and postfix, with its value
                parsedText = parsedText.replace(prefixIndex, postfixIndex + POSTFIX_LEN,
                                                parameterValue);
                // Look for next prefix
                prefixIndex = parsedText.indexOf(PATTERN_PREFIX, prefixIndex + parameterValue.length());
            }
            else
            {
                // Look for next prefix from pervious postfix 
                prefixIndex = parsedText.indexOf(PATTERN_PREFIX, postfixIndex + POSTFIX_LEN);
            }
        }

        return parsedText.toString();
    }

    /**
     * Normalizes the value. Implemented at skeleton level
     * 
     * @param value value to be normalized
     * @return normalized value
     */
    protected String normalizeValue(String value)
    {
        // Not implemented at this level
        return value;
    }
}
