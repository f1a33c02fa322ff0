package com.melsaro.optane.core.estorage.zip;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorerCallback;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.utils.zip.MercZipEntry;
import com.melsaro.optane.core.utils.zip.MercZipOutputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** An IFileVisitor implementation for downloading an ES folder in a ZIP stream */
public class ZipDownload implements IFileVisitor {

    // Makes a given path Zip compatible: replaces '\' separators with '/'
    private static String adjustPathForZip(String path) {
        // Only backslashes are rewritten, so a path already using '/' comes back unchanged. For
        // example, "docs\a.txt" becomes "docs/a.txt".
        final char CYGWIN_FILE_SEP = '\\';
        return path.replace(CYGWIN_FILE_SEP, ZIP_FILE_SEP);
    }

    // The ZIP output stream
    private MercZipOutputStream output;

    // File factory
    private IFileFactory fileFactory;

    // Path (in the repository) of the folder being downloaded as ZIP
    private String rootPath;
    
    /** Separator for ZIP file entry's. must be /. At least JAVA uses it just like this ! */
    static final char ZIP_FILE_SEP = '/';

    // The buffer size used by the copy stream call below
    static final int  BUFFER_SIZE  = 128 * 1024;

    /**
     * Ctor
     * @param fileFactory File factory
     * @param rootPath The Folder to download
     * @param output The ZIP stream (should not be null)
     */
    public ZipDownload(IFileFactory fileFactory, String rootPath, MercZipOutputStream output) {
        this.output = output;
        this.fileFactory = fileFactory;
        // The root container
        if (rootPath != null && rootPath.length() > 0) {
            // A null or empty root is stored as given, with no separator added. Otherwise the
            // trailing '/' lets buildEntryPath strip the separator together with the root. For
            // example, "proj\tests" becomes "proj/tests/".
            rootPath = adjustPathForZip(rootPath);
            // Ensure the we have a single SEP at the end
            if (!rootPath.endsWith(String.valueOf(ZIP_FILE_SEP))) {
                rootPath += ZIP_FILE_SEP;
            }
        }
        this.rootPath = rootPath;
    }

    private int lastErrorCode = 0;
    private int totalBytesRead = 0;
    
    /** 
     * The error code returned by the download request. 
     * In case this error code is not 0 then the download has failed
     * (and the client will notice a bad ZIP file)
     * @return the lastErrCode
     */
    public int getLastErrCode() {
        return lastErrorCode;
    }
    
    /**
     * Returns the total number of file bytes copied so far
     * @return
     */
    public int getSize() {
        return totalBytesRead;
    }

    /**
     * When current folder is visited add it to the Zip
     */
    public void visitFolder(CFileInfo fiFolder, IHFSExplorerCallback context)
            throws CTdException {
        // Add the folder to ZIP
        addZipEntry(context.getCurrentDirectory().toString(), fiFolder);
    }

    /**
     * Every visited file is added to the Zip together with its contents
     */
    public void visitFile(CFileInfo fi, IHFSExplorerCallback context)
            throws CTdException {

        // Create a ZIP entry for the file
        addZipEntry(context.getCurrentDirectory().toString(), fi); 

        
        // Create a file object from the name to be inserted in the zip
        String inputFolderPath = context.getCurrentDirectory().toString();
        String inputFileName = fi.getFileName();        
        IFile inputFile = fileFactory.newFile( 
            CRepositoryUtils.universalToRepositoryPath(fileFactory,inputFolderPath),
            CRepositoryUtils.universalToRepositoryPath(fileFactory,inputFileName));
        
        // Try to open input stream
        InputStream input = null;            // File input stream    
        try {
            // The ZIP entry was already put before this point, so the copied bytes belong to it.
            // If the file cannot be opened, the failure is logged and rethrown as CTdException,
            // and the empty entry stays in the stream.
            input  = fileFactory.newInputStream(inputFile); 
            
            // stream the file
            totalBytesRead += CRepositoryUtils.copyIsToOs(input, output, BUFFER_SIZE);
        }
        catch(FileNotFoundException e)
        {        
            CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "visitFile",
                    "Couldn't open file " + inputFile.getPath(), e);
            throw new CTdException(e);
        }
        finally
        {        
            if (null != input)
            {
                try
                {
                    // A failure to close is ignored. It then neither replaces an exception thrown
                    // from the copy nor fails a file whose bytes were already written.
                    input.close();
                }
                catch(Exception e)
                {
                }            
            }
        }
    }

    /**
     * Nothing to do here   
     */
    public void enterFolder(CFileInfo fi, IHFSExplorerCallback context)
            throws CTdException {
    }

    /**
     * Nothing to do  
     */
    public void leaveFolder(CFileInfo fi, IHFSExplorerCallback context)
            throws CTdException {
    }

    /**
     * Builds the entry name relative to rootPath. Only rootPath's length is stripped, so
     * currentDirPath must start with it after separator conversion, and rootPath must not be null.
     * Example: root "proj/", directory "proj\sub" and file "a.txt" give "sub/a.txt"; a folder "d"
     * there gives "sub/d/".
     */
    private String buildEntryPath(String currentDirPath, CFileInfo fi){
        // Fix path to zip
        currentDirPath = adjustPathForZip(currentDirPath);
        // Get the correct zip path without leading root path
        StringBuffer path = new StringBuffer(currentDirPath.substring(rootPath.length()));
        // Make sure the path has a '/'
        if (path.length() > 0 && path.charAt(path.length()-1) != ZIP_FILE_SEP) {
            path.append(ZIP_FILE_SEP);
        }
        path.append(fi.getFileName());
        // The trailing '/' marks a folder entry, and ZipExplorer.isDirectoryEntry recognises
        // folders by this ending.
        if (fi.isFolder()) {
            path.append(ZIP_FILE_SEP);
        }

        return path.toString();
    }

    /**
     * Adds a ZIP Entry
     * @param currentDirPath
     * @param fi
     * @throws CTdException
     */
    private void addZipEntry(String currentDirPath, CFileInfo fi)
        throws CTdException {
        
        // Get the date (for "touch" operation)
        long mdate = fi.getLastWriteTime();
        // Multiply by 1000 to convert from unix time to java time
        mdate *= 1000;
        
        String path = buildEntryPath(currentDirPath, fi);
        
        // Create a ZIP entry
        MercZipEntry      zipEntry; 
        zipEntry = new MercZipEntry(path);
            // and "touch" it:
            zipEntry.setTime(mdate);

        // Add the entry to ZIP file
        try {
            output.putNextEntry(zipEntry);
        }
        catch(IOException e)
        {
            CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "addZipEntry",
                    "Failed to create ZIP entry " + path, e);
            throw new CTdException(e);
        }
    }
}
