package com.melsaro.util.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.CRC32;
import java.util.zip.ZipOutputStream;

/**
 * This class contains zip related utilities.
 */
public class ZipUtils {

    /**
     * Extracts a given ZipFile to the given extract path
     * @param sourceFile The Zip file to extract
     * @param destPath The absolute path of the extract directory
     * @exception IOException
     */
    public static void extractZipFile(File sourceFile, String destPath) throws IOException {
        // The path is resolved relative to the working directory if it is not absolute.
        File destFolder = new File(destPath);
        extractZipFile(sourceFile, destFolder);
    }
    /**
     * Extracts a zip file with the default encoding scheme (the VM's default encoding)
     * @see com.melsaro.util.io.ZipUtils#extractZipFile(File, File, String) for being descriptive about parameters and exceptions.
     */
    public static void extractZipFile(File sourceFile, File destFolder) throws IOException, IllegalArgumentException {
        // The two-argument overload passes this literal empty string to select the VM's default
        // encoding.
        extractZipFile(sourceFile, destFolder, "");
    }

    /**
     * Extracts a given MercZipFile to the given extract path.
     * It connects the provided ZipFile to the destination folder. That connection encodes into the provided encoding style.
     * The default encoding is the VM's default encoding.
     * @param sourceFile The Zip file to extract
     * @param destFolder File representing the directory for where the file should be extracted
     * @param encoding String holding the encoding scheme that will be used to connect the zip file to the destination folder. i.e.(UTF-8) 
     * @exception IOException
     */
    public static void extractZipFile(File sourceFile, File destFolder, String encoding) throws IOException {

        // The empty literal from the overload above is replaced with the VM's default character
        // encoding.
        if (encoding == "") {
            encoding = java.nio.charset.Charset.defaultCharset().name();
        }

        MercZipInputStream zipinputstream = null;
        // A canonical path with a trailing separator lets the containment check in extractZipEntry
        // match whole path segments, so a sibling folder such as "out2" does not pass as "out".
        String destPath = destFolder.getCanonicalPath() + File.separator;

        try {
            if ((sourceFile == null) || (destFolder == null)) {
                throw new IllegalArgumentException("either source file or destination folder are null");
            } // if

            // creates the root dir
            if (!destFolder.exists()) {
                destFolder.mkdirs();
            } // if

            zipinputstream = new MercZipInputStream(new FileInputStream(sourceFile), encoding);
            // Entries are processed in archive order until getNextEntry returns null; an archive
            // with no entries leaves only the created root folder.
            MercZipEntry zipentry = zipinputstream.getNextEntry();

            while (zipentry != null) {
                // for each entry to be extracted
                extractZipEntry(zipinputstream,
                                zipentry,
                                destPath);
                // Each entry is closed before the next one is read, so the stream is positioned at
                // the following entry header.
                zipinputstream.closeEntry();
                zipentry = zipinputstream.getNextEntry();
            } // while

            zipinputstream.close();
        } catch (IOException e) {
            throw e;
        } finally {
            if (zipinputstream != null) {
                zipinputstream.close();
            } // if
        } // finally
    } // of extractZipFile


    /**
     * Extracts a given File Zip entries, into the given extract path.
     * @param zipinputstream The Zip input stream backing the file to be extracted
     * @param zipentry The Zip entry to be extracted
     * @param destPath The absolute path of the extract directory
     * @exception IOException
     */
    private static void extractZipEntry(MercZipInputStream zipinputstream,
                                        MercZipEntry zipentry,
                                        String destPath) throws IOException {

        String entryName = zipentry.getName();
        // Backslash separators become '/', so such entries create subfolders and are seen by the
        // containment check below.
        entryName = entryName.replace('\\', '/');

        // refuse entries that would be written outside the extract directory
        if (!(new File(destPath + entryName).getCanonicalPath() + File.separator).startsWith(destPath)) {
            // For example, destPath "/tmp/out/" and entry "../x" canonicalize to "/tmp/x/", which
            // lacks the prefix. Appending the separator to both sides also accepts an entry that
            // names the folder itself.
            throw new IOException("zip entry is outside of the destination folder: " + entryName);
        }

        // Directory entries only create folders and return, with no data written and no CRC check.
        if (zipentry.isDirectory()) {
            // if the entry is directory, make the
            // directory.
            File fnewdir = null;
            fnewdir = new File(destPath + entryName);
            fnewdir.mkdirs();
            return;
        } // if

        // The required sub paths are created for each entry
        ZipUtils.createSubPath(entryName, destPath);

        // Parent folders were made just above because FileOutputStream does not create missing
        // directories.
        ZipUtils.createExtractedFile(zipinputstream, destPath, entryName, zipentry);

    } // of extractZipEntry


    /**
     * Creates the successive path subpaths leading to the
     * file that contains the extracted data of an entry
     * @param entryName String containing the entry name
     * @param destPath The destination path where the entry is to be extracted
     */
    private static void createSubPath(String entryName, String destPath) {

        String subPath = "";
        subPath = FileUtils.getPath(entryName);
        if (subPath != "") {
            new File(destPath + subPath).mkdirs();
        } // if
    } // of createSubPath


    /**
     * Extracts, and builds the extracted file corresponding to the given entry
     * @param zipinputstream
     * @param destPath
     * @param entryName
     * @param zipentry
     * @throws IOException
     */
    private static void createExtractedFile(MercZipInputStream zipinputstream, String destPath,
                                            String entryName, MercZipEntry zipentry) throws IOException {
        int n;
        byte[] buf = new byte[1024];

        BufferedOutputStream bos = null;
        // Extract the file
        bos = new BufferedOutputStream(new FileOutputStream(destPath + entryName));

        // The entry is copied until read returns -1; a read of zero bytes writes nothing.
        while ((n = zipinputstream.read(buf, 0, 1024)) > -1) {
            bos.write(buf, 0, n);
        } // while
        // The stream is closed before the CRC pass so the buffered bytes are on disk when the file
        // is read back.
        bos.close();

        // Validate the extracted CRC value against that of the CRC foud by the zip mechanism
        CRC32 crc32 = new CRC32();

        // The CRC is computed from the file as written, in a second pass over it.
        FileInputStream fileinputstream = new FileInputStream(destPath + entryName);
        while ((n = fileinputstream.read(buf)) > -1) {
            crc32.update(buf, 0, n);
        } // while
        fileinputstream.close();
        long calculatedCrcValue = crc32.getValue();

        long recievedCrcValue = zipentry.getCrc();
        // On a mismatch the extracted file stays on disk and extraction of the remaining entries
        // stops.
        if (calculatedCrcValue != recievedCrcValue) {
            throw new IOException("CRC32 error: calculated CRC value does not match the recieved value!");
        }
    } // of createExtractedFile


    /**
     * Zips a folder into a zip format
     * @param sourceFolder The folder to be zipped
     * @param destZipFile File pointing into the resulting zip file
     * @see com.melsaro.util.io.ZipUtils#archiveFolder(File, File, String)
     */
    public static void archiveFolder(File sourceFolder, File destZipFile) throws IOException{
        archiveFolder(sourceFolder, destZipFile, "");
    } // of archiveFolder
    
    /**
     * Writes a string into a zip format
     * @param source The String to be zipped
     * @param entryName The String name of the zip entry
     * @param encoding String holding the encoding scheme
     * @return byte[] holding the zipped file
     * @throws IOException
     */
    public static byte[] archiveString(String source, String entryName, String encoding) throws IOException {
      ByteArrayOutputStream dest = new ByteArrayOutputStream();
      MercZipOutputStream zipoutputstream = new MercZipOutputStream(dest, encoding);
      zipoutputstream.setMethod(ZipOutputStream.DEFLATED);

      MercZipEntry zipentry = new MercZipEntry(entryName);
      // Describes how the zip file is going to be
      CRC32 crc32 = new CRC32();
      // Size and CRC are taken from the encoded bytes, not the characters; for example "é" in
      // UTF-8 is 2 bytes, so the size is 2.
      crc32.update(source.getBytes(encoding));
      zipentry.setSize(source.getBytes(encoding).length);
      zipentry.setTime(new Date().getTime());
      zipentry.setCrc(crc32.getValue());
      zipentry.setMethod(ZipOutputStream.DEFLATED);
      // Size, CRC and method are set before putNextEntry so they are known when the entry header
      // is written.
      zipoutputstream.putNextEntry(zipentry);
      zipoutputstream.write(source.getBytes(encoding));
      zipoutputstream.close();
      // close() comes before toByteArray() so everything the stream writes on closing is in the
      // returned array.
      return dest.toByteArray();
    }

    /**
     * Zips a folder into a zip format.
     * The provided MercZipOutputStream is then initialized to start entering the given files within the given folder with
     * the given encoding.
     * The default encoding is the VM's default encoding.
     * @param sourceFolder The folder to be zipped
     * @param destZipFile File pointing into the resulting zip file
     * @param encoding String holding the file encoding scheme   
     * @throws IOException
     */
    public static void archiveFolder(File sourceFolder, File destZipFile, String encoding) throws IOException{
        // Entry names are built relative to this folder's canonical path; see archiveFiles.
        String baseDirName = sourceFolder.getCanonicalPath();
        if (encoding == "") {
            encoding = java.nio.charset.Charset.defaultCharset().name();
        }

        ArrayList fileList = new ArrayList();
        FileUtils.getRecursiveDir(sourceFolder, fileList);
        File[] files = (File[]) fileList.toArray(new File[0]);

        MercZipOutputStream zipoutputstream = new MercZipOutputStream(new FileOutputStream(destZipFile), encoding);
        zipoutputstream.setMethod(ZipOutputStream.DEFLATED);

        archiveFiles(zipoutputstream, files, baseDirName);

        zipoutputstream.close();
    } // of archiveFolder
    
    /**
     * Zips a file into a zip format
     * @param sourceFile The file to be zipped
     * @param destZipFile File pointing into the resulting zip file
     * @param encoding String holding the file encoding scheme   
     * @throws IOException
     */
    public static void archiveFile(File sourceFile, File destZipFile, String encoding) throws IOException{

        if (encoding == "") {
            encoding = java.nio.charset.Charset.defaultCharset().name();
        }

        File[] files = new File[1];
        files[0]=sourceFile;

        MercZipOutputStream zipoutputstream = new MercZipOutputStream(new FileOutputStream(destZipFile), encoding);
        zipoutputstream.setMethod(ZipOutputStream.DEFLATED);

        // Using the parent folder's canonical path as the base makes the entry name the bare file
        // name, e.g. "/data/logs/a.txt" gives "a.txt".
        archiveFiles(zipoutputstream, files, sourceFile.getCanonicalFile().getParent());

        zipoutputstream.close();
    } // of archiveFile
    


    /**
     * Puts an source files into a ZipOutputStream
     * @param zipoutputstream The zip output stream into which the file(s) shall be placed
     * @param files An array of Files to place into the zip file
     * @param baseDirName The canonical path of base directory
     * @throws IOException
     */
    private static void archiveFiles(MercZipOutputStream zipoutputstream, File[] files, String baseDirName)
            throws IOException {
        File file = null;
        String entryName = "";
        String filePath = "";
        MercZipEntry zipentry = null;

        //for each file or directory process
        for (int i = 0; i < files.length; i++) {
            file = new File(files[i].getAbsolutePath());
            filePath = file.getCanonicalPath();

            if(baseDirName != null){
              // The name is taken from just after the leading baseDirName and its separator,
              // e.g. base "/home/src" and "/home/src/a/b.txt" give "a/b.txt".
              entryName = filePath.substring(baseDirName.length());
              if (entryName.startsWith(File.separator)) entryName = entryName.substring(1);
            } else {
              entryName = file.getCanonicalPath();
            }

            entryName = entryName.replace('\\', '/');
            // A trailing '/' is how the zip format marks a directory entry.
            if (file.isDirectory()) entryName = entryName + "/";
            zipentry = new MercZipEntry(entryName);

            if (file.isDirectory()) {
                // Directory entries carry no data, so only the header is written.
                zipoutputstream.putNextEntry(zipentry);
            }
            else {
                archiveFileEntry(file, zipentry, zipoutputstream);
            } //else
            // Called for both kinds of entry, so every entry is closed before the next
            // putNextEntry.
            zipoutputstream.closeEntry();

        }//for
    } // of archiveFiles


    /**
     * Zips a file
     * @param file The file that should be included within the zip file
     * @param zipentry The new generated zip entry
     * @param zipoutputstream The MercZipOutputStream into which the zip entry shall be inserted
     * @throws IOException
     */
    private static void archiveFileEntry(File file, MercZipEntry zipentry, MercZipOutputStream zipoutputstream)
            throws IOException {
        int n;
        byte[] buf = new byte[1024];
        CRC32 crc32 = new CRC32();

        FileInputStream fileinputstream = new FileInputStream(file);
        while ((n = fileinputstream.read(buf)) > -1) crc32.update(buf, 0, n);
        fileinputstream.close();

        // Size and CRC come from a full read done before putNextEntry, so the header carries them
        // when the data follows.
        zipentry.setSize(file.length());
        zipentry.setTime(file.lastModified());
        zipentry.setCrc(crc32.getValue());
        zipentry.setMethod(ZipOutputStream.DEFLATED);
        zipoutputstream.putNextEntry(zipentry);
        // The file is opened again because the first stream was consumed and closed by the CRC
        // pass.
        fileinputstream = new FileInputStream(file);
        while ((n = fileinputstream.read(buf)) > -1) zipoutputstream.write(buf, 0, n);
        fileinputstream.close();
    } // of archiveFileEntry

} // of class ZipUtils
