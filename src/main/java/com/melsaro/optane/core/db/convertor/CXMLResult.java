/*
 * Holds one table's rows in a JDOM document whose root "t" carries "c" column-spec children and
 * "r" row children, with one "f" element per column in each row. The document is filled either
 * from column descriptors plus a JDBC ResultSet (the three-argument init, then readData) or from
 * an already parsed data file (init(Object)), and getObject returns it. nextRow walks the "r"
 * children with a cursor that starts at -1, and getField reads the current row by position or by
 * case-insensitive column name. A null value is stored as an empty "f" with NULL="Y", which keeps
 * it distinct from an empty string.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.db.CTdResultSet;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Result that holds table rows as a JDOM document.
 */
public class CXMLResult extends CAbsResult
{


		public Document		m_doc = null;
		private List		m_rows = null;
		private int			m_rowIndex;
		private List    	m_columns = null;	

		protected void init(CMultiDataDescriptor columnsDesc) throws CTdException 
		{
		}

		protected void init(String tableSchem, String tableName, CMultiDataDescriptor columnsDesc) throws CTdException
		{
			try
			{
				Element table = new Element("t");
				table.setAttribute("name",tableName);
				// m_types and the "c" elements are filled in descriptor order, and m_columns is
				// fetched only after all specs exist.
				m_doc = new Document(table); 
				
				m_fieldsNum = columnsDesc.size();
				m_types = new int[m_fieldsNum];
				m_rowIndex = -1;
				m_rows = null;							
				for(int index = 0; index < columnsDesc.size(); index++)
				{
					CDBColumn column = (CDBColumn) columnsDesc.get(index);					
					addColumnSpec(column.m_columnName,column.m_sTypeName,column.m_TypeCode,index);
				}
				
				m_columns = m_doc.getRootElement().getChildren("c");
			}
			catch(Exception e)
			{
				throw new CTdException("Error in intitialization of XMLConnectio ",e);
			}
		}

		/**
		 * The object must be a JDOM Document; its column type codes are re-read from each "c"
		 * element's "code" attribute, and a failed cast or parse becomes a CTdException.
		 */
		protected void init(Object obj) throws CTdException 
		{
			try
			{
				m_doc = (Document) obj;
				m_rowIndex = -1;
				m_rows = null;
				m_columns = m_doc.getRootElement().getChildren("c");
				m_fieldsNum = m_columns.size();
				m_types = new int[m_fieldsNum];
				for(int i = 0; i < m_fieldsNum; i++)
				{
					m_types[i] = Short.parseShort(((Element) m_columns.get(i)).getAttributeValue("code"));
				}
			}
			catch(Exception e)
			{
				throw new CTdException("Error in intitialization of XMLConnectio ",e);
			}
		}

		private void addColumnSpec(String columnName, String typeName, short code, int index) 
		{
			m_types[index] = code;
			Element type = new Element("c");
			type.setAttribute("name",columnName);
			type.setAttribute("type",typeName);
			type.setAttribute("code",String.valueOf(code));
			m_doc.getRootElement().getChildren().add(type);
		}

		/**
		 * Reads the first m_fieldsNum entries, each of which must be a String or null.
		 */
		private void addRow(ArrayList fields) 
		{
			Element row = new Element("r");
			for(int i = 0; i < m_fieldsNum; i++)
			{
				Element field = new Element("f");
				String  val = (String) fields.get(i);
				if(val == null )
				{
					field.setAttribute("NULL","Y");
					field.addContent("");
				}
				else
				{
					field.addContent(val);					
				}
				row.getChildren().add(field);
			}
			m_doc.getRootElement().getChildren().add(row);
		}

		/**
		 * Keeps the column specs and drops only the rows, so the same document can be refilled.
		 */
		protected void reset() 
		{
			m_doc.getRootElement().removeChildren("r");			
			m_rowIndex = -1;
			m_rows = null;
		}

		protected void clear() 
		{
			m_rowIndex = -1;
			m_rows = null;
			m_types = null;
			m_rowIndex = -1;			
			m_columns = null;	
			m_doc = null;		
		}		

		/**
		 * Once the cursor passes the last row it resets to -1 and returns false, so the next call
		 * starts again from the first row: with two rows, calls return true, true, false, then
		 * true.
		 */
		public boolean nextRow() throws CTdException
		{
			if(m_rowIndex == -1)
			{
				m_rows = m_doc.getRootElement().getChildren("r");
			}

			m_rowIndex++;
			if(m_rowIndex >= m_rows.size())
			{
				m_rows = null;
				m_rowIndex = -1;
			}
			return m_rows != null;
		}
		
		public String getField(int index) throws CTdException
		{			
			// The index is a 0-based position among the row's "f" elements and is only valid after
			// nextRow has returned true.
			Element row = (Element) ((Element) m_rows.get(m_rowIndex)).getChildren().get(index);
			String val = row.getText();
			if(val.length() != 0)
			{
				return val;
			}
			Attribute attrib = row.getAttribute("NULL");
			if(attrib == null)
			{
				return "";
			}
			String isNull = attrib.getValue();
			if(isNull == null)
			{
				return "";
			}
			// An empty text returns null only when NULL parses as true through strToBoolean;
			// otherwise it returns an empty string.
			if(CTdGeneralFunctions.strToBoolean(isNull))
			{
				return null;
			}
			return "";			
		}

		public String getColumnName(int index)
		{
			return ((Element)m_columns.get(index)).getAttributeValue("name");
		}

		public String getField(String columnName) throws CTdException
		{			
			for(int i = 0; i < m_columns.size(); i++)
			{
				if(columnName.equalsIgnoreCase(getColumnName(i)))
				{
					return getField(i);
				}
			}
			throw new CTdException("Specified column '"+columnName+"' doesn't exists in this table");		
		}


		/**
		 * Returns true only when no row was added, meaning the result set was already exhausted;
		 * at most rowsToRead rows are taken.
		 */
		protected boolean readData(int rowsToRead, ResultSet dataRes, int seq) 
				throws CTdException
		{					
			int index = 0;
			try
			{
				ArrayList list = new ArrayList(m_fieldsNum);
				for(index = 0; 
						index < rowsToRead &&
						dataRes.next(); 
						index++)
				{
					// One list is reused for every row; addRow copies its values into new elements
					// before the next clear.
					list.clear();
					for(int i = 1; i <= m_fieldsNum; i++)
					{						
							// JDBC columns are 1-based, and dataRes must actually be a
							// CTdResultSet for this cast.
							list.add(((CTdResultSet)dataRes).getStringAsIs(i));
					}				 	
					addRow(list);
				}										
			}
			catch(Exception e)
			{
				throw new CTdException("Error XMLConnection::readData ",e);
			}
			return index == 0;
		}
		
		protected Object getObject() 
		{
			return m_doc;
		}

		
}
