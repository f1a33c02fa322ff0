package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CFileSystemUtils;

import java.io.File;

/**
 * <p>Title: CZipFileInfo</p>
 * <p>Description: CZipFileInfo</p>
 *
 */
public class CZipFileInfo implements IZipFileInfo
{
    private String m_fullPath = null;
    private long m_checkSum = -1;

    /**
     * constructor.
     * @param fullPath full path
     * @param checkSum check sum
     */
    public CZipFileInfo(String fullPath, long checkSum)
    {
        // The checksum is stored as given. This class never computes or checks it.
        m_fullPath = fullPath;
        m_checkSum = checkSum;
    }

    /**
     * received file path
     * @return file path
     */
    public String getFilePath()
    {
        if (m_fullPath != null)
        {
            // The stored path is kept in universal form and converted to the OS form on each call.
            return CFileSystemUtils.universalToOsPath(m_fullPath);
        }
        return null;
    }

    /**
     * received check-sum
     * @return check sum
     */
    public long getChecksum()
    {
        return m_checkSum;
    }

    /**
     * retrieve file size
     * @return file size, 0 if the path is not set or the file does not exist
     */
    public long getFileSize()
    {
        // 0 is returned both for a missing path or file and for an empty file, so 0 does not tell
        // them apart.
        if (m_fullPath == null)
        {
            return 0;
        }
        File file = new File(getFilePath());
        if (!file.exists())
        {
            return 0;
        }
        return file.length();
    }

    /**
     * Building this string touches the file system through getFileSize.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("File Path: ");
        result.append(getFilePath());
        result.append("\n");
        result.append("File Size: ");
        result.append(getFileSize());
        result.append("\n");
        result.append("Check Sum: ");
        result.append(getChecksum());
        return result.toString();
    }
}
