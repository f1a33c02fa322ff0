/*
 * Wraps a live JDBC result set as a CAbsResult. init records each column's type code and name from
 * the descriptor, readData takes over the result set on part 0 without reading any rows, nextRow
 * advances it, and getField returns values as strings through CTdResultSet. On a read error the
 * result set is closed and the error is wrapped in a CTdException.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CTdResultSet;

import java.sql.ResultSet;

public class CDBResult extends CAbsResult {
	private ResultSet m_result = null;

	private String[] m_columnsName = null;

	protected void init(CMultiDataDescriptor columnsDesc) throws CTdException {
		int size = columnsDesc.size();
		m_types = new int[size];
		m_columnsName = new String[size];

		for (int i = 0; i < size; i++) {
			CDBColumn col = (CDBColumn) columnsDesc.get(i);
			m_types[i] = col.m_TypeCode;
			m_columnsName[i] = col.m_columnName;
		}
	}
	
	protected void init(String tableSchem, String tableName, CMultiDataDescriptor columnsDesc) throws CTdException {
		// Arrays are sized by the inherited field count m_fieldsNum and filled in descriptor
		// order.
		m_types = new int[m_fieldsNum];
		m_columnsName = new String[m_fieldsNum];

		try {
			int index = 0;
			for (; index < columnsDesc.size(); index++) {
				CDBColumn column = (CDBColumn) columnsDesc.get(index);

				m_types[index] =  column.m_TypeCode;
				m_columnsName[index] = column.m_columnName;

			}

		} catch (Exception e) {
			throw new CTdException("Error in intitialization of XMLConnectio ", e);
		}
	}
	
	protected void init(Object obj) throws CTdException {
		throw new UnsupportedOperationException("Method init() not yet implemented.");
	}
	
	protected void reset() {
	}
	
	protected void clear() {
	}
	
	protected boolean nextRow() throws CTdException {
		try {
			return m_result.next();
		} catch (Exception e) {
			try { if (m_result != null) m_result.close(); } catch(Exception ee){}
			throw new CTdException(e.getMessage(), e);
		}
	}

	/** @param rowsToRead
	 *  @param dataRes
	 *  @param seq -sequence number of data part
	 *  if seq=0 data is first and every method should init
	 */
	protected boolean readData(int rowsToRead, ResultSet dataRes, int seq) throws CTdException {
		// Only part 0 takes the result set, and later parts return true at once; a non-null set
		// gives false, telling the reader to keep it open while rows are pulled with nextRow.
		if (seq != 0) return true;
		m_result = dataRes;
		return m_result == null;
	}
	
	protected Object getObject() {
		return m_result;
	}
	
	protected String getColumnName(int index) {
		return m_columnsName[index];
	}

	protected String getField(int index) throws CTdException {
		try {
			// Index is zero-based here, so index 0 reads JDBC column 1; the result set must be a
			// CTdResultSet.
			return ((CTdResultSet) m_result).getStringAsIs(index + 1);
		} catch (Exception ex) {
			try { if (m_result != null) m_result.close(); } catch(Exception ee){}
			throw new CTdException(ex.getMessage(), ex);
		}
	}
}
