package com.melsaro.optane.core.db.convertor;

/**
 * <p>Title: IZipFileInfo</p>
 * <p>Description: IZipFileInfo - interface for accessing the file information</p>
 */

public interface IZipFileInfo
{
    /**
     * received file path
     * @return file path
     */
    public String getFilePath();

    /**
     * received check-sum
     * @return check sum
     */
    public long getChecksum();

    /**
     * retrieve file size
     * @return file size
     */
    public long getFileSize();
}
