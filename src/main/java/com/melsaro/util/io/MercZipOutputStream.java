package com.melsaro.util.io;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive whose entry names (and comments) are in the given encoding.
 */
public class MercZipOutputStream extends ZipOutputStream {

    public MercZipOutputStream(OutputStream out, String encoding) {
        // An unknown or malformed encoding name throws here, before anything is written.
        super(out, Charset.forName(encoding));
    }
}
