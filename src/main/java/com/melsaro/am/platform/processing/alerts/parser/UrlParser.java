package com.melsaro.am.platform.processing.alerts.parser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL's notification parser
 * 
 * Provides the capability to parse strings encapsulated with << and >> signs and replace them with value
 * according to the specified hash table key set.
 * It leverages the ParserImpl, but implements the URL encoding required for building a valid URL
 * 
 */
public class UrlParser extends ParserImpl
{
    /**
     * Parser that URL-encodes each substituted value; the encoding defaults to UTF-8 until
     * setEncoding is called.
     */
    public static final String DEFAULT_ENCODING = "UTF-8";
    
    private String encoding;
    
    public UrlParser()
    {
        super();
        
        setEncoding(DEFAULT_ENCODING);
    }
    
    public String getEncoding()
    {
        return encoding;
    }
    
    public void setEncoding(String encodingType)
    {
        encoding = encodingType;
    }
    
    /**
     * A method that escapes certain characters
     * It is used to convert the string to a proper URL
     * 
     * @param origStr the string to escape
     * @return the encoded string, or the original one if the encoding is not supported
     */
    protected String normalizeValue(String origStr)
    {
        String encodedStr = origStr;
    	
        try
        {
            // URL-encode the value using the configured encoding
            encodedStr = URLEncoder.encode(origStr, getEncoding());
        }
        catch (UnsupportedEncodingException uee)
        {
            // Unsupported encoding - keep the original value
        }
        
        return encodedStr;
    }
}
