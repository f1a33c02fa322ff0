package com.melsaro.optane.core.estorage.zip;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IHFSTraverse;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.utils.zip.MercZipEntry;
import com.melsaro.optane.core.utils.zip.MercZipInputStream;

import java.io.IOException;

/** 
 * ZIP Explorer: traverses the entries of a ZIP stream as a flat list under a
 * single root and constructs a CFileInfo for each ZipEntry
 */
public class ZipExplorer implements IHFSTraverse {

    // Transforms a given path to be in ES format: use '\' as file separator
    private static String adjustPathForES(String path) {
        final char CST_EACH_FILE_SEP = '/';
        return path.replace(CST_EACH_FILE_SEP, ES_FILE_SEP);
    }

    // The ZIP input stream
    private MercZipInputStream zip;

    // The current entry
    private MercZipEntry entry = null;

    // Indicator for root:
    private boolean inRoot = true;

        /** Separator for ES file entry's. Isn't important here as in principle we ignore
            ES folder structure and only want to create a list. So either / or \ will fit. However,
            the name is kept here for consistency with other classes */
        static final char ES_FILE_SEP = '\\';

    /** The root files path for a ZIP file */
    private static final String rootPath = "."+ES_FILE_SEP;

    /**
     * Ctor 
     * @param is
     */
    public ZipExplorer(MercZipInputStream is) {
        zip = is;
    }

    /**
     * Builds a CFileInfo node for the current visited entry
     * @return
     */
    public CFileInfo visitCurrent() {
    
        // Flags of the root node
        int flags = 33;
        // Root defaults are path ".\", time 0 and length 0. An entry gets flags 1 for a folder and
        // 0 for a file. Its path is ".\" plus its name with '/' turned into '\', e.g. "dir/a.txt"
        // gives ".\dir\a.txt".
        String path = rootPath;
        int mdate = 0;
        long flen = 0;
        if(!inRoot){
            flags = isDirectoryEntry( entry) ? 1 : 0;
            path += adjustPathForES(entry.getName());
            // Milliseconds are truncated to whole seconds, e.g. 1,500,999 gives 1500.
            mdate = (int) (entry.getTime()/1000);   // java time is unix time * 1000
            flen = entry.getSize();
        }
         
        // Build the file info
        CFileInfo fi = new CFileInfo(-1, path, flags,flen, mdate, 0L);

        return fi;
    }

    /**
     * Does current result have a child ?
     * @return
     */
    public boolean hasChildren() {
        // Only the root has children; every entry, folders included, is a leaf of the flat list.
        if( ! inRoot)
            return false;

        try {
            // Reads one entry ahead and keeps it, so goFirstChild reuses it instead of skipping
            // it. An IO error here is logged and reported as no children, while goFirstChild
            // throws.
            if(null == entry)
                entry = zip.getNextEntry();

            return entry != null;
        
        } catch (IOException e) {
            CLogManager.getLogger(getClass().getName()).warning(getClass().getName(), "hasChildren",
                    "IOException caught: " + e.toString());
            return false;
        }
    }

    /** Find and set root
     * @throws CTdException */
    public void goRoot() throws CTdException {
        // Does nothing at the root. The stream is never rewound, so being anywhere else is an
        // error.
        if(!inRoot)
            throw new CTdException("Fatal: goRoot() not expected");
    }

    /** Find and set first child
     * @throws CTdException 
     * @remark An entry already read by hasChildren() is reused here
     */
    public boolean goFirstChild() throws CTdException {
        if(!inRoot)
            return false;

        try {
            if(null == entry)
                entry = zip.getNextEntry();
            // Stay in root when there is no entry
            return (inRoot = (entry == null)) ? false : true;

        } catch (IOException e) {
            throw new CTdException("goFirstChild() failed due to IO error.", e);
        }
    }

    /** Find and set next sibling
     * @throws CTdException */
    public boolean goNextSibling() throws CTdException {
        if(inRoot)
            return false;

        try {
            // Each call consumes the next entry; null ends the siblings and is kept in entry.
            return (entry = zip.getNextEntry()) != null;
        } catch (IOException e) {
            throw new CTdException("goNextSibling() failed due to IO error.", e);
        }
    }

    /** Find and set Parent */
    public void goParent() {
        // Calling this at the root is a logic error. Going up leaves entry as it is: once the
        // siblings were read to the end it is null, and the next hasChildren or goFirstChild reads
        // further.
        if(inRoot)
            throw new java.lang.AssertionError("Unexpected goParent() call");
        else
            inRoot = true;
    }

    /** 
     * Returns whether a given zipped map entry is a directory entry 
     * @param e The given entry
     * @return true iff the entry points to a ZIP folder
     */
    private static boolean isDirectoryEntry(MercZipEntry e) {
        // We distinguish folders by their name ending with a file separator
        final String name = e.getName();
        // Names ending in either '/' or '\' count as folders.
        return name.endsWith(String.valueOf(ZipDownload.ZIP_FILE_SEP)) || name.endsWith( String.valueOf( ES_FILE_SEP) );
    }
}
