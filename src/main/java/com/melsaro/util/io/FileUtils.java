package com.melsaro.util.io;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Utility functions to deal with files and directories.
 */
public class FileUtils {

    /**
     * Deletes the files and folders under the specified folder.
     *
     * @param 	strDirPath 	String containing path to directory to empty
     * @throws	IOException	if a file or folder cannot be deleted
     */
    public static void emptyDirectory(final String strDirPath) throws IOException {
		// A path that is not a directory is ignored without error.
		File fl = new File(strDirPath);
		// Ensure the file is a directory before trying to remove it's contents.
		if (fl.isDirectory()) {
			File[] fArr = fl.listFiles();

		    for (int i = 0; i < fArr.length; i++) {
		    	// Subdirectories are emptied first because delete removes only empty directories.
		    	if (fArr[i].isDirectory()) {
		    		emptyDirectory(fArr[i].getAbsolutePath());
		    	}
		    	// Stops at the first failure, leaving earlier entries deleted. The message names
		    	// the parent folder, not the entry.
		    	if(!fArr[i].delete()){
		    		throw new IOException("failed to delete folder " + strDirPath);
		    	}
		    }
		}
    }

    /**
     * Deletes the files and folders under the specified folder and
     * also deletes the specified folder.
     *
     * @param 	strDirPath 	String containing path to directory to delete
     * @throws	IOException	if a file or folder cannot be deleted
     */
    public static void deleteDirectory(final String strDirPath) throws IOException {
		// The folder must be emptied first or delete fails.
		emptyDirectory(strDirPath);

		File fl = new File(strDirPath);
    	if(!fl.delete()) {
    		throw new IOException("Error occurred when deleting folder " + strDirPath);
    	}
    }

    /**
     * Creates the given directory and any missing parent directories.
     *
     * @param 	strDirPath 	String containing path to directory to create
     * @throws	IOException	if the directory cannot be created
     */
    public static void createDirectory(final String strDirPath) throws IOException {

		File fl = new File(strDirPath);

		// An existing directory is accepted as is.
		if(!fl.isDirectory()){
			if(!fl.mkdirs()) {
				throw new IOException("failed to create folder path to " + strDirPath);
			}
		}
    }

    /**
     * Returns the text before the last "/", or else before the last platform separator.
     * "a/b/c.txt" gives "a/b", and a bare name gives "".
     */
    public static String getPath(final String filename) {
        String path = "";
        // UNIX conform path separator first
        int i = filename.lastIndexOf("/");

        // if not found, try the platform path separator
        if (i == -1) {
            i = filename.lastIndexOf(File.separator);
        }

        if (i > -1) {
            path = filename.substring(0, i);
        }

        return path;
    }

    /**
     *
     * Desc. copies all files and directories recursively to destination
     *
     * @param  strSourceDirPath
     * 		   Source Directory path.
     *
     * @param  strDestinationDirPath
     *         Destination Dirrectory path.
     *
     * @return void
     */

    public static void copyDirectory(final String strSourceDirPath , final String strDestinationDirPath) throws Exception {

		// The destination is created even when the source is not a directory.
		createDirectory(strDestinationDirPath);

		File fl = new File(strSourceDirPath);

		if(fl.isDirectory()){

			File[] fArr = fl.listFiles();

		    for (int i = 0; i < fArr.length; i++) {

				String strFileName = fArr[i].getName();

				// check if it is a directory
				if(fArr[i].isDirectory()){

					copyDirectory(fArr[i].getAbsolutePath(), strDestinationDirPath + File.separator + strFileName);
				} else {

					// if it is a file, copy it to the destination directory

					// normal read and write file stream
					RandomAccessFile sFile = new RandomAccessFile(fArr[i],"r");
					// The whole file is read into memory, and its length is cast to int.
					long lLength = sFile.length();
					BinaryFile bin = new BinaryFile(sFile);
					// The endian and signed settings do not affect the string methods used here.
					bin.setEndian(BinaryFile.BIG_ENDIAN);
					bin.setSigned(true);

					// read file content using Binary class
					String strFilecontent = bin.readUnsignedString((int)lLength);
					sFile.close();

					// create file in destination directory if not exists and write content using Binary class
					RandomAccessFile dFile = new RandomAccessFile(strDestinationDirPath + File.separator + strFileName,"rw");
					dFile.setLength(0);
					bin = new BinaryFile(dFile);
					bin.setEndian(BinaryFile.BIG_ENDIAN);
					bin.setSigned(true);

					// Each byte was read as a char from 0 to 255 and is written back as its low
					// byte, so the bytes match the source.
					bin.writeFixedString(strFilecontent, strFilecontent.length());
					dFile.close();

				}
		    }
		}

    }

    /**
     *
     * @param strFilePath
     * 		   Path of the file.
     *
     * @param strFileContent
     *        Data to write.
     *
     * @return void
     */

    public static void writeToFile(final String strFilePath, final String strFileContent) throws Exception {

		RandomAccessFile dFile = new RandomAccessFile(strFilePath,"rw");
		dFile.setLength(0);
		BinaryFile bin = new BinaryFile(dFile);
		bin.setEndian(BinaryFile.BIG_ENDIAN);
		bin.setSigned(true);
		// Each char is written as its low byte only.
		bin.writeFixedString(strFileContent, strFileContent.length());
		dFile.close();

    }

    /**
     * Gets the system temporary directory. Includes the final
     * path separator of the platform, whether Windows, UNIX, or
     * other.
     *
     * @return	Temporary directory for the system.
     */
    public static String getSystemTempDir() {
		// java.io.tmpdir is a standard JVM system property.
		String strTempDir = System.getProperty("java.io.tmpdir");

		// This path should usually end in the correct path separator for the system
		// but, just in case, check and add it if needed.
		if(!strTempDir.endsWith(File.separator))
			strTempDir += File.separator;

		return strTempDir;
    }
	/**
	 * Given a parent directory adds all the child files and directories, recursively
	 * @param sourceDir java.io.File build from path or full path to the base directory
	 * @param finalList java.util.List to add the result File objects to.
	 */

	public static void getRecursiveDir(File sourceDir, List finalList) {

	  // A null directory adds nothing.
	  if (sourceDir == null) {
	    return;
	  }

	  File[] files = sourceDir.listFiles();
	  for (int i = 0; i < files.length; i++) {

	    File file = files[i];
	    if (file.isDirectory()) {
	      getRecursiveDir(file, finalList);
	    }
	    // Added after its own contents, so each directory follows its children in the list.
	    finalList.add(file);

	  }

	}

}
