package com.melsaro.util.io;

import java.util.zip.ZipEntry;

/**
 * An entry of a zip archive whose entry names are written in a chosen encoding (see
 * MercZipInputStream and MercZipOutputStream).
 */
public class MercZipEntry extends ZipEntry {

    public MercZipEntry(String name) {
        super(name);
    }

    /**
     * Copies the name, sizes, time and other attributes of the given entry.
     */
    public MercZipEntry(ZipEntry entry) {
        super(entry);
    }
}
