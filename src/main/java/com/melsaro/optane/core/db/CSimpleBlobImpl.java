package com.melsaro.optane.core.db;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A read-only Blob over a byte array. Every write method throws SQLException.
 */
public final class CSimpleBlobImpl implements Blob {
	private ByteArrayInputStream m_ByteArrayInputStream;
	private byte[] m_bytes;

	/**
	 * setBytes must be called before any other method is used.
	 */
	public CSimpleBlobImpl() {
	}

	public CSimpleBlobImpl(byte[] arr) {
		setBytes(arr);
	}

	public void setBytes(byte[] arr) {
		// The array is held, not copied, so later changes to it show through.
		m_ByteArrayInputStream = new ByteArrayInputStream(arr);
		m_bytes = arr;
	}

	public long length() throws SQLException {
		return m_bytes.length;
	}//~length()


	public byte[] getBytes(long pos, int length) throws SQLException {
		byte[] res = new byte[length];
		// Copies straight from the held array at the 1-based JDBC position, so the stream that
		// getBinaryStream returns is left where it is.
		System.arraycopy(m_bytes, (int) pos - 1, res, 0, (int) Math.min(length, m_bytes.length - pos + 1));
		return res;
	}//~getBytes()


	public InputStream getBinaryStream() throws SQLException {
		return m_ByteArrayInputStream;
	}//~getBinaryStream()


	public long position(byte[] pattern, long start) throws SQLException {
		// Positions are 1-based, and -1 means no match. For example, bytes {1,2,3} with pattern
		// {2,3} from 1 give 2. A pattern longer than the data never matches.
		for (long i = start - 1; i <= m_bytes.length - pattern.length; ++i) {
			long j = 0;
			while (j < pattern.length && m_bytes[(int) (i + j)] == pattern[(int) j])
				++j;

			if (j == pattern.length)
				return i + 1;
		}
		return -1;
	}//~position()


	public long position(Blob pattern, long start) throws SQLException {
		// Takes the whole pattern blob, reading from its first byte.
		byte[] b = pattern.getBytes(1, (int) pattern.length());
		return position(b, start);
	}//~position()


	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new SQLException("setBytes - nor implemented");
	}//~setBytes()


	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new SQLException("setBytes - nor implemented");
	}//~setBytes()


	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new SQLException("setBinaryStream - nor implemented");
	}//~setBinaryStream()


	public void truncate(long len) throws SQLException {
		throw new SQLException("truncate - nor implemented");
	}//~truncate()

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		// Same 0-based positions as getBytes.
		return new ByteArrayInputStream(m_bytes, (int) pos, (int) length);
	}//~getBinaryStream()


	public void free() throws SQLException {
		m_ByteArrayInputStream = null;
		m_bytes = null;
	}//~free()
}//~class
