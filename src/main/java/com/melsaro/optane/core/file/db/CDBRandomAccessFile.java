package com.melsaro.optane.core.file.db;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdPreparedStatement;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.IRandomAccessFile;
import com.melsaro.optane.core.file.ISetLastModified;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class represents a DB implementation of the IRandomAccessFile
 * interface, that enables reading from and writning to specific location
 * in a given file.
 *
 * @see IRandomAccessFile
 * @see ISetLastModified
 * @see IDBFileFieldConsts
 */
public abstract class CDBRandomAccessFile
    implements IRandomAccessFile, ISetLastModified, IDBFileFieldConsts
{
	//---------------------------------------------------------------------------------------------------------------------------
	/** The current CDBFile object representing the file to read/write. */
    protected CDBFile m_file;
    /** The factory which is associated with the current CDBFile object. */
    protected IDBFileFactory m_factory;
    /** True iff the user has elected to open this file random accessed with read/write priviledges */
    protected boolean m_writeEnabled;
	/** Flag to set the m_lastModifiedValue. This is for the "set last modified" functionality. */
	protected boolean m_setUserLastModified=false;;
	/** The date set for the "set last modified" functionality. */
	protected long m_lastModifiedValue;
    /** The current position in the file */
    protected int m_currPos;
    /** The original size of the file */
    protected int m_originalSize;
    /** The newest size of the file - equals the originlas size until extended */
    protected int m_newSize;

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Create an instance of a CDBRandomAccessFile representing the file denoted
	 * the given path name.
	 *
     * The mode argument specifies how the file should be accessed. It must be
     * one of the following:
     * <ul>
     * <li> "r" - Open for reading only.
     * <li> "rw" (or any mode starting with "rw", e.g. "rws", "rwd") - Open for
     *      reading and writing.
     * </ul>
	 * @param factory The factory which handles the given pathname.
	 * @param pathname The path name of the given file.
	 * @param mode The given accessing method.
	 * @exception FileNotFoundException If the given file can not be opened.
	 * @exception IllegalArgumentException If the mode argument does not match
     *            one of the above.
	 * @exception NullPointerException If the given pathname is NULL.
	 */
	public CDBRandomAccessFile(IDBFileFactory factory, String pathname, String mode)
		throws FileNotFoundException
	{
		// Translate arguments to state
		this(factory, (pathname != null ? (CDBFile)factory.newFile(pathname) : null), mode);
	} // public CDBRandomAccessFile(IDBFileFactory factory, String pathname, String mode)

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Creates a new CDBRandomAccessFile instance to read/write from/to the given
	 * DBFile object, using the given accessing method.
	 *
     * The mode argument specifies how the file should be accessed. It must be
     * one of the following:
     * <ul>
     * <li> "r" - Open for reading only.
     * <li> "rw" (or any mode starting with "rw", e.g. "rws", "rwd") - Open for
     *      reading and writing.
     * </ul>
	 * @param factory The DBFileFactory object associated with the given DBFile.
	 * @param file The given DBFile object. 
	 * @param mode The given accessing method.
	 * @exception FileNotFoundException If the given file can not be opened.
	 * @exception IllegalArgumentException If the mode argument does not match
     *            one of the above.
	 * @exception NullPointerException If the given file is NULL, or its
	 * pathname is NULL.
	 */
	public CDBRandomAccessFile(IDBFileFactory factory, CDBFile file, String mode)
		throws FileNotFoundException
	{
		m_factory = factory;
		m_file = file;

		// Only "r" exactly means read-only. Any mode beginning with "rw" enables writing,
		// including values other than "rws" and "rwd". A null mode throws NullPointerException
		// here.
		if(mode.equals("r")) {
			m_writeEnabled = false;
		} else if(mode.startsWith("rw")) {
			m_writeEnabled = true;
		} else {
			throw new IllegalArgumentException(
				   "Illegal mode \""
				 + mode
				 + "\" must be one of "
				 + "\"r\", \"rw\", \"rws\","
				 + " or \"rwd\"");
		}

        // Reject a missing file or a file without a path
        String name = (file != null ? file.getPath() : null);
        // This check follows the mode check, so a bad mode is reported before a null file. The
        // constructor does not call open(); subclasses do.
        if(name == null)
            throw new NullPointerException();
	} // public CDBRandomAccessFile(IDBFileFactory factory, CDBFile file, String mode)

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Call this method to open the CDBRandomAccessFile where the opening process
	 * depends upon an exiting file attribute. The attributes helps to determine
	 * if the stream will contain data or not. 
	 * @param attr The file attribute of the current file. 
	 */
	protected abstract void openFromAttributes(IFileAttributes attr);		

	/**
	 * Opens the file. 
	 * @param tryCreateNonExistent True to indicate that we need to create the 
	 * 		file if it does not exist.
	 * @throws FileNotFoundException If the file can not be found (or created).
	 */ 
	protected void open(boolean tryCreateNonExistent)
		throws FileNotFoundException
	{
		IFileAttributes fa = m_file.getAttributes();
		if(fa.exists()) {
  		    if(!fa.isFile())
			    throw new FileNotFoundException("The file object does not denote a valid file");
			
		    openFromAttributes(fa);
		    // Until the file is extended, close() stores the unchanged original size.
		    m_newSize = m_originalSize;
		} else {
			if(!tryCreateNonExistent)
			    throw new FileNotFoundException("Unable to open file");
			
			try {
			    // The recursive call passes false, so creation is attempted at most once.
			    m_file.createNewFile();
			    open(false);
			}
			catch(IOException ioe) {
				// The IOException is wrapped because open() may only declare
				// FileNotFoundException.
				throw new FileNotFoundException(ioe.getMessage());
			}
		}
	} // protected void open(boolean tryCreateNonExistent)
	
	//---------------------------------------------------------------------------------------------------------------------------	
	/*  Moves the file cursor to the given file pointer offset. Moving the file
		cursor beyond the current end of the file does not modify the file, instead it sets the position
		to the given offset, so successive read operation will fail but write operation will succeed. Moving
		the cursor to some point earlier than the current in-file position is also possible. The offset is
		stored as an int, without any range check.
		@param pos The given position represented as an integer number.		
		@see seek(long)
	*/
	public void seek(long pos)
	{
		// The cast keeps only the low 32 bits. seek(4294967301L) sets position 5, and
		// seek(2147483648L) sets a negative position.
		m_currPos = (int)pos;
	} // public void seek(long pos)

	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Gets the current file pointer position represented by an integer number.
	 * The default value of the offset is 0.
	 * @return The current file pointer.
	 */	
	public long getFilePointer()
	{
		return (long)m_currPos;	
	} // public long getFilePointer()
		
	//---------------------------------------------------------------------------------------------------------------------------
	/**
	 * Sets the last modified value of the current CDBRandomAccessFile.
	 * The given time is represented as the number of milliseconds between the
	 * given value and midnigh 1 jan 1970. The value is updated when the stream is closed.
	 * @param time The given time represented as the number of millisecond
	 * @exception IllegalArgumentException If the given time is negative.
	 */
	public void setLastModified(long time)
	{
		if(time < 0)
			throw new IllegalArgumentException("Negative time");
			
        m_lastModifiedValue = time;
        // The value reaches the DB only in close(), and only when the file is write-enabled.
        m_setUserLastModified = true;
	} // public void setLastModified(long time)
        		
	//---------------------------------------------------------------------------------------------------------------------------		
	/**
	 * Closes the current file. When opened for writing, the new size and the
	 * modification time are stored in the DB.
	 * @exception IOException Wrapper around the given DB exception.
	 */
    public void close() throws IOException
    {
		// A file opened with "r" writes nothing to the DB on close.
		if(m_writeEnabled) {
			
			CTdPreparedStatement tdpStmt = null;

			String timeSql;
			if(m_setUserLastModified) // The user may set the modified time, or leave it the current
				timeSql = "?";
			else
				timeSql = CDbGeneralFunctions.dbCurrentTimeSqlAsSubQuery(m_factory.getDBContext().getDbType());
			
			String sql = new StringBuffer()
						  .append("UPDATE ")
						   .append(m_factory.getFileTableName())
						    .append(" SET ")
						     .append(SIZE)
						      .append(" = ?")
						       .append(", ")
						         .append(MODIFIED_TIME)
						          .append(" = ")
						           .append(timeSql)
								    .append(" WHERE ")
									 .append(FILE_ID)
									  .append(" = ?")
								    .toString();
			try {			
				tdpStmt = new CTdPreparedStatement(m_factory.getDBContext(), sql);
				// Parameters are bound in placeholder order: the size, then the timestamp only
				// when one was set, then the file ID.
				tdpStmt.setInt(m_newSize);
				if(m_setUserLastModified) // Set in the user's time, if the "set last modified" was called.
					tdpStmt.setTimestamp(new Timestamp(m_lastModifiedValue));
				tdpStmt.setInt(m_file.getDbid());
				tdpStmt.executeUpdate();
				// The CDBFile is marked changed only after the update succeeded.
				m_file.setChanged();
			} catch(SQLException se) {
				throw new CTdException(se);
			} finally {
				if(tdpStmt != null) {
					// Failure to close the statement is ignored, so it cannot replace the update's
					// own outcome.
					try { tdpStmt.close(); } catch(Exception e) {}
				}
			}	
		}
    } // public void close()
}
