/*
 * Keeps each sub-context's data in its own gzip-compressed file under the temp directory of the
 * topaz.home system property. Output streams buffer, then compress, then write the file; input
 * streams undo this in reverse order. createRawInputStream returns the bytes still compressed.
 * Every method derives the same path from the sub-context, so a stream written for one ID is read
 * back and deleted through that same ID.
 */
package com.melsaro.am.platform.processing.ble.core.impl.persist.offline;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.core.BLESubContextID;
import com.melsaro.am.platform.processing.ble.core.impl.log.BLELogFactory;
import com.melsaro.infra.utils.logger.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * This class is powered by local system's storage using files as its source. This implementation saves temporary
 * compressed data aggregation to files.
 */
public class BLEPFileStreamMultiplexer implements BLEPStreamMultiplexer
{
    private static Log _log = BLELogFactory.getLog(BLEPFileStreamMultiplexer.class);

    /** Internal buffer size for read and write operations */
    private static final int DEFAULT_BUFFER_SIZE = 128 * 1024;

    /**
     * Creates the context directory if needed; an existing file for the same sub-context is
     * overwritten. The gzip trailer is written when the returned stream is closed, so the file is
     * readable only after close.
     */
    public OutputStream createOutputStream(BLESubContextID subcontextID) throws IOException
    {
        File file = getSubcontextFile(subcontextID);
        if (_log.isDebugEnabled())
        {
            _log.debug("Creating persistency temporary file '" + file + "' for subcontext " + subcontextID);
        }

        // create parent dirs
        file.getParentFile().mkdirs();

        FileOutputStream fileOut = new FileOutputStream(file);
        GZIPOutputStream gzipOut = new GZIPOutputStream(fileOut, DEFAULT_BUFFER_SIZE);
        return new BufferedOutputStream(gzipOut, DEFAULT_BUFFER_SIZE);
    }

    public InputStream createInputStream(BLESubContextID subcontextID) throws IOException
    {
        File file = getSubcontextFile(subcontextID);

        FileInputStream fileIn = new FileInputStream(file);
        GZIPInputStream gzipIn = new GZIPInputStream(fileIn, DEFAULT_BUFFER_SIZE);
        return new BufferedInputStream(gzipIn, DEFAULT_BUFFER_SIZE);
    }

    /**
     * Returns the file bytes as stored, still in gzip format.
     */
    public InputStream createRawInputStream(BLESubContextID subcontextID) throws IOException
    {
        File file = getSubcontextFile(subcontextID);

        return new FileInputStream(file);
    }

    public void destroy(BLESubContextID subContextID)
    {
    	// File.delete reports failure only through its return value, which is not used here, so a
    	// missing file raises nothing.
    	File file = getSubcontextFile(subContextID);
        if (_log.isDebugEnabled())
        {
			_log.debug("Deleted persistency temporary file '" + file + "' for subcontext " + subContextID);
        }
		file.delete();
    }

    /**
     * Builds temp/<context>/<taskID>-<object ID>, with spaces and tabs turned into underscores;
     * context 'A B', task 7 and ID 'x y' give temp/A_B/7-x_y.
     */
    protected File getSubcontextFile(BLESubContextID subcontextID)
    {
        TrinityContextID ctxID = subcontextID.getContextID();
        File ctxTempDir = getContextTempDir(ctxID);
        String subStxName = String.valueOf(subcontextID.getCMDBObjectID());
        subStxName = subStxName.replace(' ', '_');
        subStxName = subStxName.replace('\t', '_');

        File ctxFile = new File(ctxTempDir, subcontextID.getTaskID() + "-" + subStxName);
        return ctxFile;
    }

    protected File getContextTempDir(TrinityContextID ctxID)
    {
        File tempDir = getTempDir();
        String ctxName = ctxID.toString();

        ctxName = ctxName.replace(' ', '_');
        ctxName = ctxName.replace('\t', '_');

        File ctxTempDir = new File(tempDir, ctxName);
        return ctxTempDir;
    }

    /**
     * Protected, so a subclass can change where the files are placed.
     */
    protected File getTempDir()
    {
        return new File(System.getProperty("topaz.home"), "temp");
    }

}
