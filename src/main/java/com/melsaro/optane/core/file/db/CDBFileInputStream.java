package com.melsaro.optane.core.file.db;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class represents input stream to read from a file. This is an abstract
 * class that contains all the read method and state related code. The actual
 * open() operation that get the input stream to a point where reading is
 * possible is left to the inherited classes that implements it.
 * It is assumed that during the open() operation the m_originalSize will be set
 * as the length of the data associated with the CDBFileInputStream object that
 * will then by returned through the available() method.
 *
 * @see IDBFileFieldConsts
 */
public abstract class CDBFileInputStream
    extends InputStream
    implements IDBFileFieldConsts
{
	//---------------------------------------------------------------------------------------------------------------------------
	/** This is the factory that is associated with the current CDBFile object. */
	protected IDBFileFactory m_factory;
	/** These are the services associated with the current CDBFile object. */
	protected IDBFileServices m_services;
	/** This is the current CDBFile object. */
	protected CDBFile m_file;
	/** True if the input stream is opened and available for reading. */
	private boolean m_open;
	/** The original size of the file. */
	protected int m_originalSize;
	/** The current position of the file pointer. */
	protected int m_currPos;
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Creates a CDBFileInputStream object, where the resource named by the
	 * input file object, is already opened and available for reading.
	 * @param	factory The factory that is associated with the given input DBFile.
	 * @param   services The services that are associated with the given input DBFile.
	 * @param	file The given DBFile object.
	 * @exception FileNotFoundException If the file that represent the given
	 * DBFile object does not exist, the given path does not represent a file
	 * or could not be opened.
	 */
	public CDBFileInputStream(IDBFileFactory factory, IDBFileServices services, CDBFile file)
		throws FileNotFoundException
	{
		m_factory = factory;
		m_services = services;
		m_file = file;

		// open() runs inside this constructor, before any subclass field initializers and
		// constructor body. It may rely only on the three fields set above, and a value it stores
		// in a subclass field that has an initializer is overwritten afterwards. If open() throws,
		// m_open stays false, so finalize() never calls close().
		open();
		m_open = true;
		// Reading always starts at offset 0, after open() has set m_originalSize.
		m_currPos = 0;
	} // public CDBFileInputStream(IDBFileFactory factory, IDBFileServices services, CDBFile file);
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Opens the current file for reading. See above constructor for more details.
	 * Sets the variable 'm_originalSize' to the size of the file.
	 * @exception FileNotFoundException If the file that represent the current
	 * CDBFile object does not exist, the given path does not represent a file
	 * or could not be opened.
	 */
	protected abstract void open() throws FileNotFoundException;
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Reads the next byte of data from the current CDBFileInputStream,
	 * through read(byte[], int, int).
	 * @return The byte read (0 to 255) or -1 if the end of file has been reached.
	 * @exception IOException
	 * @see InputStream.read()
	 */
	public int read() throws IOException
	{
		byte[] buf = new byte[1];
		
		int res = read(buf);
		if(res == -1) {
			return -1;
		} else {
			// Masking turns the signed byte into 0..255. A data byte 0xFF (-1) is returned as 255,
			// so it is never mistaken for end of file.
			return buf[0] & 0xFF;
		}
	} // public int read()
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Reads some number of bytes from the input stream and stores them into
	 * the buffer array b. It is assume length of the buf is equal to the
	 * number of bytes to read.
	 * @see read(byte buf[], int, int)
	 */
	public int read(byte buf[]) throws IOException
	{
		return read(buf, 0, buf.length);
	} // public int read(byte buf[]) throws IOException
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Reads up to 'length' bytes of data from the input stream into an array of
	 * bytes. It is a left to the subclass to implement this functionality.
	 * @see InputStream.read(byte b[], int offset, int len)
	 * @see read()
	 */
	public abstract int read(byte buf[], int offset, int length) throws IOException;

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Returns the number of bytes that can be read (or skipped over) from
	 * the current stream.
	 * @return the number of bytes that can be read from the input stream
	 * @exception IOException
	 * @see available()
	 */
	public int available() throws IOException
	{
		// Example: a 100-byte file read up to position 40 reports 60 bytes.
		return m_originalSize - m_currPos;
	} // public int available() throws IOException

	//---------------------------------------------------------------------------------------------------------------------------
	public void close() throws IOException
	{
		try {
			m_open = false;		
		}
		catch(Exception e) {
			throw new IOException(e.getMessage());
		}
	} // public void close() throws IOException

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Finalize, put here to ensure that the resource has been closed, at least once.
	 */
	public void finalize() throws Throwable
	{
		// close() clears m_open, so a stream that was already closed is not closed again here.
		if(m_open) {
			try { close(); } catch(IOException ioe) {}
		}
		super.finalize();
	} // public void finalize() throws Throwable

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Set the current position of the file pointer.
	 * @param pos The given current
	 */
	public void setCurrentPossition(int pos)
	{
		// There is no range check, and available() is computed from this value.
		m_currPos = pos;
	} // public void setCurrentPossition(int pos)
}
