/*
 * Reads length-prefixed binary messages from a stream, where each message is a 4-byte big-endian
 * size followed by that many bytes. readMessage gets the size through readSize, reads the body
 * into a reusable buffer that grows when a message is larger than it, and returns a copy trimmed
 * to the size. A clean end of stream before a size throws EOFException, and a short read anywhere
 * else throws IOException.
 */
package com.melsaro.sitescope.ems.core.tools.tcp.parser;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class BinaryMessageReader {
	
	private static int DEFAULT_SIZE = 16*1024;
	
	InputStream in;
	byte[] messageBuffer;
	byte[] sizeBuffer;
	
	private static Log s_Logger = LogFactory
	.getEasyLog(BinaryMessageReader.class);
	
	public BinaryMessageReader(InputStream in) {
		this(in, DEFAULT_SIZE);
	}
	
	public BinaryMessageReader(InputStream in, int size) {
		this.in = in;
		messageBuffer = new byte[size];
		sizeBuffer = new byte[4];
	}
	
	public byte[] readMessage() throws IOException,EOFException {
		int size = readSize();
		s_Logger.info("read new message");
		if (size < 0) {
			String message = "fail to read message, invalid size: " + size;
			s_Logger.fatal(message);
			throw new IOException(message);
		}
		int bytesRead;
		if (size > messageBuffer.length)
		{
			s_Logger.info("alocating new buffer, current size: " + messageBuffer.length + "new size: " + size);
			bytesRead = readBytesGrowing(size);
		} else {
			bytesRead = readBytes(messageBuffer, size);
		}
		if (!(size == bytesRead)) {
			String message = "fail to read message, expected size: " + size + " actual size: " + bytesRead;
			s_Logger.fatal(message);
			throw new IOException(message);
		}
		// The buffer is reused by the next call, so callers get their own copy of exactly size
		// bytes.
		return Arrays.copyOf(messageBuffer, size);
	}
	
	private int readSize() throws IOException {
		int read;
		if ((read = readBytes(sizeBuffer, 4)) == -1) {
			throw new EOFException("reached to the end of the buffer but this is OK");
		}
		if (read != 4) {
			throw new IOException("couldn't read the size properly");
		}
		// Big-endian decode: for example, bytes 00 00 01 00 give 256. A set top bit gives a
		// negative size, which readMessage rejects.
		int r = 
			(((sizeBuffer[0] & 0xff) << 24) | 
			((sizeBuffer[1] & 0xff) << 16) | 
			((sizeBuffer[2] & 0xff) << 8) | 
			((sizeBuffer[3] & 0xff) << 0));
		s_Logger.info("the buffer size is : " + r);
	    return r;
	
	}
	
	private int readBytesGrowing(int size) throws IOException {
		int counter = 0;
		while (counter < size) {
			if (counter == messageBuffer.length) {
				// Doubles the buffer, capped at the message size: for a 40000-byte message and a
				// 16384-byte buffer it grows to 32768, then to 40000. The larger buffer is kept
				// for later messages.
				long wanted = Math.max((long) messageBuffer.length * 2, (long) DEFAULT_SIZE);
				byte[] grown = new byte[(int) Math.min((long) size, wanted)];
				System.arraycopy(messageBuffer, 0, grown, 0, counter);
				messageBuffer = grown;
			}
			int current = in.read();
			if (current == -1) {
				if (counter == 0) {
					return current;
				}
				throw new IOException("reached to the end of the file and couldn't read the requested number of bytes");
			}
			messageBuffer[counter] = (byte)current;
			counter ++;
		}
		return counter;
	}
	
	private int readBytes(byte[] b, int size) throws IOException {
		int current = -1;
		int counter = 0;
		// A -1 here means the stream ended before any byte, which readSize turns into
		// EOFException.
		if ((current = in.read()) == -1) {
			return current;
		}
		b[0] = (byte)current;
		counter ++;
		for (;counter < size; counter ++) {
			current = in.read();
			if (current == -1) {
				break;
			}
			b[counter] = (byte)current;
		}
		if (((current == -1) && (counter != size))) {
			throw new IOException("reached to the end of the file and couldn't read the requested number of bytes");
		}
		return counter;
	}

}
