package com.melsaro.optane.core.webgate;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of one response: reads at most the response size from the underlying stream,
 * then reports the end of the stream.
 */
public class CResponseInputStream extends FilterInputStream {

	/**
	 * Bytes of the response not yet read; it only goes down.
	 */
	private long m_remaining;

	public CResponseInputStream(InputStream in, long responseSize) {
		super(in);
		m_remaining = responseSize;
	}

	public int read() throws IOException {
		if (m_remaining <= 0) {
			return -1;
		}
		int b = super.read();
		if (b != -1) {
			m_remaining--;
		}
		return b;
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (m_remaining <= 0) {
			return -1;
		}
		// The length is capped so no read goes past the response into the data after it. The cast
		// cannot overflow, as the minimum is at most length.
		int read = super.read(buffer, offset, (int) Math.min(length, m_remaining));
		if (read > 0) {
			m_remaining -= read;
		}
		return read;
	}

	public long skip(long count) throws IOException {
		// Skipping is capped the same way, so it never passes the end of the response.
		long skipped = super.skip(Math.min(count, m_remaining));
		m_remaining -= skipped;
		return skipped;
	}

	public int available() throws IOException {
		return (int) Math.min(super.available(), m_remaining);
	}

	/**
	 * No mark or reset, since a reset would not restore m_remaining.
	 */
	public boolean markSupported() {
		return false;
	}
}
