package com.melsaro.topaz.agentactionsexecuter.ApacheHttpClientUtils;

/**
 * Receives the body of a download as it arrives.
 */
public interface Downloader {

	/** Called once before the data, with the Content-Length of the reply (-1 if unknown). */
	void setContentLength(int size);

	/** Called for each block read; only the first size bytes of data are valid. */
	void onNewData(byte[] data, int size);
}
