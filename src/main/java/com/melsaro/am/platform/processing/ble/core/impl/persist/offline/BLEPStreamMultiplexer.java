package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import com.melsaro.am.platform.processing.ble.core.BLESubContextID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Per-subcontext byte storage. State is written as output, read back raw for the database, then
 * destroyed.
 */
public interface BLEPStreamMultiplexer {
	public OutputStream createOutputStream(BLESubContextID subCtxID) throws IOException;
	
	public InputStream createInputStream(BLESubContextID subCtxID) throws IOException;
	/**
	 * Creates a raw input stream which contains the data to be sent to the database.
	 */
	public InputStream createRawInputStream(BLESubContextID subCtxID) throws IOException;
	
	public void destroy(BLESubContextID subCtxID);
}
