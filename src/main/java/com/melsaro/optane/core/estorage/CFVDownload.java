package com.melsaro.optane.core.estorage;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorerCallback;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.estorage.frec.CFRecForest;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IRandomAccessFile;
import com.melsaro.optane.core.logging.CLogManager;

import java.io.IOException;

/**
 * Visitor that streams each visited file's bytes, from its recorded position, into one shared
 * output stream and records every file and folder in a reply FREC. The byte count and the cap span
 * the whole walk, so one instance serves one download.
 */
public class CFVDownload implements IFileVisitor
{
	private	static final int SLEEP_TIME_MILLIS = 200;//--The time between the checks of the actual date of the downloaded file
	private CFRecForest	m_frecReply;//--The FREC that contains the file records that have been scanned
	private int		m_nLastErrCode;	//--The specific error code occurred when file has been scanned
	protected java.io.OutputStream output; //--The stream the file content is written to
	private int totalBytesRead = 0; //--Indicate how many bytes are scanned
	private final byte [] buf = new byte[128*1024]; // 128K files transfer buffer
	private IFileFactory m_fileFactory = null;
	/**
	 * Cap on the total bytes written across all files of the walk; a negative value means no cap.
	 */
	private int				maxTotalSize = -1;
	
	/*Constructor*/
	public CFVDownload(IFileFactory fileFactory, java.io.OutputStream output, int maxBytesToRead)
	{
			m_frecReply = new CFRecForest(CGlobal.g_frecFileInfoLong, null);
			m_nLastErrCode= 0;
			m_fileFactory = fileFactory;
			this.output = output;
			maxTotalSize = maxBytesToRead;
	}

	/*Constructor*/
	public CFVDownload(IFileFactory fileFactory, java.io.OutputStream output)
	{
		this(fileFactory, output,-1);
	}

	public String getReply() throws CTdException
	{
		return m_frecReply.getAndReset();
	}

	/*
	 * Returns the last error code during the file scanning
	 */
	public int getLastErrCode()
	{
		return m_nLastErrCode;
	}

	/*
	 * Returns the total number of bytes read so far
	 */
	public int getSize() throws CTdException
	{
		return totalBytesRead;
	}

	/*
	 * Runs this method every time the application enters a new folder and adds it to the folder record(frec)
	 */
	public void enterFolder(CFileInfo fiServer, IHFSExplorerCallback callback) throws CTdException
	{
		m_frecReply.enterFolder(fiServer);
	}

	/*
	 * Runs this method every time the application leave a folder and completing the folder info member
	 */
	public void leaveFolder(CFileInfo fiServer, IHFSExplorerCallback callback) throws CTdException
	{
		m_frecReply.leaveFolder();
	}

	/*
	 * *** The core ***
	 * Runs this method every time the application finds a file: writes the file content to the output
	 * and adds the file record to the reply. It has all the relevant info of the file.(File full path and name,
	 * File size, File time stamp, Attributes, Error code, Error description, File position of the file).
	 */
	public void visitFile(CFileInfo fi, IHFSExplorerCallback callback) throws CTdException
	{
		// Reset for every file so getLastErrCode reports only the latest file.
		m_nLastErrCode = 0;
		String strFailReason = "";
		String strParentName = callback.getCurrentDirectory().toString();
		String strFileName = fi.getFileName();
		long diffOfTime = 0;
		IFile file = m_fileFactory.newFile(CRepositoryUtils.universalToRepositoryPath(m_fileFactory, strParentName),
										  CRepositoryUtils.universalToRepositoryPath(m_fileFactory, strFileName));
		IFileAttributes fa = file.getAttributes();
			
		if (fa.exists() && fa.isFile())
		{
			IRandomAccessFile fileInput = null;
			try
			{
				fileInput = m_fileFactory.newRandomAccessFile(file, "r");
				fileInput.seek(fi.getPos());
				// This may block: while the expected time is ahead of the file's, it retries up to
				// 10 times, 200 ms apart (2 s at most).
				diffOfTime = calcTimeDiffs(fi, fa);

				// The file must still end exactly where the recorded chunk ends, e.g. pos 1000 and
				// size 500 need length 1500. A positive time difference counts as a change only
				// for a non-empty file.
				if ((fileInput.getFilePointer() != fi.getPos()) ||//--Test if the actual position in
										                         //the file is not as the expected
						(fa.length() != fi.getPos() + fi.getSize())||//--Test if the actual size of the file
						((fa.length() >0 && (diffOfTime >0))))//--Test if the actual and expected time equal
				{
					m_nLastErrCode = CGlobal.ERROR_FILE_CORRUPT;//--Recognize a change in the file parameters
				}
				else
				{
					if (diffOfTime < 0)
					{
						CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "FVVisitFile",
								"Expected file (last modified) time is smaller than actual time: " + diffOfTime + " seconds");
					}

					//--the bytes we actually read
					long bytesToRead = fi.getSize();
					// Example: cap 1000, 800 already sent, file size 500 gives 200 bytes and the
					// incomplete flag. Once the cap is reached, bytesToRead is 0 and nothing is
					// written.
					if ( maxTotalSize>=0 && bytesToRead>(maxTotalSize-totalBytesRead))
					{

						bytesToRead = maxTotalSize - totalBytesRead;
						// in this case the file send will be incomplete
						fi.addFlags(16);

					}
					boolean readOK = true;
					long bytesLeft = bytesToRead;
					while(bytesLeft > 0 && readOK) {
						// The chunk is at most 128K, so the cast to int cannot lose value.
						int nextChunkSize = (int)(buf.length > bytesLeft ? bytesLeft : buf.length);
						int n = fileInput.read(buf, 0, nextChunkSize);
						// A negative read means the file ended before the expected bytes; bytes
						// already written stay in the output.
						readOK = n >= 0;
						if(readOK) {
							output.write(buf, 0, n);
							totalBytesRead += n;
							bytesLeft -= n;
						}
					}
					if (!readOK) {
						m_nLastErrCode = -2147467259;
					}
					else {
						//potentially incomplete file
						fi.setSize(bytesToRead);
						m_frecReply.addFileInfo(fi);
					}
				}
			}
			catch (IOException e)
			{
				strFailReason = e.getMessage();
				strFailReason =  strFailReason + ". Check read permissions from folder: '" + strParentName +
													"' for user: '" + System.getProperty("user.name") + "'";
				m_nLastErrCode = -2147467259;
			}
			catch(Exception e)
			{
				strFailReason =  strFailReason + " Unable to check difference between expected file size and actual file size";
				m_nLastErrCode = -2147467259;
			}
			finally
			{
				if (fileInput != null)
				{
					// Close failures are ignored so they cannot replace the read result.
					try	{fileInput.close();} catch (Exception e) {}
				}
			}
		}
		else
		{
			m_nLastErrCode = CGlobal.ERROR_FILE_NOT_FOUND;
		}

		// A failing file is recorded here with its error and counted on the callback. Successful
		// files were added above, so each file appears in the reply at most once.
		if (m_nLastErrCode != 0)
		{
			String strMsg = null;
			if (m_nLastErrCode == CGlobal.ERROR_FILE_NOT_FOUND)
			{
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"The plain file '", strParentName, strFileName,"' is not found."});
			}
			else if (m_nLastErrCode == CGlobal.ERROR_FILE_CORRUPT)
			{
				String extraInfo = "";
				if (diffOfTime > 0)
				{
					extraInfo = "Expected file (last modified) time is bigger than actual time";
					CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "FVVisitFile",
																						extraInfo + ": " + diffOfTime + " seconds");
				}
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"The parameters of the file '", strParentName, strFileName,"' has changed within the same download request", extraInfo});
			}
			else if (strFailReason.length() != 0)
			{
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"Failed to read from the file(or its properties) '", strParentName, strFileName,"' - ", strFailReason});
			}
			else
			{
				strMsg = CGlobal.concatObjectsAsString(new Object[]{"Failed to read from the file(or its properties) '", strParentName, strFileName,"'"});
			}

			fi.setErrorInfo(m_nLastErrCode, strMsg);
			m_frecReply.addFileInfo(fi);
			callback.incFailCount();
		}
	}

	/*
	 * Runs this method every time the application finds a folder and adds it to the folder record.
	 */
	public void visitFolder(CFileInfo fi, IHFSExplorerCallback callback) throws CTdException
	{
		m_frecReply.addFileInfo(fi);
	}

	/**
	 * Returns expected last-write seconds minus actual last-modified seconds, or 0 when the times
	 * count as similar. Only a positive result is retried, which waits for the file system to show
	 * a newer time; a negative one returns at once.
	 */
	private long calcTimeDiffs(CFileInfo expectedFileInfo, IFileAttributes actualFile) throws InterruptedException
	{
		long logSleepTime = 0;

		int i = 0;
		long result;
		if (CGlobal.isFileTimesSimilar(actualFile.lastModified(), expectedFileInfo))
		{
			result = 0;
		}
		else
		{
			// lastModified is in milliseconds and the expected time in seconds, e.g. 1700 -
			// 1698000/1000 = 2.
			result = expectedFileInfo.getLastWriteTime() - (actualFile.lastModified()/1000);
			while (i < 10 && result > 0)
			{
				Thread.sleep(SLEEP_TIME_MILLIS);
				logSleepTime += SLEEP_TIME_MILLIS;
				i++;
				if (CGlobal.isFileTimesSimilar(actualFile.lastModified(), expectedFileInfo))
				{
					result = 0;
				}
				else
				{
					result = expectedFileInfo.getLastWriteTime() - (actualFile.lastModified()/1000);
				}
			}
		}

		if (logSleepTime > 0)
		{
			CLogManager.getLogger(this.getClass().getName()).warning(this.getClass().getName(), "waitForFileSystemUpdate",
																			"Waited for file system update for " + logSleepTime +
																			" millis. Difference between expected time and actual time is " +
																			result + " seconds.");
		}

		return result;
	}
}
