package com.melsaro.topaz.util;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * I18NWriter.java Interface
 *
 */

public interface I18NWriter
{
    //General writer interface to allow encoding from file to browser to readable on client
    public void write(Element element) throws IOException;
    /**
     * Implementations turn the text into bytes using their chosen encoding.
     */
    public void write(String str) throws IOException;
    public void write(byte[] arr) throws IOException;
    public void flush() throws IOException;
    public void close() throws IOException;
    public void write(byte[] chr, int off, int len) throws IOException;
    public void write(int b) throws IOException;

   }
