/*
 * Extends the generic file attributes with the Oracle BLOB locator and its byte length, which
 * readers and writers use to reach and size the stored data.
 */
package com.melsaro.optane.core.file.db.oracle;

import com.melsaro.optane.core.file.FileAttributes;

import java.sql.Blob;

public class CDBOracleFileAttributes extends FileAttributes {
    private Blob m_blob = null;
    private long m_blobLength = 0;
    protected CDBOracleFileAttributes(){
        super();
    }
    
    protected Blob getBlob(){
        return m_blob;
    }
    
    protected long getBlobLength(){
        return m_blobLength;
    }
    
    /**
     * Until this is called, the blob stays null and its length stays 0.
     */
    protected void set(boolean exists, long length, long lastModified,
            boolean isFile, boolean isDirectory, boolean canWrite, Blob blob,long blobLength) {
        super.set(exists, length,lastModified,isFile,isDirectory,canWrite);
        m_blob = blob;
        m_blobLength = blobLength;
    }

}
