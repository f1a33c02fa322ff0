package com.melsaro.optane.core.estorage;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorerCallback;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IRandomAccessFile;
import com.melsaro.optane.core.file.ISetLastModified;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/*
 * Writes bytes from an input stream to a plain file.
 * The output file is re-written according to the parameters in the file
 * info object: absolute path, last modified, size, file pointer.
 */
public class CFVUpload implements IFileVisitor
{
	private static final int SLEEP_TIME_MILLIS = 200;//--The time between the file size validation attempts
	private static final int MAX_VALIDATION_ATTEMPTS = 5;
	/**
	 * Created on the first failure, so getFailedFiles returns null while nothing has failed.
	 */
	private IFileRec m_frecFailedFiles;//--The FREC that contains the records of the files that failed
	private int		m_nLastErrCode;//--The specific error code occurred when file has been scanned
	protected java.io.InputStream input; //--The stream the file content is read from
	private final byte [] buf = new byte[128*1024]; // 128K files transfer buffer
	private IFileFactory m_fileFactory = null;

	/*Constructor*/
	public CFVUpload(IFileFactory fileFactory, java.io.InputStream input)
	{
			m_frecFailedFiles = null;
			m_nLastErrCode= 0;
			m_fileFactory = fileFactory;
			this.input = input;
	}

	/*
	 * Returns the last error code during the file scanning
	 */
	public int getLastErrCode()
	{
		return m_nLastErrCode;
	}

	public String getFailedFiles()
	{
		return m_frecFailedFiles == null ? null : m_frecFailedFiles.toString();
	}

	public void leaveFolder(CFileInfo fi, IHFSExplorerCallback callback)
	{

	}

	public void enterFolder(CFileInfo fi, IHFSExplorerCallback callback) throws CTdException
	{
		// For synch entries, a file with this folder's name is removed before its content is
		// visited.
		verifyFile(fi, true,callback);
	}

	/*
	 * *** The core ***
	 * Runs this method every time the application finds a file and writes the file content from the input.
	 * It has all the relevant info of the file.(File full path and name, File size, File time stamp,
	 * Attributes, Error code, Error description, File position of the file).
	 * On failure the error is recorded, the file is deleted and an exception is thrown.
	 */
	public void visitFile(CFileInfo fi, IHFSExplorerCallback callback) throws CTdException
	{
		String corruptFileDetailedCause = "";
		// Runs before opening the file so that, for synch entries, a folder left under this name
		// is removed first.
		verifyFile(fi, false,callback);//--Test if the file is different from the folder to which it previously belonged(for instance a file and then a folder with the same name in 2 successive upload request)

		m_nLastErrCode = 0; //SUCCESS - Start with the assumption that the upload is ok
		Throwable failureCause = null;
		String strFailReason = "";
		String strParentName = callback.getCurrentDirectory().toString();
		String strFileName = fi.getFileName();
		IFile file = m_fileFactory.newFile(CRepositoryUtils.universalToRepositoryPath(m_fileFactory, strParentName),
										  CRepositoryUtils.universalToRepositoryPath(m_fileFactory, strFileName));

		// Create the file directory if not exists.
		IFile fileParent = file.getParentIFile();
		if (fileParent != null) {
			fileParent.mkdirs();
		}
			
		IFileAttributes fa = file.getAttributes();

		// Before writing, the file on disk must hold exactly the earlier chunks, so its length
		// must equal the start position.
		long expectedSize = fi.getPos();
		validateFileSize(file, expectedSize, "Before writing to file '" + file.getAbsolutePath() + "'");
		// Resuming at pos > 0 needs the existing plain file unchanged since the previous chunk,
		// e.g. pos 4096 needs length 4096 and a matching time. At pos 0 nothing is checked and
		// writing starts at the beginning.
		if (((fi.getPos() > 0) && ((!fa.exists()) ||//--File exists
				(!fa.isFile()) ||//--Is a file(NOT folder)
				(fa.length() != fi.getPos())  ||//--The file length is as expected
				!CGlobal.isFileTimesSimilar(fa.lastModified(), fi))))//--The modification times are equal
		{
			if (!fa.exists())
            {
				corruptFileDetailedCause = "File doesn't exist";
			}
			else if (!fa.isFile())
            {
				corruptFileDetailedCause = "File '" + file.getAbsolutePath() + "' isn't a file";
			}
			else if (fa.length() != fi.getPos())
            {
				corruptFileDetailedCause = "file size(=" + fa.length() + " bytes) <> expected file size(="
											+ fi.getPos() + " bytes)";
			}
			else if (!CGlobal.isFileTimesSimilar(file, fi))
            {
				corruptFileDetailedCause = "File last modified(=" + fa.lastModified() / 1000L
											+ ") <> expected time(=" + fi.getLastWriteTime() + ")";
			}

			m_nLastErrCode = CGlobal.ERROR_FILE_CORRUPT;//--Within the same upload request the file parameters have changed
		}
		else
		{
			IRandomAccessFile fileOutput = null;
			try
			{
				fileOutput = m_fileFactory.newRandomAccessFile(file, "rw");
				fileOutput.seek(fi.getPos());
				if (fileOutput.getFilePointer() != fi.getPos()) //-- The real file position not appropriate with the one expected
                {
					corruptFileDetailedCause = "Actual file pointer(=" + fileOutput.getFilePointer() +
												") <> expected file position(=" + fi.getPos() + ")";
					m_nLastErrCode = CGlobal.ERROR_FILE_CORRUPT;//--Within the same upload request the file parameters have changed
				}
				else
				{
					writeBytes(this.input, fileOutput, fi);
					// A known size that the input ended short of leaves the pointer short and
					// fails here. Otherwise setLength cuts off any older tail, e.g. pos 0 and size
					// 10 over a 50-byte file leave 10 bytes.
					if(fileOutput.getFilePointer() == (fi.getPos() + fi.getSize())) {
						fileOutput.setLength(fi.getPos() + fi.getSize());
					}
					else {
						m_nLastErrCode = CGlobal.E_FAIL;
					}
				}
			}
			catch(IOException e)
			{
				CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "visitFile", "", e);
				strFailReason = e.getMessage();
				strFailReason = strFailReason + ". Check write permissions to folder: '" + strParentName + "' for user: '" + System.getProperty("user.name") + "'";
				m_nLastErrCode = CGlobal.E_FAIL;
				failureCause = e;
			}
			finally
			{
				// Runs on success and after an IOException alike, so the handle is always closed
				// and the client time applied.
				if (fileOutput != null)
				{
					boolean clientTimeSet = false;
					// Seconds to milliseconds.
					long clientTime = fi.getLastWriteTime() * 1000L;
					try
					{
						// Setting the time through the handle must come before close().
						if (fileOutput instanceof ISetLastModified) {
							ISetLastModified setter = (ISetLastModified)fileOutput;
							setter.setLastModified(clientTime);
							clientTimeSet = true;
						}
						
						fileOutput.close();
						// Expected size after this chunk; the check only logs and never fails the
						// upload.
						expectedSize = fi.getPos() + fi.getSize();
						validateFileSize(file, expectedSize, "After writing to file '" + file.getAbsolutePath()
								+ "' (after close())");
					}
					catch (IOException e)
					{
						CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "FVVisitFile",
								"Failed to close file", e);
					}

					// Fallback when the handle cannot set the time; it runs after close().
					if (!clientTimeSet)
					{
						try
						{
							file.setLastModified(fi.getLastWriteTime() * 1000L);
						}
						catch (Exception e)
						{
							CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "FVVisitFile",
									"Failed to set last modified", e);
						}
					}
				}
			}
		}

		// Any failed file is recorded, counted and deleted (a directory never is), then the error
		// is thrown to the caller.
		if (m_nLastErrCode != 0)
		{
			String strMsg = null;
			if (m_nLastErrCode == CGlobal.ERROR_FILE_CORRUPT)
			{
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"The parameters of the file '", strParentName, strFileName,
														"' has changed within the same upload request.\nPossible cause: " +
														corruptFileDetailedCause});
			}
			else if (strFailReason.length() != 0)
			{
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"Failed to write to the file '", strParentName, strFileName,"' - ", strFailReason});
			}
			else
			{
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"Failed to write to the file '", strParentName, strFileName, "'"});
			}

			recordError(strParentName, fi, strMsg);
			callback.incFailCount();

            if (file.exists() && !file.isDirectory()) {
				file.delete();
			}

			throw new CTdException(strMsg, failureCause);
		}
	}

	/**
	 * Only logs and never changes the upload result, and only for java.io.File instances. Each
	 * attempt seeks to the expected size; a mismatch is retried up to 5 times, 200 ms apart. When
	 * all attempts fail, i ends at 6, e.g. the log shows "Iterations: 6" and 1000 ms of sleep.
	 */
	private void validateFileSize(IFile file, long expectedSize, String additionalLogMessage){

		if(!(file instanceof File)) {
			return; // only plain java.io.File instances are validated
		}

		IRandomAccessFile raFile = null;
		long actualSize = 0L;
		long logSleepTime = 0;
		int i = 1;
		for (; i <= MAX_VALIDATION_ATTEMPTS; i++){
			try{
				if (file.exists()){
					raFile = m_fileFactory.newRandomAccessFile(file,"r");
					if (raFile != null){
						raFile.seek(expectedSize);//--Move the file pointer
						actualSize = raFile.getFilePointer();//--Actual size of the file
						if (actualSize != expectedSize){
							Thread.sleep(SLEEP_TIME_MILLIS);
							logSleepTime += SLEEP_TIME_MILLIS;
							continue;
						}else{
							break;
						}

					}else{
						CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "validateFileSize", "Unable to check file size. Random Access file wasn't created. Iteration #" + i);
						Thread.sleep(SLEEP_TIME_MILLIS);
						logSleepTime += SLEEP_TIME_MILLIS;
						continue;
					}
				}else{
					// A missing file matches only when nothing is expected yet, as before the
					// first chunk.
					if (expectedSize != 0){
						CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "validateFileSize",
																				"Unable to check file size.<br>file doesn't exist but expected size is " + expectedSize + " bytes");
						Thread.sleep(SLEEP_TIME_MILLIS);
						logSleepTime += SLEEP_TIME_MILLIS;
						continue;
					}else{
						break;
					}
				}
			}catch (Exception e){
				// An exception uses up an attempt without sleeping.
				CLogManager.getLogger(this.getClass().getName()).error(this.getClass().getName(), "validateFileSize", "Failed to check file size. Iteration #" + i, e);
			}finally{
				try{
					if (raFile != null){
						raFile.close();
					}
				}catch (IOException e){}
			}


		}

		String logMessage = additionalLogMessage;

		String localStrMessage 	= "Iterations: " + i +
									"<br>Total sleeping time: " + logSleepTime + "ms" +
									"<br>Expected file size: " + expectedSize + " bytes" +
									"<br>Actual file size: " + actualSize + " bytes";

		if ((logMessage != null) && (logMessage.length() != 0))
		{
			logMessage = logMessage + "<br>" + localStrMessage;
		}
		else
		{
			logMessage = localStrMessage;
		}

		if (actualSize != expectedSize)
		{
			logMessage = logMessage + "<br>file size validation failed.";
			CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "validateFileSize", logMessage);
		}
		else if (i > 1)
		{
			CLogManager.getLogger(this.getClass().getName()).debug(this.getClass().getName(), "validateFileSize", logMessage);
		}
	}

    /*
	 * Runs this method every time the application finds a folder and creates the directory.
	 * If the directory can't be created the error is recorded.
	 */
	public void visitFolder(CFileInfo fi, IHFSExplorerCallback callback) throws CTdException
	{
		verifyFile(fi, true,callback);//--Test if the folder is different from the file to which it previously belonged
								   		//(for instance a folder and then a file with the same name in 2 successive upload request)
		String strParentName = CRepositoryUtils.universalToRepositoryPath(m_fileFactory, callback.getCurrentDirectory().toString());
		String strFileName = CRepositoryUtils.universalToRepositoryPath(m_fileFactory, fi.getFileName());
		IFile file = m_fileFactory.newFile(strParentName, strFileName);
		// mkdirs returns false also when the directory already exists, so the isDirectory test
		// keeps that case from being an error.
		if (!file.mkdirs() &&
			!file.isDirectory())
		{
			// Unlike file failures, a folder failure is recorded and counted but not thrown.
			m_nLastErrCode = -2147467259;//--Folder creation failed
			String strMsg = CGlobal.concatObjectsAsString(new Object[]{"Failed to create the directory '", strParentName,
															strFileName, "'"});
			recordError(strParentName, fi, strMsg);
			callback.incFailCount();
		}
	}

	/*
	 * The function verifies that new folder do not have the same name of an existing file or that
	 * a new file do not have the same name of an existing folder.
	 * The function removes a file with identical name to an existing folder and vice versa
	 */
	private void verifyFile(CFileInfo fi, boolean bExpectFolder,IHFSExplorerCallback callback)
		throws CTdException
	{
		// Only synch entries replace an entry of the other kind under the same name.
		if (fi.isSynch())
		{
			IFile file = m_fileFactory.newFile(	CRepositoryUtils.universalToRepositoryPath(m_fileFactory, callback.getCurrentDirectory().toString()),
												CRepositoryUtils.universalToRepositoryPath(m_fileFactory, fi.getFileName()));//--Open the existed file
		   	if ( file.isDirectory() != bExpectFolder)//--file no directory <> expected file
			{
				if (file.isDirectory())//--Test if the file is a directory(=folder)
				{
					CGlobal.removeDirectory(m_fileFactory, callback.getCurrentDirectory(), fi);//--Recursively delete the whole subtree
				}
				else
				{
					CGlobal.removeFile(m_fileFactory, callback.getCurrentDirectory(), fi);//--Delete the file itself
				}
			}
	    }
	}

	/**
	 * A failure record holds the short file-info fields plus the parent path under "P" and the
	 * message under "CAUSE".
	 */
	private void recordError(String strParentName, CFileInfo fi, String strMsg) throws CTdException
	{
		if (m_frecFailedFiles == null)
		{
			m_frecFailedFiles = new CFileRec();
		}

		fi.setErrorInfo(m_nLastErrCode, strMsg);

		m_frecFailedFiles.addNewRecord();
		CGlobal.g_frecFileInfoShort.frecMakeVisited(m_frecFailedFiles, fi);
		m_frecFailedFiles.addItem("P", strParentName);
		m_frecFailedFiles.addItem("CAUSE", fi.getErrMsg());
	}

    /**
     * Copies fi.getSize() bytes. A negative size means copying until the input ends, and the count
     * written then becomes the size, e.g. size -1 with 300 input bytes sets the size to 300.
     */
    private void writeBytes(final InputStream input, final IRandomAccessFile output, final CFileInfo fi) throws IOException {
		long bytesToWrite = fi.getSize();
		int bytesWritten = 0;
		boolean readOK = true;
		while(bytesToWrite != 0 && readOK){
			// number of bytes to read needs to be positive,
			// and can't be more than buffer length.
			// a negative bytesToWrite means the total size is unknown
			int chunkSize = (int)Math.min(bytesToWrite, buf.length);
            // The minimum of a negative size and the buffer length is negative, so an unknown size
            // reads a full buffer each time.
            if (chunkSize < 0 || chunkSize > buf.length) {
				chunkSize = buf.length;
			}
			int n = input.read(buf, 0, chunkSize);
			if(readOK = (n >= 0)) {
				output.write(buf, 0, n);
				bytesWritten += n;
				// only decrement if we know the total file size
				if(bytesToWrite >= 0) {
					bytesToWrite -= n;
				}
			}
		}
		// we need to update size of file
		if(fi.getSize() < 0) {
			fi.setSize(bytesWritten);
		}
	}
}
