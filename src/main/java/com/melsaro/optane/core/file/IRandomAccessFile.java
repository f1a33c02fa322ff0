package com.melsaro.optane.core.file;

import java.io.IOException;

/**
 * Wrapper for java.io.RandomAccessFile
 */
public interface IRandomAccessFile
{

	/**
	 * Returns the current offset in this file.
	 *
	 * @return     the offset from the beginning of the file, in bytes,
	 *             at which the next read or write occurs.
	 * @exception  IOException  if an I/O error occurs.
	 */
	public long getFilePointer() throws IOException;

	/**
	 * Sets the file-pointer offset, measured from the beginning of this
	 * file, at which the next read or write occurs.  The offset may be
	 * set beyond the end of the file. Setting the offset beyond the end
	 * of the file does not change the file length.  The file length will
	 * change only by writing after the offset has been set beyond the end
	 * of the file.
	 *
	 * @param      pos   the offset position, measured in bytes from the
	 *                   beginning of the file, at which to set the file
	 *                   pointer.
	 * @exception  IOException  if <code>pos</code> is less than
	 *                          <code>0</code> or if an I/O error occurs.
	 */
	public void seek(long pos) throws IOException;

	/**
	 * Sets the length of this file.
	 *
	 * If the present length of the file as returned by the
	 * <code>length</code> method is greater than the <code>newLength</code>
	 * argument then the file will be truncated.  In this case, if the file
	 * offset as returned by the <code>getFilePointer</code> method is greater
	 * than <code>newLength</code> then after this method returns the offset
	 * will be equal to <code>newLength</code>.
	 *
	 * <p> If the present length of the file as returned by the
	 * <code>length</code> method is smaller than the <code>newLength</code>
	 * argument then the file will be extended.  In this case, the contents of
	 * the extended portion of the file are not defined.
	 *
	 *
	 * @param      newLength    The desired length of the file
	 * @exception  IOException  If an I/O error occurs
	 */
	public void setLength(long newLength) throws IOException;

	/**
	 * Reads up to <code>len</code> bytes of data from this file into an
	 * array of bytes.  This method blocks until at least one byte of input
	 * is available.
	 *<p>
	 * Although <code>RandomAccessFile</code> is not a subclass of
	 * <code>InputStream</code> this method behaves in exactly the same
	 * way as the {@link java.io.InputStream#read(byte[], int, int)} method of
	 * <code>InputStream</code>.
	 *
	 * @param      buffer   the buffer into which the data is read.
	 * @param      off   the start offset of the data.
	 * @param      len   the maximum number of bytes read.
	 * @return     the total number of bytes read into the buffer, or
	 *             <code>-1</code> if there is no more data because the end of
	 *             this file has been reached.
	 * @exception  IOException If the first byte cannot be read for any reason
	 * other than end of file, or if the random access file has been closed, or if
	 * some other I/O error occurs.
	 * @exception  NullPointerException If <code>buffer</code> is <code>null</code>.
	 * @exception  IndexOutOfBoundsException If <code>off</code> is negative,
	 * <code>len</code> is negative, or <code>len</code> is greater than
	 * <code>buffer.length - off</code>
	 */
	public int read(byte[] buffer, int off, int len) throws IOException;

	/**
	 * Writes <code>len</code> bytes from the specified byte array, starting
	 * at <code>offset</code>, to this file at the current file pointer.
	 *
	 * @param      buffer   the data.
	 * @param      offset   the start offset in the data.
	 * @param      len		the number of bytes to write.
	 * @exception  IOException  if an I/O error occurs.
	 * @exception  NullPointerException If <code>buffer</code> is <code>null</code>.
	 * @exception  IndexOutOfBoundsException If <code>offset</code> is negative,
	 * <code>len</code> is negative, or <code>len</code> is greater than
	 * <code>buffer.length - offset</code>
	 */
	public void write(byte[] buffer, int offset, int len) throws IOException;

	/**
	 * Closes this random access file stream and releases any system
	 * resources associated with the stream.
	 *
	 * @exception  IOException  if an I/O error occurs.
	 */
	public void close() throws IOException;

}
