/*
 * Converts between Base64 text on a web stream and raw bytes, decoding incoming text and encoding
 * outgoing buffers.
 */
package com.melsaro.optane.core;

import com.melsaro.optane.core.utils.Base64;

public class CWebStreamConvert implements IWebStreamConvert {

	/**
	 * Default constructor
	 */
	public CWebStreamConvert() {
		super();
	}

	public byte[] getInputBuffer( String webInputStream ) {
		
		return Base64.decode( webInputStream );
	}

	public String getWebStream( byte[] output, int size ) {

		// Encodes only the first size bytes of output, starting at offset 0.
		return Base64.encodeBytes( output, 0, size );
	}
}
