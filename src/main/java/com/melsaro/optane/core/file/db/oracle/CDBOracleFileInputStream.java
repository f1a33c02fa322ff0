package com.melsaro.optane.core.file.db.oracle;

import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileInputStream;
import com.melsaro.optane.core.file.db.IDBFileFactory;
import com.melsaro.optane.core.file.db.IDBFileServices;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Blob;
import java.sql.SQLException;

public class CDBOracleFileInputStream extends CDBFileInputStream {
    private Blob m_blob;

    public CDBOracleFileInputStream(IDBFileFactory factory, IDBFileServices services,
					CDBFile file)
	throws FileNotFoundException {
    	super(factory, services, file);
	}
	
	/**
	 * Uses the attributes cached on the file. Null means there is no row for the path. The BLOB
	 * length is cast to int.
	 */
	protected void open()throws FileNotFoundException{
		CDBOracleFileAttributes fa = ((CDBOracleFile)m_file).getDBAttributes();
		if (fa != null){
			m_blob = fa.getBlob();
			m_originalSize = (int)fa.getBlobLength();
		}else{
			throw new FileNotFoundException("No matching row");
		}
	}
	/**
	 * Reads up to <code>len</code> bytes of data from the input stream into
	 * an array of bytes.  An attempt is made to read as many as
	 * <code>len</code> bytes, but a smaller number may be read, possibly
	 * zero. The number of bytes actually read is returned as an integer.
	 *
	 * @param      	b	the buffer into which the data is read.
	 * @param      	off	the start offset of the data.
	 * @param      	len	the length of the data.
	 * @return     the total number of bytes actually read into the buffer, or
	 *             <code>-1</code> if there is no more data because the end of
	 *             the file has been reached.
	 * @exception  IOException if an I/O error occurs.
	 */

	public int read(byte[] b, int off, int len) throws IOException {

		// The end is judged against the size captured at open, not the BLOB's current length.
		if (m_currPos >= m_originalSize) {
			return -1;
		} else {
			int retval = 0;
			try {
			    
					// Blob positions are 1-based, so stream offset 0 is position 1. Near the end,
					// getBytes can return fewer than len bytes, and only the count returned
					// advances the position. Example: size 10, position 8, len 5 gives 2 bytes.
					byte[] arr = m_blob.getBytes(m_currPos+1,len);
					if(arr == null){
					    throw new IOException("No results");
					}
					retval = arr.length;
					System.arraycopy(arr, 0, b,off,arr.length);
					m_currPos += retval;
			} catch (SQLException e) {
				throw new IOException(e);
			}
			return retval;
		}
	}
}
