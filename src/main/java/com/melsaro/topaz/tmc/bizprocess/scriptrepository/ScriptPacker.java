package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import com.melsaro.util.io.BinaryFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Use this class to pack a tree of files into one string data type.
 * The packed string should be unpacked by the same class.
 */
public class ScriptPacker {
    /**
     * As a Java literal this is the text \\ZIP\\BIN; extractFromString checks it first, so it
     * always wins over the shorter plain prefix.
     */
    private static final String ZIP_BIN_PREFIX = "\\\\ZIP\\\\BIN";
    /**
     * The prefix to identify a string as "packed string".
     */
	static final String BIN_PREFIX = "\\\\BIN";

    private String m_strLastError 	= "";
    private String m_strCommonPath 	= "";

    /*
     * content members:
     */

    private HashMap	m_collectedFileNames    = null;
    /**
     * Keyed by the name relative to the common path, and valued by the content read as one char
     * per byte.
     */
    private HashMap	m_collectedFilesContent = null;

    private StringBuffer m_sbOutput 		= null;
    /**
     * Set once the output has been built; after that, content replacement is refused so the cached
     * output does not go stale.
     */
    private boolean m_bWasFormated 			= false;


    /**
     * Constructor.
     */
    public ScriptPacker() {
        _init();
    }

    /**
     * Get the last error message.
     * @return the last occurred error
     */
    public String getLastError() {
        return m_strLastError;
    }

    /**
     * Load the script files into this object. Files and folders tree will be stored in the object.
     * @param folder  script files folder
     * @return true if loading succeeded, false if failed
     */
    public boolean loadFiles(File folder) {
        return loadFiles(folder.getAbsolutePath());
    }

    /**
     * Load the script files into this object. Files and folders tree will be stored in the object.
     * @param strBaseDirPath The root folder of the files to be loaded
     * @return True if loading succeeded.
     */
    public boolean loadFiles(String strBaseDirPath) {
        // This reset is repeated by the array overload, so only the collected names survive into
        // it.
        _init();
        ArrayList alFileNames = new ArrayList();
        _createListFiles(strBaseDirPath, alFileNames);
        // An empty or unreadable folder yields an empty list, which _trimCommonPath then rejects
        // with "No file names found".
        return loadFiles( (String[]) alFileNames.toArray(new String[0]));
    }

    /**
     * Load the script files into this object. Files and folders tree will be stored in the object.
     * @param arrFileNames names of the files to be loaded
     * @return true if loading succeeded, false if failed
     */
    public boolean loadFiles(String[] arrFileNames) {
        _init();
        for (int i = 0; i < arrFileNames.length; i++) {
            m_collectedFileNames.put(arrFileNames[i],"");
        }
        // The common path must be trimmed first, because _collectFiles stores content under the
        // short names this step produces.
        if (!_trimCommonPath()) {
            return false;
        }
        if (!_collectFiles()) {
            return false;
        }
        return true;
    }

    /**
     * Get the file name list.
     * @return file names list
     */
    public String [] getFilesList() {
        // Before any load this is an empty map, so the list is empty rather than null.
        Set keys = m_collectedFilesContent.keySet();
        return (String []) keys.toArray(new String[0]);
    }

    /**
     * Get the given file's content.
     * @param strFileName name of file which return its content.
     * @return file content if exists
     */
    public String getFileContent(String strFileName) {
        return (String) m_collectedFilesContent.get(strFileName);
    }

    /**
     * The method replaces a file's content.
     * The files should be unloaded from the stream.
     * @param strFileName the file name which content will be changed.
     * If the file does not exist in file names list error will be received.
     * @param strFileContent New file content.
     * @return true if succeeded, false otherwise.
     */
    public boolean replaceFileContent(String strFileName, String strFileContent) {
        // Once getFormatedString has run, the output is cached, so later edits would be lost
        // silently.
        if (m_bWasFormated) {
            _setLastError("Illegal replace file request, the files where already formated.");
            return false;
        }
        if (m_collectedFilesContent.containsKey(strFileName)) {
            m_collectedFilesContent.put(strFileName, strFileContent);
            return true;
        } else {
            _setLastError("The '" + strFileName + "' file was not found in the script files list.");
            return false;
        }
    }

    /**
     * The method replaces a file's content.
     * The files should be unloaded from the stream.
     * @param strFileName  the file name which content will be changed.
     *              If the file does not exist in file names list error will be received.
     * @param newFile      the new file content.
     * @return true on success, false otherwise
     */
    public boolean replaceFileContent(String strFileName, File newFile) {
        // A read failure leaves the error from _readFile in place and changes nothing.
        String strFileContent = _readFile(newFile.getAbsolutePath());
        if (strFileContent == null) {
            return false;
        }
        return replaceFileContent(strFileName, strFileContent);
    }

    /**
     * Get the formatted representation of the loaded files.
     * @return the wanted string
     */
    public String getFormatedString () {
        // The output is built only once; later calls return the same cached text.
        if (!m_bWasFormated) {
            _formatFiles();
            m_bWasFormated = true;
        }
        return m_sbOutput.toString();
    }

    /**
     * Get a key built from the packed prefix and the current time.
     * @return the key
     */
    public String hash() {
        // The value is the prefix followed by the current milliseconds, so two calls in the same
        // millisecond give the same key.
        return BIN_PREFIX + String.valueOf(System.currentTimeMillis());
    }

    /**
     * Un format the loaded files into the given output file.
     * If the given string is not a formatted string (like the one that the function getFormatedString() returns, an error return.
     * The last loaded data is deleted.
     * @param outputBasePath the base root path for the formatted files to be extracted to.
     * @return true on success, false otherwise
     */
    public boolean extract(String outputBasePath) {
        try {
            File fl = new File(outputBasePath);
            if (fl.isFile()) {
                _setLastError("Can not extract script into specific file.");
                return false;
            } else {
                if (!fl.exists()) {
                    // mkdir makes only the last folder level; a missing parent makes unpacking
                    // fail later when the files are written.
                    fl.mkdir();
                }
                outputBasePath = fl.getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            _setLastError(e.getMessage());
            return false;
        }
        // Unlike extractData, this does not call _init, so it unpacks whatever string is already
        // in the output buffer.
        m_strCommonPath = outputBasePath;
        if (!_unFormatFiles(true)) {
            return false;
        }
        return _createTree();
    }

    /**
     * Unformats the loaded files into the given output file.
     * @param dataString formatted or zipped script data.
     * @param outputBasePath output script directory.
     * @return true if extraction succeeded, false otherwise.
     */
    public boolean extractFromString(String dataString, String outputBasePath) {
        // The zip prefix is tested first because the plain prefix could otherwise be mistaken for
        // part of it.
        boolean isCompressed = dataString.startsWith(ZIP_BIN_PREFIX);
        if (isCompressed) {
            try {
                String ecodedZippedData = dataString.substring(ZIP_BIN_PREFIX.length());
                String strDecoded = _decode(ecodedZippedData);
                // _decode and stringToByte keep one byte per char, giving back the exact GZIP
                // bytes that getZippedString escaped.
                byte[] zippedData = stringToByte(strDecoded);
                ByteArrayInputStream in = new ByteArrayInputStream(zippedData);
                GZIPInputStream zipStream = new GZIPInputStream(in);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int len;
                // Reads until the stream returns 0 or less, which marks the end of the
                // uncompressed data.
                while ((len = zipStream.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                dataString = byteToString(out.toByteArray());
                in.close();
                out.close();
                // The inflated data has no prefix and no escaping, so it is unpacked with the
                // encoded flag off.
                return extractData(dataString, outputBasePath, false);
            } catch (Exception e) {
                _setLastError(e.getMessage());
                return false;
            }
        } else {
            // A plain string must itself start with the BIN prefix, or _unFormatFiles rejects it.
            return extractData(dataString, outputBasePath, true);
        }

    }

    /**
     * Resets all state, then unpacks the given text as though it were this object's output buffer.
     */
    private boolean extractData(String formatedString, String outputBasePath, boolean isStringEncoded) {
        try {
            File fl = new File(outputBasePath);
            if (fl.isFile()) {
                _setLastError("Can not extract script into specific file.");
                return false;
            } else {
                if (!fl.exists()) {
                    fl.mkdir();
                }
                outputBasePath = fl.getAbsolutePath() + File.separator;
            }
        } catch (Exception e) {
            _setLastError(e.getMessage());
            return false;
        }
        // The reset clears the output buffer, so the text is appended after it; swapping these
        // steps would erase the input.
        _init();
        m_sbOutput.append(formatedString);
        m_strCommonPath = outputBasePath;
        if (!_unFormatFiles(isStringEncoded)) {
            return false;
        }
        return _createTree();
    }

    /**
     * Sets last error description.
     * @param strLastError error description
     */
    private void _setLastError(String strLastError) {
        m_strLastError = strLastError;
    }

    /**
     * Initializes all inner members.
     *      Clear all containers
     */
    private void _init() {
        m_strLastError 	= "";
        m_strCommonPath = "";
        // New maps are made rather than cleared, so arrays or sets handed out earlier are not
        // changed.
        m_collectedFileNames = new HashMap();
        m_collectedFilesContent = new HashMap();

        m_sbOutput = new StringBuffer();
        m_bWasFormated = false;
    }


    /**
     *  unFormat the string into small files. Into the inner containers.
     *  Change format (per file, after the BIN prefix when encoded):
     *		[file content length (4 chars, low byte first)][short file name]#00[file content]
     *  When encoded, every part is escaped by _encode.
     * @param isStringEncoded		a flag to indicate if the string is encoded
     * @return true if succeeded, false otherwise.
     */
    private boolean _unFormatFiles(boolean isStringEncoded)
    {
        boolean bEndDecoded = false; // Signal for end of unFormat occurs
        m_collectedFileNames    = new HashMap();
        m_collectedFilesContent = new HashMap();

        // Get data from string output buffer
        String strTmpFile = m_sbOutput.toString();
        if (strTmpFile.length() == 0)
        {
            _setLastError("The given stream is empty.");
            return false;
        }

        String strDecodedString = strTmpFile;
        if (isStringEncoded) {
            //	identify source string format
            if (strTmpFile.startsWith(BIN_PREFIX)) {
                // handle non compressed
                strDecodedString = _decode(strTmpFile.substring(BIN_PREFIX.length()));
            } else {
                _setLastError("The given stream not in a known format.");
                return false;
            }
        }

        while (!bEndDecoded) {  //Continue only if there are files left in the wanted destination Packed String.

            // Each record needs at least the 4 length chars; a shorter tail means the stream is
            // truncated or malformed.
            if (strDecodedString.length() < 4) {
                _setLastError("The given stream not in a known format.");
                return false;
            }

            // Get fileSize: build the integer from 4 chars, each holding one byte, lowest byte first.
            int iFileSize = 0;
            int i = 0;
            // For example, the chars 0x10,0x02,0,0 give 0x10 | 0x0200 = 528.
            for (i = 0; i < 4; i ++) {
                int itmpVal = strDecodedString.charAt(i);
                for (int j = 0; j < i; j++) {
                    itmpVal = itmpVal << 8;
                }
                iFileSize |= itmpVal;
            }

            StringBuffer sbShortFileName = new StringBuffer();
            strDecodedString = strDecodedString.substring(4);	// get rid of the file size

            // Get short file name as the next string until (#00) (chr(0) in %hex)
            i = strDecodedString.indexOf( (char) ( Integer.decode("#00").shortValue()));
            if (i == -1 ) {
                _setLastError("The given stream not in a known format.");
                return false;
            }
            sbShortFileName.append(strDecodedString.substring(0, i));

            String sbShortFileNameLocal = null;
            try {
                // This reinterprets the name's byte values in the platform charset, undoing the
                // ISO-8859-1 view taken when it was packed.
                sbShortFileNameLocal = new String (sbShortFileName.toString().getBytes("ISO-8859-1"));
            } catch (UnsupportedEncodingException e) {
                sbShortFileNameLocal = sbShortFileName.toString();
            }
            // Names that would resolve outside the output folder, such as ones containing "..",
            // stop the whole unpacking.
            String strLocalPath = m_strCommonPath + sbShortFileNameLocal.replace('\\', File.separatorChar);
            if (!_isInsideBasePath(strLocalPath)) {
                _setLastError("The given stream contains an invalid file name.");
                return false;
            }
            m_collectedFileNames.put( strLocalPath, sbShortFileNameLocal);

            // Get file content.
            String strFileContent = "";
            i = sbShortFileName.toString().length() + 1;
            // Throws StringIndexOutOfBoundsException if the stated length exceeds the remaining
            // data; nothing here catches it.
            strFileContent = strDecodedString.substring(i, i + iFileSize);	// Search for file content in the string
            m_collectedFilesContent.put(sbShortFileNameLocal,strFileContent);	// load file as a shortname = content

            // Lose unnecessary data of strDecodedString
            strDecodedString = strDecodedString.substring(strFileContent.length() + i );	// remove loaded file

            // Any leftover data, even a few bytes, starts another record and must be complete.
            bEndDecoded = (strDecodedString.length() == 0); // if no files left to proceed
        } // while not all files were loaded

        return true;
    }

    /**
     * Check that the given path resolves to a location under the output base path.
     * @param strFilePath full path of the file to be written
     * @return true if the path stays under the output base path, false otherwise
     */
    private boolean _isInsideBasePath(String strFilePath) {
        try {
            String strBase = new File(m_strCommonPath).getCanonicalPath();
            if (!strBase.endsWith(File.separator)) {
                strBase = strBase + File.separator;
            }
            String strTarget = new File(strFilePath).getCanonicalPath();
            // The length check rejects a target that is the base folder itself.
            return strTarget.startsWith(strBase) && strTarget.length() > strBase.length();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Build a list of the files to change into a list.
     * @param strBaseDirPath Base dir to change,
     * @param alFileNames The container for the files list
     */
    private void _createListFiles(String strBaseDirPath, ArrayList alFileNames) {
        try {
            File fl = new File(strBaseDirPath);
            File strFiles[] = null;
            if (fl.isDirectory()) {
                // listFiles returns null for an unreadable folder; the resulting exception is
                // swallowed and that folder adds nothing.
                strFiles = fl.listFiles();
            } else {
                strFiles = new File[1];
                strFiles[0] = fl;
            }
            for (int i = 0; i < strFiles.length; i++) {
                if (strFiles[i].isDirectory()) {
                    _createListFiles(strFiles[i].getAbsolutePath(), alFileNames);
                } else {
                    alFileNames.add(strFiles[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Unload the loaded files into the output buffer.
     * Change format:
     *		[BIN prefix] then per file, each part escaped by _encode:
     *		[file content length (4 chars, low byte first)][short file name]#00[file content]
     */
     private void _formatFiles() {
        m_sbOutput = new StringBuffer();

        // Only one prefix is written, before all the records, so the whole string is decoded as a
        // single run.
        m_sbOutput.append(BIN_PREFIX);	// add first chars of string.
        //Go over files list and build the packed String.
        Iterator it = m_collectedFilesContent.keySet().iterator();
            while (it.hasNext()) {
            String strCurrKey = (String) it.next();
            String strCurrValue = (String) m_collectedFilesContent.get(strCurrKey);
            String strCurrKeyLocal = _toPackedName(strCurrKey);

            StringBuffer sb = new StringBuffer();
            // The length counts chars, so content must stay one char per byte; only the low 32
            // bits fit in the 4 chars.
            int iFileLength = strCurrValue.length();

            // Split the length into 4 chars, each holding one byte (0-255), lowest byte first.
            sb.append((char)(iFileLength & 0x00FF));
            iFileLength = iFileLength >> 8;
            sb.append((char)(iFileLength & 0x00FF));
            iFileLength = iFileLength >> 8;
            sb.append((char)(iFileLength & 0x00FF));
            iFileLength = iFileLength >> 8;
            sb.append((char)(iFileLength & 0x00FF));
            String strFileSize = sb.toString();

            // The separator is written already escaped, because _encode would turn a raw chr(0)
            // into "#00" in the same way.
            m_sbOutput.append(_encode(strFileSize))	// add file size in 4 <Char>bytes of 4 chars (1 int)
                .append(_encode(strCurrKeyLocal))	// add escaped format of current file name
                .append("#00")						// add chr(0) before the begin of the file content in escaped format
                .append(_encode(strCurrValue));		// add escaped current file content
        }
    }

    /**
     * The name as both packed formats store it: its platform bytes, one per char, which is
     * reversed on unpacking.
     */
    private static String _toPackedName(String strName) {
        return new String(strName.getBytes(), StandardCharsets.ISO_8859_1);
    }

    /**
     * Returns the packed string in GZIP format, for further details see @see getFormatedString
     * Change format:
     *		[ZIP BIN prefix][escaped GZIP data of: per file
     *			[file content length (4 chars, low byte first)][short file name][chr(0)][file content]]
     * @return The zipped packed file content as a String.
     */
    public String getZippedString()
    {
        String scriptData = null;
        try{
            // Returns null if compression fails; the cause is kept in the last error.
            scriptData = getUnformatedString();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream zipStream = new GZIPOutputStream(out);
            // stringToByte keeps only the low byte of each char, so content must be one char per
            // byte.
            zipStream.write(stringToByte(scriptData));
            zipStream.close();
            String strDecoded = this.byteToString(out.toByteArray());
            String encZipString = _encode(strDecoded);
            scriptData = ZIP_BIN_PREFIX + encZipString;
        } catch (Exception e) {
            _setLastError(e.getMessage());
        }
        return scriptData;
    }

    /**
     * This builds the same record layout as _formatFiles, but with no prefix and no escaping, as
     * input for GZIP.
     */
    private String getUnformatedString() {
                StringBuffer output = new StringBuffer();
            Iterator it = m_collectedFilesContent.keySet().iterator();
            while (it.hasNext()) {
                String strCurrKey = (String)it.next();
                String strCurrValue = (String)m_collectedFilesContent.get(strCurrKey);
                StringBuffer sb = new StringBuffer();
                int iFileLength = strCurrValue.length();

                sb.append((char)(iFileLength & 0x00FF));
                iFileLength = iFileLength >> 8;
                sb.append((char)(iFileLength & 0x00FF));
                iFileLength = iFileLength >> 8;
                sb.append((char)(iFileLength & 0x00FF));
                iFileLength = iFileLength >> 8;
                sb.append((char)(iFileLength & 0x00FF));
                String strFileSize = sb.toString();
                String strCurrKeyLocal = _toPackedName(strCurrKey);

                output.append(strFileSize)
                    .append(strCurrKeyLocal)
                    .append(_decode("#00"))
                    .append(strCurrValue);
            }

        return output.toString();
    }

    public String byteToString(byte[] data) {
            StringBuffer sb = new StringBuffer();
      for (int i = 0; i < data.length; i++) {
          byte b = data[i];
          // The mask maps signed bytes to 0-255, so -1 becomes the char 0xFF.
          char c = (char)(b & 0x00FF);
          sb.append(c);
      }

            return sb.toString();
    }

    public byte[] stringToByte(String data) {
      byte[] ret = new byte[data.length()];
      for (int i = 0; i < data.length(); i++) {
          char c = data.charAt(i);
          // Chars above 0xFF lose their high byte here.
          ret[i] = (byte)c;
      }

      return ret;
    }

    /**
     * Load the files into strings.
     * @return True iff action succeeded.
     */
    private boolean _collectFiles() {
        String strFileContent = "";
        Iterator it = m_collectedFileNames.keySet().iterator();
        while (it.hasNext()) {
            String strCurrFile = (String) it.next();
            // The first unreadable file stops the load; files read before it stay in the content
            // map.
            strFileContent = _readFile(strCurrFile);
            if (strFileContent == null) {
                return false;
            }

            // update structure with the new file
            String strShortFileName = (String)m_collectedFileNames.get(strCurrFile);	// The short name saved is actually the long fileName of the file without the common path
            // If two paths give the same short name, the later one read overwrites the earlier.
            m_collectedFilesContent.put(strShortFileName, strFileContent);
        }
        return true;
    }

    /**
     * Find common path of the given full path files and store the names relative to it.
     * @return True iff action succeeded.
     */
    private boolean _trimCommonPath() {
        m_strCommonPath 		= "";
        String sTempCommonPath = "";
        boolean bSearchEnded 	= false;
        int iBackSlashIndex 	= 0;
        int iCommonPathLen 		= 0; // no common path

        if (m_collectedFileNames.size() == 0) {
            _setLastError("No file names found");
            return false;
        }
        // get the first file name in the list
        Iterator it = m_collectedFileNames.keySet().iterator();
        String strFirstFile = (String) it.next();

        // Extends the common prefix one folder at a time, using the first file as reference, until
        // some file no longer shares it.
        do {
            // Search for common path from begin until '\' found
            iBackSlashIndex = strFirstFile.indexOf(File.separator, iBackSlashIndex);

            if (iBackSlashIndex == -1) {
                // if no more match ended
                bSearchEnded = true;
            } else {
                // advance one char to get also the separator char
                iBackSlashIndex++;
                sTempCommonPath = strFirstFile.substring(0, iBackSlashIndex);

                // check if this part of file name is contained in all files
                it = m_collectedFileNames.keySet().iterator();
                while (it.hasNext() && !bSearchEnded) {
                    String strFileName = (String) it.next();
                    bSearchEnded = !strFileName.startsWith(sTempCommonPath);
                }//while - check next file

                if (!bSearchEnded) {
                    // add as common path new found common pathPart
                    m_strCommonPath = sTempCommonPath;
                }
            }
        } while (!bSearchEnded);// do-if validating if common path part was found.

        // The loop exits only once the search has ended, so this branch never runs; no common path
        // leaves m_strCommonPath empty and keeps the full names.
        if (!bSearchEnded) {
            _setLastError("No common path has been found.");
            return false;
        }


        //set the new path names without the common path

        iCommonPathLen = m_strCommonPath.length();

        HashMap hm = new HashMap();
        it = m_collectedFileNames.keySet().iterator();
        while (it.hasNext()) {
            String strLongName = (String) it.next();
            String shortName = strLongName.substring(iCommonPathLen);
            // Short names always use backslashes, whatever the platform separator.
            shortName = shortName.replace('/', '\\');
            hm.put(strLongName, shortName);
        }

        m_collectedFileNames = hm;
        return true;
    }
    /**
     * Encode string to escaped format
     * @param strDecoded regular string
     * @return encoded string
     */
    private String _encode(String strDecoded) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strDecoded.length(); i++) {
            char ch = strDecoded.charAt(i);
            // Only ASCII letters, digits and '_' pass through unchanged; everything else is
            // escaped, so '#' and '+' in the data cannot be misread.
            if (_isAlphaNumeric(ch) || ch == '_') {
                sb.append(ch);
            } else if (ch == ' ') {
                sb.append("+");
            } else {
                sb.append("#");
                // Chars above 0xFF produce more than two hex digits, which _decode, reading
                // exactly two, cannot read back.
                String str = Integer.toHexString((int)ch);
                if (str.length() == 1) {
                    sb.append("0");
                }
                sb.append(str);
            }
        }
        return sb.toString();
    }

    /**
     * Decode escaped format to regular string
     * @param strEncoded encoded string
     * @return decoded string
     */
    private String _decode(String strEncoded) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strEncoded.length(); i++) {
            char ch = strEncoded.charAt(i);
            if (ch == '#') {
                StringBuffer insb = new StringBuffer();
                insb.append(strEncoded.charAt(i));
                // A '#' with fewer than two chars after it throws StringIndexOutOfBoundsException.
                insb.append(strEncoded.charAt(++i));
                insb.append(strEncoded.charAt(++i));
                sb.append((char)( (Integer.decode(insb.toString())).shortValue()));
            } else if (ch == '+') {
                sb.append(' ');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }


    /**
     * Create a path's folder teree if the creation path does not already exit.
     * @param strFileName The path of the folder chain to be created.
     * @return True iff action succeeded.
     */
    private boolean _createFolders(String strFileName) {
        //Create a Folder chain
        int iBackSlashIndex = 0;
        String strFolder = "";
        // Creates each prefix ending in a separator in turn; the last segment is treated as the
        // file name and is not created.
        while (iBackSlashIndex > -1) {
            iBackSlashIndex = strFileName.indexOf(File.separator, iBackSlashIndex);
            if (iBackSlashIndex > -1) {
                //get rid of entire path after backslash
                iBackSlashIndex++;
                strFolder = strFileName.substring(0, iBackSlashIndex);
            }
            //If next path is not a directory create it
            try {
                File fl = new File(strFolder);
                if (!fl.isDirectory()) {
                    // mkdir failures are not checked; they come to light when the file is opened
                    // for writing.
                    fl.mkdir();
                }
            } catch (Exception e) {
                _setLastError(e.getMessage());
                return false;
            }
        }//while not enough backslash found
        return true;
    }

    /**
     * Build a files tree for the loaded files
     * @return True iff action succeeded.
     */
    private boolean _createTree() {
        try {
            Iterator it = m_collectedFileNames.keySet().iterator();
            while (it.hasNext()) {
                String strLongFileName = (String) it.next();
                String strShortFileName = (String)m_collectedFileNames.get(strLongFileName);	// get the file name
                // we got the file name with the path
                if (!_createFolders(strLongFileName)) {
                    return false;
                }
                // write the content into the file.
                String strFilecontent = (String)m_collectedFilesContent.get(strShortFileName);
                // Byte order and sign are set on BinaryFile to match _readFile, so content is
                // written back as it was read.
                short endian = 1;
                boolean signed = true;
                RandomAccessFile file = new RandomAccessFile(strLongFileName, "rw");
                file.setLength(0);
                BinaryFile bin = new BinaryFile(file);
                bin.setEndian(endian);
                bin.setSigned(signed);
                // Writes exactly the content length; an existing longer file is opened in "rw"
                // mode and truncated first.
                bin.writeFixedString(strFilecontent,strFilecontent.length());
                file.close();
            }
        } catch (Exception e) {
            _setLastError(e.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Check if the character is: (0 - 9) (a - z) (A - Z)
     * @param ch char to check
     * @return true if alpha numeric, false otherwise
     */
    private boolean _isAlphaNumeric(char ch) {
        // Only ASCII ranges count, so accented letters are escaped.
        if (ch >= '0' && ch <= '9'
            || ch >= 'A' && ch <= 'Z'
            || ch >= 'a' && ch <= 'z') {
            return true;
        }
        return false;
    }
    /**
     * Read file contents as string.
     * sets last error description.
     * @param strFileName full path to file
     * @return String contents of the file or null if failed
     */
    private String _readFile(String strFileName)
    {
        try {
            RandomAccessFile file = new RandomAccessFile(strFileName, "r");

            BinaryFile bf = new BinaryFile(file);
            bf = new BinaryFile(file);
            bf.setEndian((short) 1);
            bf.setSigned(true);
            long iLength = file.length();
            // The length is cast to int, so the whole file is read at once.
            String retVal = bf.readUnsignedString((int) iLength);
            file.close();
            return retVal;
        } catch (Exception e) {
            // add error description
            _setLastError(e.getMessage());
            return null; // fail
        }
    }



}
