/*
 * Holds shared constants and static helpers for the estorage code: short string tags,
 * HRESULT-style error codes, wildcard tests, a bitmap decoder and deletion routines.
 * removeDirectory and both removeHFS overloads drive a file explorer (CExploreFiles or
 * CExploreForest) with the always-true filter g_fvfAlwaysOK and the private visitor
 * CFVDeleteFiles. That visitor removes each file and folder it is handed through removeFile. The
 * wildcard helpers share getWildCardRange: isCompatibleWC uses it to compare the span between the
 * first and last wildcard characters once isMatchAllWC has ruled out the match-all case. There is
 * no instance state, and the class cannot be instantiated.
 */
package com.melsaro.optane.core.estorage;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;
import com.melsaro.optane.core.estorage.Interfaces.IFRecFileInfoBridge;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilter;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitorFilter;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorerCallback;
import com.melsaro.optane.core.estorage.Interfaces.IHFSTraverse;
import com.melsaro.optane.core.estorage.file.CFileExploreFilterList;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.estorage.frec.CFRecFileInfoLong;
import com.melsaro.optane.core.estorage.frec.CFRecFileInfoShort;
import com.melsaro.optane.core.estorage.hfsexplore.CExploreFiles;
import com.melsaro.optane.core.estorage.hfsexplore.CExploreForest;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;

/**
 * Class CGlobal.
 * Global server-client definitions and utilities.
 *
 */
public final class CGlobal
{
    /**
     * Short string constants; those that share a letter are told apart by a 2 suffix, such as P
     * and P2 or E and E2.
     */
    public final static String FREC_STRING_EMPTY = "";
    public final static String FREC_STRING_TRUE = "1";

    public final static String FREC_STRING_MDATE = "D";
    public final static String FREC_STRING_ERR_CODE = "E";
    public final static String FREC_STRING_ERR_MSG = "E2";
    public final static String FREC_STRING_FLAGS = "F";
    public final static String FREC_STRING_FILTER_INDEX = "F2";
    public final static String FREC_STRING_ITEMS = "I";
    public final static String FREC_STRING_NAME = "N";
    public final static String FREC_STRING_PATH = "P";
    public final static String FREC_STRING_POS = "P2";
    public final static String FREC_STRING_SIZE = "S";
    public final static String FREC_STRING_SYNCH_MODE = "S2";
    public final static String FREC_STRING_VOID_TREE = "V";
    
    /**
     * Uses a backslash separator. Traced through isMatchAllWC, STR_WC_ALL gives true: the leading
     * star passes, the single dot sets the dot count to 1, and the final star resets it because 1
     * is below 2.
     */
    public final static String STR_CUR_DIR = ".\\";
    public final static String STR_WC_ALL = "*.*";
    
    public static final int FACILITY_WIN32 = 7;
    /**
     * makeHresult(1, 7, 2) yields 0x80070002: bit 31 is set for severity, facility 7 sits in bits
     * 16 and up, and code 2 is in the low bits. The set sign bit makes each of these ints
     * negative.
     */
    public static final int ERROR_FILE_NOT_FOUND = makeHresult(1, FACILITY_WIN32, 2);
    /**
     * The same layout with code 1392 (0x570) gives 0x80070570.
     */
    public static final int ERROR_FILE_CORRUPT = makeHresult(1, FACILITY_WIN32, 1392);
    public static final int E_FAIL = 0x80004005;

    /**
     * One instance of each bridge, shared by every caller through static fields.
     */
    public static IFRecFileInfoBridge       g_frecFileInfoLong = 
                                                new CFRecFileInfoLong(); 
    public static IFRecFileInfoBridge       g_frecFileInfoShort = 
                                                new CFRecFileInfoShort(); 
    /**
     * Filter that answers true to every question, so an explorer given it skips no file or folder;
     * each deletion helper below passes it.
     */
    public static IFileVisitorFilter        g_fvfAlwaysOK = new IFileVisitorFilter() {
                                                                @Override
                                                                public boolean canExploreFolder(CFileInfo fiFolder, IHFSExplorerCallback callback) { return true; }
 
                                                                @Override
                                                                public boolean canVisitFile(CFileInfo fiFile, IHFSExplorerCallback callback) { return true; }
 
                                                                @Override
                                                                public boolean canVisitFolder(CFileInfo fiFolder, IHFSExplorerCallback callback) { return true; }
                                                            };
    
    /**
     * With the class final, all members static and this constructor private, no instance is ever
     * created.
     */
    private CGlobal()
    {
    }
    
    /**
     * Check if lastModified is similar to fi
     * @param file File
     * @param fi another file
     * @return true if second resolution of file is nearly equals to fi, else false.
     */
    public static boolean isFileTimesSimilar(IFile file,CFileInfo fi)
    {
        // Reads the time in milliseconds from the IFile and hands it to the overload.
        long lastModified = file.lastModified();
        return isFileTimesSimilar(lastModified, fi);
	}

    protected static boolean isFileTimesSimilar(long lastModified, CFileInfo fi) 
    {
        // Milliseconds are cut to whole seconds and compared with fi's last write time; a gap of 0
        // or 1 counts as similar. Example: 10999 ms gives 10, so a write time of 11 matches (gap
        // 1) but 12 does not (gap 2).
        return Math.abs((int)(lastModified / 1000L) - fi.getLastWriteTime()) < 2;
    }
    
    /**
     * Check if wildcard matches all files (all files should be the same)
     * @param filter
     * @return true if this wildcard matches all files (all files should be the same)
     */
    public static boolean isMatchAllWC(IFileExploreFilter filter)
    {
        // should begin with *
        String strWildCard = filter.getWildCard();
        // Rejects an empty wildcard, one not starting with a star, and the two-character string
        // '*.'.
        if  (
                (0 == strWildCard.length()) ||
                ('*' != strWildCard.charAt(0)) ||
                ("*.").equals(strWildCard)
            )
        {
            return false;
        }
        
        // should continue with only dots and stars
        for (int nDotCount = 0, i = 1; i < strWildCard.length(); i++)
        {
            // Any character other than a dot or a star after the first position means the wildcard
            // is not match-all.
            if  (
                    ('.' != strWildCard.charAt(i)) &&
                    ('*' != strWildCard.charAt(i))
                )
            {
                return false;
            }

            if ('.' == strWildCard.charAt(i))
            {
                nDotCount++;
            }
            else
            {
                // A star right after two or more dots fails, so *..* is rejected while *.* and
                // *.*.* pass. nDotCount counts the current run of dots since the last star.
                if (nDotCount >= 2)
                {
                    return false;
                }
                
                nDotCount = 0;
            }
        }
        
        // Reached when every character after the first is a dot or a star; for example, a lone *
        // returns true.
        return true;
    }
    
    /**
     * Check if two wildcards are compatible: both match all files, or their
     * parts between the first and last wildcard characters are equal (ignoring case).
     */
    public static boolean isCompatibleWC
    (
        IFileExploreFilter p1,
        IFileExploreFilter p2
    )
    {
        // Two match-all wildcards are compatible whatever their exact text, so *.* and * agree
        // without a range compare.
        if (isMatchAllWC(p1) && isMatchAllWC(p2))
            return true;
        
        int[]   range1 = new int[2];
        int[]   range2 = new int[2];
        int     len = 0;

        getWildCardRange(p1, range1);
        getWildCardRange(p2, range2);
        
        // Spans of different lengths cannot match. Past this check, len is their shared length.
        if (range1[1] - range1[0] != range2[1] - range2[0])
            return false;
        
        len = range1[1] - range1[0];
        
        // Compares only the span from the first wildcard character to just past the last, ignoring
        // case, so text outside it is never compared. Example: x*.a?c has span [1,5), giving *.a?,
        // and Y*.A?C gives *.A?, which match.
        return p1.getWildCard().regionMatches
        (
            true,
            range1[0],
            p2.getWildCard(),
            range2[0],
            len
        );
    }
    
    /**
     * Convert bit map string to vector 
     * @param strBitMap bit map string
     * @return indexes of the '1' characters, or null if strBitMap is null
     */
    static int[] convertBitMapToVector(String strBitMap)
    {
        int[] aIndexes = null;
        
        // A null bitmap gives null, while an empty or all-zero string gives an empty array.
        if (strBitMap == null)
            return null;

        // The first pass sizes the array exactly and the second fills it; characters other than
        // '1' are skipped. Example: "0110" gives {1, 2}.
        int count = 0;
        for (int i = 0; i < strBitMap.length(); i++)
        {
            if (strBitMap.charAt(i) == '1')
                count++;
        }

        aIndexes = new int[count];

        count = 0;
        for (int i = 0; i < strBitMap.length(); i++)
        {
            if (strBitMap.charAt(i) == '1')
                aIndexes[count++] = i;
        }
        
        return aIndexes;
    }
    
    /**
     * Store in r[0] the index of the first '*' or '?' of the wildcard and
     * in r[1] the index just past the last one.
     */
    public static void getWildCardRange
    (
        IFileExploreFilter filter,
        int[] r
    )
    {
        // The caller must pass r with at least two slots, and both are overwritten.
        final String str = filter.getWildCard();

        // r[0] stops at the first * or ?, or ends at the string length when there is none.
        for (r[0] = 0; r[0] < str.length(); r[0]++)
        {
            if  (
                    ('*' == str.charAt(r[0])) ||
                    ('?' == str.charAt(r[0]))
                )
            {
                break;
            }
        }
        for (r[1] = str.length() - 1; r[1] > -1; r[1]--)
        {
            if  (
                    ('*' == str.charAt(r[1])) ||
                    ('?' == str.charAt(r[1]))
                )
            {
                break;
            }
        }
        // Turns r[1] into an exclusive end. For a*b?c the last wildcard is at 3, so r becomes
        // [1,4); with no wildcard r[1] falls to -1 and becomes 0.
        r[1]++;
    }
    
    /**
     * Appends each element through StringBuffer's Object overload, which writes a null element as
     * the text null. 300 is only the starting capacity.
     */
    public static String concatObjectsAsString(Object[] aObj)
    {
        StringBuffer sb = new StringBuffer(300);
        for (int i = 0; i < aObj.length; i++)
        {
            sb.append(aObj[i]);
        }
        
        return sb.toString();
    }

    public static int makeHresult(int sev, int fac, int code)
    {
        // Fields are ORed without masking, so sev must be 0 or 1, fac must fit bits 16-30, and
        // code must fit the low 16 bits, or they overlap.
        return ((sev<<31) | (fac<<16) | (code));
    }

    /**
     * Delete the file (Dont check last changed time)
     * @param fileFactory
     * @param afpFolder the folder 
     * @param fi
     */
    public static void removeFile
    (
        IFileFactory fileFactory,
        IAbsoluteFilePath afpFolder,
        CFileInfo fi
    )
    {
        // Both the folder and the file name are converted to repository form before the factory
        // builds the IFile that is deleted; fi supplies only the name.
        fileFactory.newFile
        (
            CRepositoryUtils.universalToRepositoryPath
            (
                fileFactory, 
                afpFolder.toString()
            ),
            CRepositoryUtils.universalToRepositoryPath
            (
                fileFactory, 
                fi.getFileName()
            )
        ).delete();
    }
    
    /**
     * Delete the directory and its content (Dont check last changed time)
     * @param fileFactory
     * @param afpFolder the folder containing the directory
     * @param fi
     * @throws CTdException
     */
    public static void removeDirectory
    (
        IFileFactory fileFactory,
        IAbsoluteFilePath afpFolder, 
        CFileInfo fi
    ) 
    throws CTdException 
    {
        // Explores afpFolder with a filter list built from fi's name alone, so only that entry and
        // what the explorer reaches under it are handed to CFVDeleteFiles.
        new CExploreFiles
        (
            true
        ).explore
        (
            fileFactory,
            afpFolder,
            g_fvfAlwaysOK,
            new CFVDeleteFiles
            (
                fileFactory
            ),
            new CFileExploreFilterList
            (
                fileFactory,
                fi.getFileName(),
                afpFolder
            )
        );
    }

    /**
     * Delete files and folders (with their recursive content!!!)
     * @param fileFactory
     * @param afpFolder
     * @param strFilter exact file name or *.* wildcard
     * @throws CTdException 
     **/
    public static void removeHFS(
            IFileFactory fileFactory, IAbsoluteFilePath afpFolder, String strFilter)
            throws CTdException {
        // Same route as removeDirectory, except that the filter list is built from strFilter
        // rather than from one file's name.
        new CExploreFiles(true).explore(fileFactory, afpFolder, g_fvfAlwaysOK, new CFVDeleteFiles(
                fileFactory), new CFileExploreFilterList(fileFactory, strFilter, afpFolder));
    }

    public static void removeHFS
    (
        IFileFactory fileFactory,
        IAbsoluteFilePath afpFolder, 
        IHFSTraverse hfsTraverse
    )
    throws CTdException
    {
        // Walks with CExploreForest, guided by the given traversal object instead of a filter
        // list, under the same always-true filter and deleting visitor.
        new CExploreForest().explore
        (
            fileFactory, 
            afpFolder, 
            g_fvfAlwaysOK, 
            new CFVDeleteFiles(fileFactory),
            hfsTraverse
        );
    }
    
    /**
     * Visitor that deletes each entry it is shown, taking the entry's folder from the callback's
     * current directory at each call.
     */
    private static class CFVDeleteFiles implements IFileVisitor 
    {
        private IFileFactory m_fileFactory = null;
        
        public CFVDeleteFiles(IFileFactory fileFactory)
        {
            m_fileFactory = fileFactory;
        }
        
        /**
         * Nothing is deleted on entry; folders are removed from leaveFolder and visitFolder.
         */
        @Override
        public void enterFolder(CFileInfo fi, IHFSExplorerCallback callback) 
        {
        }

        @Override
        public void leaveFolder(CFileInfo fi, IHFSExplorerCallback callback) 
        {
            removeFile
            (
                m_fileFactory,
                callback.getCurrentDirectory(), 
                fi
            );
        }

        @Override
        public void visitFile(CFileInfo fi, IHFSExplorerCallback callback) 
        {   
            removeFile
            (
                m_fileFactory,
                callback.getCurrentDirectory(), 
                fi
            );
        }

        @Override
        public void visitFolder(CFileInfo fi, IHFSExplorerCallback callback)
    {
        removeFile
        (
            m_fileFactory,
            callback.getCurrentDirectory(),
            fi
        );
    }
    }
}
