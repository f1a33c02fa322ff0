package com.melsaro.util.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive whose entry names are in the given encoding.
 */
public class MercZipInputStream extends ZipInputStream {

    public MercZipInputStream(InputStream in, String encoding) {
        // An unknown or malformed encoding name throws as the stream is built, before anything is
        // read.
        super(in, Charset.forName(encoding));
    }

    public MercZipEntry getNextEntry() throws IOException {
        // The cast holds because createZipEntry makes every entry. Null at the end of the archive
        // also passes the cast.
        return (MercZipEntry) super.getNextEntry();
    }

    protected ZipEntry createZipEntry(String name) {
        return new MercZipEntry(name);
    }
}
