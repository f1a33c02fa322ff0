package com.melsaro.topaz.tmc.networking.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that URL-encodes the bytes written to it before they reach the underlying stream,
 * the counterpart of URLDecodeInputStream: letters, digits and ". - * _" pass as they are, a space
 * becomes '+', and every other byte becomes '%' followed by two upper-case hex digits.
 * Nothing is buffered, so every byte written is passed on at once.
 */
public class URLEncodeOutputStream extends FilterOutputStream {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public URLEncodeOutputStream(OutputStream out) {
        super(out);
    }

    public void write(int b) throws IOException {
        // Bytes from write(byte[]) arrive sign-extended, so masking keeps c in 0..255 and the
        // table lookups in range. For example, byte 0xE9 arrives as -23, becomes 233, and is
        // written as "%E9".
        int c = b & 0xFF;

        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '.' || c == '-' || c == '*' || c == '_') {
            out.write(c);
        }
        else if (c == ' ') {
            out.write('+');
        }
        else {
            out.write('%');
            out.write(HEX_DIGITS[c >> 4]);
            out.write(HEX_DIGITS[c & 0x0F]);
        }
    }

    public void write(byte buffer[], int off, int len) throws IOException {
        for (int i = 0; i < len; i++) {
            // Each byte goes through write(int), so the whole array is encoded the same way.
            write(buffer[off + i]);
        }
    }

}
