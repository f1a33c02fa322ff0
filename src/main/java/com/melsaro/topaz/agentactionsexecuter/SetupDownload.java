/*
 * Streams an HTTP or HTTPS setup file to local disk and reports progress through TopazReporter.
 * download picks the destination, opens it, and hands this object to ApacheHttpUtils.download as
 * the Downloader. Its setContentLength stores the expected size, and its onNewData writes each
 * chunk and advances the byte count. onNewData cannot throw a write failure, so the first one is
 * kept in writeError and rethrown by download after the stream is closed.
 */
package com.melsaro.topaz.agentactionsexecuter;

import com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.ApacheHttpUtils;
import com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.Downloader;
import com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.HTTPRequestSettings;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Downloads the setup files.
 * Supports 
 *  - proxy
 *  - basic user & password authentication
 *  - notifies the progress to Topaz via topaz client
 *  
 */
 public class SetupDownload implements Downloader{

	private Logger logger;
	private String setupUrl = null;	
	private long lastUpdate = 0;
	private int totalBytesRead = 0;
	private int bytesToRead = 0;
	private TopazReporter topazReporter = null;
	BufferedOutputStream destFile = null;
	/**
	 * Cleared at the start of each download; only the first failure is kept.
	 */
	private IOException writeError = null;
	
	public SetupDownload() throws ExecuterException, IOException {
		logger = ExecuterLogger.getLogger();
		topazReporter = TopazReporter.getInstance();
	}
	
	public String download(URLProperties url) throws IOException, ExecuterException {
		logger.info("download: URL = " + url.getUrl().toString());
		setupUrl = url.getUrl().toString();
		String destFilePath = getDestFileName();
		destFile = new BufferedOutputStream (new FileOutputStream(destFilePath));
		writeError = null;
		try{
			ApacheHttpUtils.download(new HTTPRequestSettings(url), this);
		}finally{
			// Closed in finally so the file handle is released even when the HTTP transfer throws.
			destFile.close();
		}
		if (writeError != null){
			throw writeError;
		}
		// The percentage is read bytes over expected bytes as a float, times 100, then truncated,
		// e.g. 1536 of 2048 bytes gives 75.
		topazReporter.updateProgress("Finished downloading " + url.getUrl().toString(), (int)(((float)totalBytesRead/(float)bytesToRead)*100), "Finished downloading");
		return destFilePath;
	}
 	
	/**
	 * Try to download the setup to the executer dir.
	 * If it does not exist, use java temp dir
	 */
	private String getDestFileName() throws IOException{
		// File is used only to take the last path segment of the URL, e.g. .../setups/setup.bin
		// gives setup.bin.
		File url = new File(setupUrl);
		String destDir = null;
		try {
			destDir = FilesMgr.getExecuterWorkDir().getAbsolutePath();
		} catch (ExecuterException e) {
			logger.log(Level.WARNING, "Failed to get the executer directory to " +
								    "be the downloaded file destination. " +
								    "The file will be downloaded to a temp dir",
								    e);
			// Creates an empty temp file only to learn the temp directory; the download goes into
			// that directory under the URL's file name, not into the temp file itself.
			File tempFile = File.createTempFile(url.getName(), "");
			destDir = tempFile.getParent();
			logger.info("Alternative destination: " + destDir);
		} 
		return destDir + File.separator + url.getName();
	}
	
	private void updateProgress(int bytesRead){
		totalBytesRead += bytesRead;
		long curTime = Calendar.getInstance().getTimeInMillis();
		// lastUpdate starts at 0, so the first chunk always reports; later chunks within 2000 ms
		// only add to the count.
		if (curTime - lastUpdate < 2000){
			return; // update Topaz no more than once in 2 seconds
		}
		topazReporter.updateProgress("Downloading " + setupUrl, (int)(((float)totalBytesRead/(float)bytesToRead)*100), "");
		lastUpdate = curTime;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.Downloader#onNewData(byte[], int)
	 */
	public void onNewData(byte[] data, int size) {
		try {
			destFile.write(data, 0, size);
		} catch (IOException e) {
			e.printStackTrace();
			if (writeError == null){
				writeError = e;
			}
			// Returning here skips updateProgress, so a chunk that failed to write is not counted
			// as read.
			return;
		}
		updateProgress(size);		
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils.Downloader#setContentLength(int)
	 */
	public void setContentLength(int size) {
		bytesToRead = size;		
	}
}
