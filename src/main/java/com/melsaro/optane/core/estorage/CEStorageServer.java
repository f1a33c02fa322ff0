/*
 * Serves listing, upload, download and delete requests against the file system defined by an
 * IFileFactory, plus zip-stream transfers. Most methods wrap the folder in CAbsoluteFilePath and
 * build a CFRecForest using the long file-info layout. An explorer then walks either the real tree
 * (CExploreFiles) or the records sent in the request (CExploreForest) and passes each node to a
 * visitor that builds records or moves bytes. Six methods pass CTdException through unchanged and
 * wrap any other exception with the folder and filter in the message; downloadZip and uploadZip
 * handle errors differently.
 */
package com.melsaro.optane.core.estorage;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorer;
import com.melsaro.optane.core.estorage.file.CAbsoluteFilePath;
import com.melsaro.optane.core.estorage.file.CFileExploreFilterList;
import com.melsaro.optane.core.estorage.frec.CFRecForest;
import com.melsaro.optane.core.estorage.hfsexplore.CExploreFiles;
import com.melsaro.optane.core.estorage.hfsexplore.CExploreForest;
import com.melsaro.optane.core.estorage.hfsexplore.CFVBuildForest;
import com.melsaro.optane.core.estorage.zip.ZipDownload;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.ISetLastModified;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.utils.zip.MercZipEntry;
import com.melsaro.optane.core.utils.zip.MercZipInputStream;
import com.melsaro.optane.core.utils.zip.MercZipOutputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files and folders exchanged between server and clients are represented
 * in a simple text format. Each file and folder has a single line
 * representing it, and all the attributes on this line are separated by
 * '@' sign. The format of exact syntax is up to the implementer.
 *
 * See the javadoc of the interface public methods for more details on the
 * specific API <p>
 */

public class CEStorageServer implements IEStorageServer
{
    /**
     * The class declares no fields, so one instance can serve every call.
     */
    public CEStorageServer()
    {
    }

    /**
     * Get a list representing the file system hierarchy rooted at the
     * supplied folder. The information should be according to the following
     * filter:
     *
     *   A file should be listed if:
     *       a) the file matches the pattern; or
     *       b) the file is a directory; or
     *       c) some file or directory under the file will be included.
     *
     * @see com.melsaro.optane.core.estorage.IEStorageServer
     * @param fileFactory factory which defines file system semantics
     * @param strFolder the root of the file system hierarchy which should
     * @param strFilter filter to be used when creating the list
     * @return files and folder in a form of a list (each file in a separate
     *         line. Each attribute of the file represented on this line is
     *         separated by '@' sign. See details in the interface javadoc
     */
    public String getFolderInfo(
        IFileFactory fileFactory,
        String strFolder,
        String strFilter) throws CTdException
    {
        try
        {
            // Unlike upload and download, this forest is not seeded from a request record; it is
            // filled by the walk below.
            CFRecForest frecFolderInfo = 
                new CFRecForest(CGlobal.g_frecFileInfoLong, null);
            
            CFVBuildForest fvBuildFRecFolderInfo =
                new CFVBuildForest(frecFolderInfo);

            CAbsoluteFilePath afpFolder = 
                new CAbsoluteFilePath(strFolder);

            CFileExploreFilterList filter = new CFileExploreFilterList(
                fileFactory,
                strFilter,
                afpFolder);

            // Walks the real tree under afpFolder and hands the nodes passing the filter list to
            // the builder, which records them in frecFolderInfo.
            new CExploreFiles(false).explore(
                fileFactory, afpFolder,
                CGlobal.g_fvfAlwaysOK,
                fvBuildFRecFolderInfo,
                filter);
            
            return frecFolderInfo.getAndReset();
        }
        catch(CTdException cTdEx)
        {
            // Rethrown as is so the generic catch below does not wrap it a second time.
            throw cTdEx;
        }
        catch(Exception ex)
        {
            // Any other failure is reported with both the folder and the filter text.
            throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{
                "Failed to get file system info for the folder '",
                strFolder,
                "' filtered by '",
                strFilter,
                "'"}), ex);
        }
    }

    /**
     * See IEStorageServer
     * @return CResultGetFolderInfoExt
     */
    public CResultGetFolderInfoExt getFolderInfoExt(
        IFileFactory fileFactory,
        String strFolder,
        String strFilterClient,
        String strFilterServer,
        boolean bClient2Server,
        String strUncertainClientFilters) throws CTdException
    {
        try
        {
            CFRecForest frecFolderInfo = 
                new CFRecForest(CGlobal.g_frecFileInfoLong, null);
            
            CFVBuildForest fvBuildFRecFolderInfo =
                new CFVBuildForest(frecFolderInfo);

            CAbsoluteFilePath afpFolder = 
                new CAbsoluteFilePath(strFolder);

            CFileExploreFilterList filtersClient =
                new CFileExploreFilterList();

            CFileExploreFilterList filtersServer =
                new CFileExploreFilterList();

            // Fills the two empty filter lists passed in; the uncertain client filters arrive as a
            // bitmap string converted by CGlobal. The returned flag is passed back to the caller
            // as bAllOK.
            boolean bAllOK =
                CFileExploreFilterList.parseTransferFilterOnServer(
                    fileFactory,
                    afpFolder,
                    strFilterClient,
                    strFilterServer,
                    bClient2Server,
                    CGlobal.convertBitMapToVector(strUncertainClientFilters),
                    filtersClient,
                    filtersServer);

            // Only the server-side list filters this walk; the client-side list is returned as
            // text.
            new CExploreFiles(false).explore(
                fileFactory,
                afpFolder,
                CGlobal.g_fvfAlwaysOK,
                fvBuildFRecFolderInfo,
                filtersServer);

            return new CResultGetFolderInfoExt(
                filtersClient.toString(),
                filtersServer.toString(),
                frecFolderInfo.getAndReset(),
                bAllOK,
                frecFolderInfo.getTotalSize());
        }
        catch(CTdException cTdEx)
        {
            throw cTdEx;
        }
        catch(Exception ex)
        {
            throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{
                "Failed to get extended file system info for the folder '",
                strFolder,
                "' filtered by '",
                strFilterServer,
                "'"}), ex);
        }
    }

    /**
     * See IEStorageServer
     * @return CResultUpload
     */
    public CResultUpload upload(
        IFileFactory fileFactory,
        boolean bZipped,
        String strFolder,
        String strFRecUploadReq,
        byte[] input) throws CTdException
    {
        try
        {
            CAbsoluteFilePath afpFolder = new CAbsoluteFilePath(strFolder);

            // immediately create a CFileRec 
            IFileRec frecRawData = 
                new CFileRec(strFRecUploadReq);

            // every file record should contain file attributes for uploading
            CFRecForest frecUploadReq = 
                new CFRecForest(CGlobal.g_frecFileInfoLong, frecRawData);

            // get upload source input stream
            InputStream inputStream;
            // Compressed requests are read through an inflating stream, and plain ones straight
            // from the byte array.
            if(bZipped)
                inputStream = new InflaterInputStreamEx(input);
            else
                inputStream = new ByteArrayInputStream(input);

            // The visitor reads the data for every file named in the request from this single
            // stream.
            CFVUpload fvUpload = new CFVUpload(fileFactory, inputStream);

            IHFSExplorer uploadExplorer = new CExploreForest();
            // CExploreForest walks the records parsed from the request text rather than scanning
            // the disk.
            uploadExplorer.explore(
                fileFactory, 
                afpFolder, 
                CGlobal.g_fvfAlwaysOK,
                fvUpload, 
                frecUploadReq);

            // Per-file failures are returned in the result rather than thrown.
            return new CResultUpload(
                fvUpload.getFailedFiles(),
                uploadExplorer.getFailCount(),
                fvUpload.getLastErrCode());
        }
        catch(CTdException cTdEx)
        {
            throw cTdEx;
        }
        catch(Exception ex)
        {
            throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{
                "Failed to upload some files under '",
                strFolder,
                "'"}), ex);
        }
    }

    /**
     * See IEStorageServer
     * @return CResultDownload
     */
    public CResultDownload download(
        IFileFactory fileFactory,
        boolean bZipped,
        String strFolder,
        String strFRecDownloadReq, 
        int nMaxBufSize) throws CTdException
    {
        try
        {
            CAbsoluteFilePath afpFolder = new CAbsoluteFilePath(strFolder);

            // immediately create a CFileRec 
            IFileRec frecRawData = 
                new CFileRec(strFRecDownloadReq);

            // every file record should contain file attributes for download
            CFRecForest frecDownloadReq = 
                new CFRecForest(CGlobal.g_frecFileInfoLong, frecRawData);

            // get download source output stream
            ByteArrayOutputStreamEx outputStream;
            // Both stream types are ByteArrayOutputStreamEx, so the result below reads buffer and
            // count the same way; nMaxBufSize sets the initial capacity and is also given to the
            // visitor.
            if(bZipped)
                outputStream = new DeflaterOutputStreamEx(nMaxBufSize);
            else
                outputStream = new ByteArrayOutputStreamEx(nMaxBufSize);

            CFVDownload fvDownload = 
                new CFVDownload(fileFactory, outputStream, nMaxBufSize);

            IHFSExplorer downloadExplorer = new CExploreForest();
            downloadExplorer.explore(
                fileFactory, 
                afpFolder, 
                CGlobal.g_fvfAlwaysOK,
                fvDownload, 
                frecDownloadReq);

            // The backing array and the count travel together because the array may hold unused
            // bytes after count.
            return new CResultDownload(
                fvDownload.getReply(),
                downloadExplorer.getFailCount(),
                fvDownload.getLastErrCode(),
				outputStream.getBuffer(),
				outputStream.getCount());
        }
        catch(CTdException cTdEx)
        {
            throw cTdEx;
        }
        catch(Exception ex)
        {
            throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{
                "Failed to download some files under '",
                strFolder,
                "'"}), ex);
        }
    }

    /**
     * See IEStorageServer
     */
    public void delete(
        IFileFactory fileFactory,
        String strFolder,
        String strFilter) throws CTdException
    {
        try
        {
            // Deletes by filter text, whereas deleteExt deletes by an explicit record list.
            CGlobal.removeHFS(
                fileFactory,
                new CAbsoluteFilePath(strFolder),
                strFilter);
        }
        catch(CTdException cTdEx)
        {
            throw cTdEx;
        }
        catch(Exception ex)
        {
            throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{
                "Failed to delete some files under the folder '",
                strFolder,
                "' filtered by '",
                strFilter,
                "'"}), ex);
        }
    }

    /**
     * See IEStorageServer
     */
    public void deleteExt(
        IFileFactory fileFactory,
        String strFolder,
        String strFRecDeleteReq) throws CTdException
    {
        try
        {
            // Deletion uses the short file-info layout, unlike listing and transfers, which use
            // the long one.
            CGlobal.removeHFS(
                fileFactory,
                new CAbsoluteFilePath(strFolder),
                new CFRecForest(
                    CGlobal.g_frecFileInfoShort,
                    new CFileRec(strFRecDeleteReq)));
        }
        catch(CTdException cTdEx)
        {
            throw cTdEx;
        }
        catch(Exception ex)
        {
            throw new CTdException(CGlobal.concatObjectsAsString(new Object[]{
                "Failed to delete some files under the folder '",
                strFolder,
                "'"}), ex);
        }
    }

    /**
     * downloadZip
     */
    public IEStorageServer.CResultDownload downloadZip(
        IFileFactory fileFactory,
        String strFolder,
        String filter,
        MercZipOutputStream outputStream) throws CTdException
    {
        // No try block here, so any exception from the setup or the walk reaches the caller as
        // thrown, without the folder-context wrapping the other methods add.
        CAbsoluteFilePath afpFolder = new CAbsoluteFilePath(strFolder);

        CFileExploreFilterList parsedFilter = new CFileExploreFilterList(
            fileFactory,
            filter,
            afpFolder);

        ZipDownload fvDownload =
            new ZipDownload(fileFactory, afpFolder.toString(), outputStream);

        IHFSExplorer downloadExplorer = new CExploreFiles(false);
        downloadExplorer.explore(
            fileFactory,
            afpFolder,
            CGlobal.g_fvfAlwaysOK,
            fvDownload, parsedFilter);

        // The record string is empty and the buffer null; only the fail count, error code and the
        // size reported by the zip visitor are filled.
        CResultDownload result = new CResultDownload( 
            "" /*empty FRec*/,
            downloadExplorer.getFailCount(),
            fvDownload.getLastErrCode(),
            (byte[]) null,
            fvDownload.getSize());

        return result;
    }

    /**
     * uploadZip
     */
    public IEStorageServer.CResultUpload uploadZip(
        IFileFactory fileFactory,
        String strFolder,
        MercZipInputStream input) throws CTdException
    {
        // Resolved before the try, so a CTdException from this call escapes unwrapped.
        String basePath = CRepositoryUtils.universalToRepositoryPath(
            fileFactory,
            strFolder);

        try
        {
            char repSeparator = fileFactory.getSeparatorChar();
            // The separator the factory does not use. Example: for a '/' factory, "a\\b.txt"
            // becomes "a/b.txt".
            char charToReplace = repSeparator == '/' ? '\\' : '/';
            
            // Read zipped files one by one from the ZIP stream
            MercZipEntry entry;
            while((entry = input.getNextEntry()) != null)
            {
                String name = entry.getName();
                name = name.replace(charToReplace, repSeparator);
                // Rejected before anything is created, so no entry can climb above basePath
                // through a parent segment.
                if(hasParentSegment(name))
                    throw new IOException(
                        "Invalid zip entry name '" + entry.getName() + "'");
                IFile file = fileFactory.newFile(basePath, name);
    
                // Directory entries end with a separator. After the replacement above, a trailing
                // separator is normally the factory's own, and checking both characters covers
                // either kind.
                if(name.endsWith(String.valueOf('/')) || name.endsWith(String.valueOf('\\')))
                    file.mkdirs();
                else
                {
                    // Parent folders are created first because a zip need not contain entries for
                    // the folders of its files.
                    file.getParentIFile().mkdirs();
                    file.createNewFile();
    
                    OutputStream os = null;
                    try
                    {
                        os = fileFactory.newOutputStream(file);
    
                        // 128 * 1024 = 131072 bytes per copy chunk.
                        final int BUFFER_SIZE = 128 * 1024;
                        // Reads the current entry's bytes from the zip stream and writes them to
                        // the new file.
                        CRepositoryUtils.copyIsToOs(input, os, BUFFER_SIZE);
                    
                        // The entry's timestamp is kept only when the file stream supports setting
                        // it.
                        if(os instanceof ISetLastModified)
                        {
                            ((ISetLastModified) os).setLastModified(entry.getTime());
                        }
                    }
                    finally
                    {
                        // Close errors abort the upload, since the file may be incomplete.
                        if(os != null)
                        {
                            try
                            {
                                os.close();
                            }
                            catch(IOException ioEx)
                            {
                                throw ioEx;
                            }
                        }
                    }
                }
            }
        }
        catch(IOException ex)
        {
            // Zip read and file write failures, including close failures, surface as CTdException.
            throw new CTdException(ex);
        }
    
        // Returns zero failures on the success path; any failure has already been thrown above.
        return new CResultUpload("" /* maybe failed file, */,
            0 /* maybe failCnt*/,
            0 /* lastErrCode */);
    }

    /**
     * Check whether a relative entry name refers to a parent folder
     */
    private static boolean hasParentSegment(String name)
    {
        // The regular expression splits on either slash. Example: "a/../b" gives "a", "..", "b"
        // and is rejected, while "a..b" stays one segment and passes.
        String[] segments = name.split("[/\\\\]");
        for(int i = 0; i < segments.length; i++)
        {
            if(segments[i].equals(".."))
                return true;
        }
        return false;
    }
}
