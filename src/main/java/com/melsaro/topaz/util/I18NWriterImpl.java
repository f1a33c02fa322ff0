package com.melsaro.topaz.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.Element;

/**
 * I18NWriterImpl.java
 *
 * Use this class for outputing xml or any other text that needs to get to the browser with encoding etc..
 * Text is written using the given encoding, UTF-8 by default.
 *
 */

public class I18NWriterImpl extends FilterOutputStream
    implements I18NWriter
{
    private String encoding;
    public static final String DEFAULT_ENCODING="UTF-8";

    public I18NWriterImpl(OutputStream out,String _encoding) throws UnsupportedEncodingException
    {
        super(out);
        if(_encoding != null)
        {
            // Verify this encoding is supported
            String temp = new String(" ");
            // Throws UnsupportedEncodingException before the field is set, so an unsupported
            // encoding fails construction.
            temp.getBytes(_encoding);
            _setEncoding(_encoding);
        }
        else
        {
            _setEncoding(DEFAULT_ENCODING);
        }
    }

    public I18NWriterImpl(OutputStream out)
    {
        super(out);
        _setEncoding(DEFAULT_ENCODING);
    }


    public void write(Element element) throws IOException
    {
        String result = XMLUtil.getXMLString(element);
        write(result);
    }

    public void write(String str) throws IOException
    {
        // The string is encoded with the writer's encoding and the resulting bytes go to the
        // wrapped stream.
        byte[] array = str.getBytes(encoding);
        write(array);
    }

    private void _setEncoding(String enc)
    {
        encoding = enc;
    }



}
