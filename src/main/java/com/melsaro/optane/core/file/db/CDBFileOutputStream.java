package com.melsaro.optane.core.file.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.ISetLastModified;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class represents output stream to write to a file. This is an abstract
 * class that contains the write method and state related code. The actual
 * opening of the data, that gets the output stream to a point where writing is
 * possible, is left to the inherited classes that implements openFromAttributes().
 * It is assumed that during openFromAttributes() the m_originalSize will be set
 * as the length of the data associated with the CDBFileOutputStream object.
 *
 * @see IDBFileFieldConsts
 */
public abstract class CDBFileOutputStream
    extends OutputStream
    implements ISetLastModified, IDBFileFieldConsts
{
	//---------------------------------------------------------------------------------------------------------------------------
	/** This is the factory that is associated with the current CDBFile object. */
	protected IDBFileFactory m_factory;
	/** These are the services associated with the current CDBFile object. */
	protected IDBFileServices m_services;
	/** This is the current CDBFile object. */
	protected CDBFile m_file;
	/** True if the output stream is opened and available for writing. */
	private boolean m_open;
	/** The original size of the file. */
	protected long m_originalSize;
	/** The current position of the file pointer. */
	protected long m_currPos;
	/** The DB file record ID */
	protected int m_fileID;
	/** Flag to set the m_lastModifiedValue. This is for the "set last modified" functionality. */
	protected boolean m_setUserLastModified=false;;
	/** The date set for the "set last modified" functionality. */
	protected long m_lastModifiedValue;
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Creates an CDBFileOutputStream object for the given file object.
	 * @param	factory The factory that is associated with the given input DBFile.
	 * @param   services The services that are associated with the given input DBFile.
	 * @param	file The given DBFile object.
	 * @exception FileNotFoundException If the file that represent the given
	 * DBFile object can not be opened or exist.
	 */
	protected CDBFileOutputStream(IDBFileFactory factory, IDBFileServices services, CDBFile file)
		throws FileNotFoundException
	{
		// The constructor does not open the stream. Subclasses call open() afterwards, once their
		// own state is ready.
		m_factory = factory;
		m_services = services;
		m_file = file;
	} // protected CDBFileOutputStream(IDBFileFactory factory, IDBFileServices services, CDBFile file)
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Call this method to open the CDBFileOutputStream where the opening process
	 * depends upon an exiting file attribute. The attributes helps to determine
	 * if the stream will contain data or not. 
	 * @param attr The file attribute of the current file. 
	 */
	protected abstract void openFromAttributes(IFileAttributes attr);		

	/** Opens the stream, calling openFromAttributes() for an existing file.
	 * @param append True to indicate that the data should be appended, if it
	 * already exist.
	 * @param tryCreateNonexistent True to indicate that we need to create file if it does not exist. 
	 * @throws FileNotFoundException If the file can not be found (or created).
	 */ 
	protected void open(boolean append, boolean tryCreateNonexistent)
		throws FileNotFoundException
	{
		IFileAttributes fa = m_file.getAttributes();
		if(fa.exists()) {
  		    if(!fa.isFile())
			    throw new FileNotFoundException("The file object does not denote a valid file");
			
		    openFromAttributes(fa);
		    // Append continues after the existing data. Otherwise both size and position restart
		    // at 0, so the data is replaced from the start.
		    if(append)
			    m_currPos = m_originalSize;
		    else {
			    m_currPos = 0;
			    m_originalSize = 0;
		    }
		    // m_open is set only after openFromAttributes() returns, so a failure there leaves
		    // finalize() nothing to close.
		    m_open = true;
		} else {
			if(!tryCreateNonexistent)
			    throw new FileNotFoundException("Unable to open file");
			
			try {
			    // After creating the file, the attributes are read again with tryCreateNonexistent
			    // false, so creation is attempted at most once.
			    m_file.createNewFile();
			    open(append, false);
			}
			catch(IOException ioe) {
				// The IOException is wrapped because open() may only declare
				// FileNotFoundException.
				throw new FileNotFoundException(ioe.getMessage());
			}
		}
	} // protected void open(boolean append, boolean tryCreateNonexistent)

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Writes the specified byte to the current CDBFileOutputStream. The general
	 * contract for write is that one byte is written to the output stream.
	 * The byte to be written is the eight low-order bits of the argument b.
	 * The 24 high-order bits of b are ignored.
	 * The byte is written through write(byte[], int, int).
	 * @param b The byte to be written, is represented by an int due to Java's
	 * limitations.
	 * @exception IOException If something goes wrong.
	 * @see OutputStream.write(int b)
	 */					
	public void write(int b) throws IOException
	{
		// The cast keeps the low 8 bits, so 0x1FF is written as 0xFF.
		byte[] buf = {(byte)b};
		
		write(buf, 0, 1);		
	} // public void write(int b) throws IOException
	
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * This method calls the inherited (ver & ver) method to write the buffer
	 * to the current CDBFileOutputStream. It is assumed that buf.length will
	 * be used as a length parameter for the writing operation. The index 
	 * pointer starts from 0 till buf.length - 1
	 * @see write(byte b[], int len, int off)
	 */
	public void write(byte buf[]) throws IOException
	{
		write(buf, 0, buf.length);
	} // public void write(byte buf[]) throws IOException

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Sets the last modified value of the current CDBFileOutpuStream.
	 * The given time is represented as the number of milliseconds between the
	 * given value and midnigh 1 jan 1970. The value is updated when the stream is closed.
	 * @param time The given time represented as the number of millisecond
	 * @exception IllegalArgumentException If the given time is negative.
	 */
	public void setLastModified(long time)
	{
		// Zero is accepted and only negative values are rejected. The value takes effect only in
		// close().
		if(time < 0)
			throw new IllegalArgumentException("Negative time");
			
        m_lastModifiedValue = time;
        m_setUserLastModified = true;
	} // public void setLastModified(long time)
        	
	//---------------------------------------------------------------------------------------------------------------------------
	public void close() throws IOException
	{
		CTdPreparedStatement tdpStmt = null;

		String timeSql;
		// With a user time, the SQL gets a single '?' placeholder, which is bound in the try block
		// below. Otherwise the DB's current time is embedded as a subquery and no parameter is
		// bound.
		if(m_setUserLastModified) // The user may set the modified time, or leave it the current
			timeSql = "?";
		else
			timeSql = CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery(m_factory.getDBContext().getDbType());
		
		String sql;
		// The stored size is the final write position, not the largest position ever reached.
		if(m_currPos > 0) {
			sql = new StringBuffer()
					  .append("UPDATE ")
					   .append(m_factory.getFileTableName())
					    .append(" SET ")
					     .append(SIZE)
					      .append(" = ")
					       .append(m_currPos)
					        .append(", ")
					         .append(MODIFIED_TIME)
					          .append(" = ")
					           .append(timeSql)
					  .append(" WHERE ")
					   .append(FILE_ID)
						.append(" = ")
						 .append(m_fileID)
					  .toString();
		} else {
			// Empty file: reset the stored data to the DB's empty value
			String emptyLob = ((CDBFile)m_factory.newFile("/")).getEmptyValueSQL();

			// The empty-value SQL comes from the CDBFile returned for "/". The DATA column is
			// cleared together with size and time.
			sql = new StringBuffer()
					  .append("UPDATE ")
					   .append(m_factory.getFileTableName())
					    .append(" SET ")
					     .append(SIZE)
					      .append(" = ")
					       .append(m_currPos)
					        .append(", ")
						     .append(MODIFIED_TIME)
						      .append(" = ")
					           .append(timeSql)
					            .append(", ")
						         .append(DATA)
						          .append(" = ")
						           .append(emptyLob)
								    .append(" WHERE ")
									 .append(FILE_ID)
									  .append(" = ")
									   .append(m_fileID)
								    .toString();
		}
		try {			
			tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
			// Set in the user's time, if the "set last modified" was called.
			if(m_setUserLastModified) {
				Timestamp t = new Timestamp(m_lastModifiedValue); 			
				tdpStmt.setTimestamp(t);
			}
			tdpStmt.executeUpdate();
			m_file.setChanged();
			// m_open is cleared only after a successful update, so after a failure finalize()
			// calls close() again.
			m_open = false;	
		} catch(SQLException se) {
			throw new CTdException(se);
		} finally {
			if(tdpStmt != null) {
				// Failure to close the statement is ignored, so it cannot replace the update's own
				// outcome.
				try { tdpStmt.close(); } catch(Exception e) {}
			}
		}	
	} // public void close() throws IOException

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * To ensure that the resource has been closed, at least once.
	 * @see Object.finalize()
	 */
	public void finalize() throws Throwable
	{
		// close() runs here only for a stream that open() opened and that has not yet been closed
		// successfully.
		if(m_open) {
			try { close(); } catch(IOException ioe) {}
		}
		super.finalize();
	} // public void finalize() throws Throwable

	//---------------------------------------------------------------------------------------------------------------------------	
	/**
	 * Set the current position of the file pointer.
	 * @param pos The given position.
	 */
	public void setCurrentPosition(int pos)
	{
		// This also sets the size that close() will store, because the size written is this
		// position.
		m_currPos = pos;
	} // public void setCurrentPosition(int pos)
							 	 	
}
