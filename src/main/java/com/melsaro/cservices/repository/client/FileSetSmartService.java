package com.melsaro.cservices.repository.client;

import java.util.List;

/**
 * Public entry point to the package-private smart-result lists of FileSet.
 */
public class FileSetSmartService {

	/**
	 * Returns the list of the files uploaded by the last smartSetContent
	 * call on the fileSet object.
	 *
	 * @see com.melsaro.cservices.repository.client.FileSet#smartSetContent(File)
	 * @param fileSet
	 *            the file set.
	 * @return the list of the last uploaded files.
	 */
	public static List getSmartLastUploadedFiles(FileSet fileSet) {

		// Results are held by the shared client, so another fileset's later smart call on the same
		// connection replaces them.
		return fileSet.getSmartLastUploadedFiles();
	}


	/**
	 * Returns the list of the files downloaded by the last smartGetContent
	 * call on the fileSet object.
	 *
	 * @see com.melsaro.cservices.repository.client.FileSet#smartGetContent(String,File)
	 * @param fileSet
	 *            the file set.
	 * @return the list of the last downloaded files.
	 */
	public static List getSmartLastDownloadedFiles(FileSet fileSet) {

		return fileSet.getSmartLastDownloadedFiles();
	}
}
