/*
 * Decodes URL-encoded bytes as they are read: "%XX" becomes the byte with that hex value and "+"
 * becomes a space, while other bytes pass through; the bulk read is built on the single-byte read
 * so every byte is decoded.
 */
package com.melsaro.topaz.tmc.networking.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Input stream that URL-decodes the bytes read from the underlying stream.
 */
public class URLDecodeInputStream extends FilterInputStream {

    public URLDecodeInputStream(InputStream in) {
        super(in);
    }

    public int read() throws IOException {
        int c = in.read();
        if (c == -1)
            return c;
        
        switch (c) {
            case '%':
                // Handle the 2 bytes after the % - that are the
                // encoded values for a char.
                StringBuffer sb = new StringBuffer(2);
                sb.append((char) in.read());
                sb.append((char) in.read());
                try {
                    return Integer.parseInt(sb.toString(), 16);
                }
                catch(NumberFormatException e) {
                    throw new IllegalStateException();  // sloppily bad input
                }
                
            case '+':
                return ' ';
                
            default:
                return c;
        }
    }

    /**
     * Fills at most len bytes by repeated read(); returns -1 only when nothing was read, otherwise
     * the count so far.
     */
    public int read(byte buffer[], int off, int len) throws IOException {
        int readCount = 0;
        
        while (readCount < len) {
            int nextByte = read();
            
            if (nextByte == -1) {
                return readCount == 0 ? -1 : readCount;
            }
            
            buffer[off++] = (byte) nextByte;
            readCount++;
        }
        
        return readCount;
    }

}
