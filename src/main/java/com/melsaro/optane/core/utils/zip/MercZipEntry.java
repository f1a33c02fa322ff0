package com.melsaro.optane.core.utils.zip;

import java.util.zip.ZipEntry;

/**
 * An entry of a zip archive whose names are written in a chosen character encoding.
 */
public class MercZipEntry extends ZipEntry
{
	public MercZipEntry(String name)
	{
		super(name);
	}

	/**
	 * Copies the name, sizes, times and other fields of the given entry.
	 */
	public MercZipEntry(ZipEntry entry)
	{
		super(entry);
	}
}
