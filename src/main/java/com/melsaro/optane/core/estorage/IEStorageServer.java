/*
 * Declares the operations a server offers on a file repository: reading folder information,
 * uploading and downloading single files or zip streams, and deleting by filter. Every method
 * takes an IFileFactory and a folder path as a string, and may throw CTdException. Results that
 * carry more than a string come back in the nested classes, plain Serializable holders whose
 * public fields are set by their constructors.
 */
package com.melsaro.optane.core.estorage;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.utils.zip.MercZipInputStream;
import com.melsaro.optane.core.utils.zip.MercZipOutputStream;

import java.io.Serializable;

/**
 * Interface IEStorageServer.
 * A service for communication with a server File Repository.
 *
 */
public interface IEStorageServer
{
    /**
     * Get the Upload/Download file/folder info on the server side
     * @param fileFactory
     * @param strFolder folder path
     * @param strFilter wildcard
     * @return server file/folder and subfolder info for the specified seting 
     * @throws CTdException
     * @see CFRecFileInfoShort
     */
    public String getFolderInfo(IFileFactory fileFactory, String strFolder, String strFilter) 
                 throws CTdException;
    
    /**
     * Nested in an interface, so the class is implicitly public and static. The field initializers
     * are overwritten by the constructor, which assigns all five fields.
     */
    public class CResultGetFolderInfoExt implements Serializable
    {
        public String       m_strFilterClient = null;
        public String       m_strFilterServer = null;
        public String       m_strFRecFolderInfo = null;
        public boolean      m_bAllOK = true;
        public long         m_nTotalSize = 0;
        
        public CResultGetFolderInfoExt
        (
            String       strFilterClient,
            String       strFilterServer,
            String       strFRecFolderInfo,
            boolean      bAllOK,
            long         nTotalSize
        )
        {
            m_strFilterClient = strFilterClient;
            m_strFilterServer = strFilterServer;
            m_strFRecFolderInfo = strFRecFolderInfo;
            m_bAllOK = bAllOK;
            m_nTotalSize = nTotalSize;
        }
    }
    
    /**
     * Extended form of getFolderInfo. It takes separate client and server filters, a flag for
     * directory info and an FRec string of void folders, and returns a CResultGetFolderInfoExt
     * instead of a bare string.
     */
    public CResultGetFolderInfoExt getFolderInfoExt
    (
        IFileFactory           fileFactory,
        String                 strFolder,
        String                 strFilterClient,
        String                 strFilterServer,
        boolean                bIncludeDirInfo,
        String                 strFRecVoidFolders
    ) 
    throws CTdException;

    /**
     * Upload outcome: an FRec string of the files that failed, how many failed, and the last error
     * code.
     */
    public class CResultUpload implements Serializable
    {
        public String       m_strFRecFailedFiles = null; 
        public int          m_nFailedCount = 0;
        public int          m_nLastErrCode = 0;
    
        public CResultUpload
        (
            String       strFRecFailedFiles,
            int          nFailedCount,
            int          nLastErrCode
        )
        {
            m_strFRecFailedFiles = strFRecFailedFiles;
            m_nFailedCount = nFailedCount;
            m_nLastErrCode = nLastErrCode;
        }
    };
    
    /**
     * Uploads one named file, whose content is the whole buffer, into the given folder, under a
     * bOverwrite flag.
     */
    public CResultUpload upload
    (
        IFileFactory fileFactory, 
        boolean      bOverwrite, 
        String       strAFPFolder, 
        String       strFileNameUpload, 
        byte[]       buffer
    ) 
    throws CTdException;
    
    /**
     * Zip variant of upload. The content comes from a MercZipInputStream rather than a byte array,
     * there is no overwrite flag, and the result type is the same.
     */
    public CResultUpload uploadZip
    (
        IFileFactory      fileFactory, 
        String            strAFPFolder,
        MercZipInputStream zipStream
    ) 
    throws CTdException;

    /**
     * Download outcome. m_output carries the bytes, and m_size travels beside it as a field of its
     * own.
     */
    public class CResultDownload implements Serializable
    {
        public String       m_strFRecDownloadReply = null; 
        public int          m_nFailedCount = 0;
        public int          m_nLastErrCode = 0;
        public byte[]       m_output = null;
        public int          m_size = 0;
    
        public CResultDownload
        (
            String       strFRecDownloadReply,
            int          nFailedCount,
            int          nLastErrCode, 
            byte[]       output,
            int          size
        )
        {
            m_strFRecDownloadReply = strFRecDownloadReply;
            m_nFailedCount = nFailedCount;
            m_nLastErrCode = nLastErrCode;
            m_output = output;
            m_size = size;
        }
    };
    
    /**
     * Single-file counterpart of upload, taking a size argument in place of a buffer.
     */
    public CResultDownload download
    (
        IFileFactory fileFactory, 
        boolean      bOverwrite, 
        String       strAFPFolder, 
        String       strFileNameDownload, 
        int          size
    ) 
    throws CTdException;

    /**
     * Zip variant of download, choosing files by an FRec filter string and taking a
     * MercZipOutputStream.
     */
    public CResultDownload downloadZip
    (
        IFileFactory       fileFactory, 
        String             strAFPFolder, 
        String             strFRecFilterCaseInfo, 
        MercZipOutputStream zipStream
    ) 
    throws CTdException;

    /**
     * Deletes in the folder by a plain filter string, whereas deleteExt below takes an FRec filter
     * string.
     */
    public void delete
    (
        IFileFactory fileFactory, 
        String       strAFPFolder, 
        String       strFilter
    ) 
    throws CTdException;
    
    public void deleteExt
    (
        IFileFactory fileFactory, 
        String       strAFPFolder, 
        String       strFRecFilterCaseInfo
    ) 
    throws CTdException;
    
}
