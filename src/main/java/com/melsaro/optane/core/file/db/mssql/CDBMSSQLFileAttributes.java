package com.melsaro.optane.core.file.db.mssql;

import com.melsaro.optane.core.file.FileAttributes;

/**
 * Adds the text pointer and byte length of RP_DATA to the base attributes. The output and random
 * access streams take both from here when they open.
 */
public class CDBMSSQLFileAttributes extends FileAttributes {

    private byte[] m_dataPtr;

    private long m_dataLength;

    /**
     * Until set() is called, the pointer is null and the length is 0. loadAttributes returns this
     * state when no row is found.
     */
    protected CDBMSSQLFileAttributes() {
        m_dataPtr = null;
        m_dataLength = 0L;
    }

    /**
     * This function gets the <B>m_dataPtr</B> of the file attributes.
     * 
     * @return The <B>m_dataPtr</B>.
     */
    protected byte[] getDataPtr() {
        return (m_dataPtr);
    }

    /**
     * This function gets the length of the blob data of the file attributes.
     * 
     * @return the length of the data.
     */
    protected long getDataLength() {
        return (m_dataLength);
    }

    /**
     * This function sets the attributes.
     * 
     * @param exists flag indicating if the file exists.
     * @param length the value of the <B>m_length</B> parameter.
     * @param lastModified the value of the <B>m_lastModified</B> parameter.
     * @param isFile the value of the <B>isFile</B> parameter.
     * @param isDirectory the value of the <B>isDirectory</B> parameter.
     * @param canWrite the value of the <B>canWrite</B> parameter.
     * @param dataPtr A pointer to the blob data in MSSQL
     * @param dataLength The length of the data
     */
    protected void set(boolean exists,
                       long length,
                       long lastModified,
                       boolean isFile,
                       boolean isDirectory,
                       boolean canWrite,
                       byte[] dataPtr,
                       long dataLength) {
        super.set(exists, length, lastModified, isFile, isDirectory, canWrite);
        // The array is stored by reference and not copied.
        m_dataPtr = dataPtr;
        m_dataLength = dataLength;
    }
}
