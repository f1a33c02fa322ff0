/*
 * Reads table structure and row data from XML files through the file factory given at
 * construction. load must run first: it parses the map file and keeps its root's children as the
 * table list. Tables are found by name or walked in order with getNextTable, which sets the
 * current table used by the no-argument readColumns, readIndexes and readPrimaryKey. Columns come
 * from "c" children, indexes from "i" children, and a primary key from an "i" whose name contains
 * "primarykey" or else from a "p" child. Row data sits in separate files under the table
 * directory, and readData hands each parsed file to a CAbsResult.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFilenameFilter;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CXMLReader implements IDBReader 
{
	private Document doc = null;
	/**
	 * Set only by getNextTable; the no-argument read methods work on it.
	 */
	private Element m_currentTable = null;
	private InputStream	m_input = null;
	/**
	 * All children of the map root, in document order; m_tableIndex is the cursor getNextTable
	 * advances through it.
	 */
	private List 	m_tables = null;	
	private int     m_tableIndex = 0;
	private String  m_mapDir;
	private String	m_map ;
	private String  m_tableDir;
	/**
	 * Captured when readData runs with seq 0 and reused for every later sequence number.
	 */
	private IFile[] m_table_files;
	private IFileFactory m_fileFactory;

	public CXMLReader(IFileFactory fileFactory) {
		m_fileFactory = fileFactory;
	}
	
	public void load(Properties props, 
						CAbsTablesStructDirectory tableStructDir,
						IApplicationContext	appContext, 
						IMessageTracer tracer, 
						IRequestMetaData metadata,
						CBaseDBContext dbContext) 
		throws CTdException
	{
		CLogManager.getLogger(getClass().getName()).flow(getClass().getName(), "load", "Loading reader from props");
		
		IFile xmlInputFile = null;
		try
		{
			// Both directories default to the factory's separator and the map file name defaults
			// to "map.xml".
			m_mapDir = props.getProperty("mapdir",m_fileFactory.getSeparator());
			m_map = props.getProperty("map","map.xml");
			m_tableDir = props.getProperty("tabledir",m_fileFactory.getSeparator());
			xmlInputFile = m_fileFactory.newFile(m_mapDir, m_map);
			m_input = m_fileFactory.newInputStream(xmlInputFile);
			SAXBuilder builder = newSAXBuilder();
			doc = builder.build(m_input);
			// Every child of the root counts as a table, whatever its element name.
			m_tables = doc.getRootElement().getChildren();
		}
		catch(Exception e)
		{
			throw new CTdException("Unable to load data from file '"+xmlInputFile.getAbsolutePath()+"'",e);
		}
	}

	/**
	 * Creates a builder that does not resolve external entities.
	 */
	private SAXBuilder newSAXBuilder()
	{
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return builder;
	}

	public void close() throws CTdException
	{
		try
		{
			m_input.close();
		}
		catch(Exception e)
		{
			throw new CTdException("Error in finalizing XMLReader",e);
		}		
	}
	
	
	
	private Element getTableElement(String tableName) throws CTdException
	{
		// Linear scan with a case-insensitive match on "name"; the first match wins, so a
		// duplicate later in the file is never reached, and no match throws CTdException.
		List l = doc.getRootElement().getChildren();
		for(int i = 0; i < l.size(); i++)
		{
			Element ch = (Element)l.get(i);
			String name = ch.getAttributeValue("name");
			if(name.equalsIgnoreCase(tableName))
			{
				return ch;
			}
		}
		throw new CTdException("No such table '"+tableName + "' ");
	}

	/**
	 * @see CXMLReader#IDBReader.getTable(String)
	 */
	public CTableDescriptor getTable(String tableName) throws CTdException 
	{
		return getTable(getTableElement(tableName));	
	}
	/**
	 * @see CXMLReader#IDBReader.getNextTable()
	 */
	public CTableDescriptor getNextTable() throws CTdException 
	{
		// The index only ever increases, so once every table has been handed out each further call
		// returns null.
		if(m_tableIndex >= m_tables.size())
		{
			return null;
		}
		m_currentTable = (Element) m_tables.get(m_tableIndex);
		m_tableIndex++;
		return getTable(m_currentTable);
	}	
	
	
	/**
	 * Copies the "name", "type" and "schem" attributes; an absent attribute yields null from JDOM.
	 */
	private CTableDescriptor getTable(Element table) throws CTdException
	{
		CTableDescriptor desc = new CTableDescriptor();
		try
		{
			desc.setName(table.getAttributeValue("name"));
			desc.setType(table.getAttributeValue("type"));
			desc.setSchem(table.getAttributeValue("schem"));
			return desc;
		}
		catch(Exception e)
		{
			throw new CTdException("Error in reading table from file ",e);			
		}		
	}

	
	/**
	 * @see CXMLReader#IDBReader.readColumns(String)
	 */
	public CColumnsDescriptor readColumns(String tableName) throws CTdException 
	{
		Element table = getTableElement(tableName);
		return readColumns(table);
	}
	
	/**
	 * @see CXMLReader#IDBReader.readColumns()
	 */
	
	public CColumnsDescriptor readColumns() throws CTdException 
	{
		return readColumns(m_currentTable);
	}

	/**
	 * Any failed number parse is wrapped into a CTdException. "code" is parsed as a short, "size"
	 * and "decimal" as ints, and nullable is true only when "null" starts with an upper-case 'Y'.
	 */
	private CColumnsDescriptor readColumns(Element currentTable)throws CTdException
	{
		CColumnsDescriptor columns = new CColumnsDescriptor();
		List collist = currentTable.getChildren("c");
		try
		{
			int sz = collist.size();
			for(int i = 0; i < sz; i++)
			{
				CDBColumn dbCol = new CDBColumn();
				Element elCol = (Element) collist.get(i);
				dbCol.m_columnName = elCol.getAttributeValue("name");
				dbCol.m_sTypeCode = elCol.getAttributeValue("code");
				dbCol.m_TypeCode = Short.parseShort(dbCol.m_sTypeCode);
				dbCol.m_sTypeName = elCol.getAttributeValue("type");
				dbCol.m_size = Integer.parseInt(elCol.getAttributeValue("size"));
				dbCol.m_decimal = Integer.parseInt(elCol.getAttributeValue("decimal"));
				dbCol.m_nullable = (elCol.getAttributeValue("null").charAt(0) == 'Y');
				dbCol.m_defValue = elCol.getAttributeValue("def");
				// Positions are 1-based in document order, so the third "c" element gets index 3.
				dbCol.m_index = i+1;
				columns.addColumn(dbCol,dbCol.m_index);
			}
			return columns;
		}
		catch(Exception e)
		{
			throw new CTdException("Error in reading columns for table ",e);		
		}		
	}
	
	public CIndexDescriptor readIndexes(String tableName) throws CTdException
	{
		Element table = getTableElement(tableName);
		return readIndexes(table);
	}
	
	public CIndexDescriptor readIndexes() throws CTdException
	{
		return readIndexes(m_currentTable);
	}

	/**
	 * Builds the non-primary indexes: every "i" child whose name does not contain "primarykey" in
	 * any case, so "PK_PrimaryKey_1" is skipped here and picked up by readPrimaryKey.
	 */
	private CIndexDescriptor readIndexes(Element currTable) throws CTdException 
	{
		CIndexDescriptor indexes = new CIndexDescriptor(currTable.getAttributeValue("name"));
		try
		{
			List indexlist = currTable.getChildren("i");
			int sz = indexlist.size();
			for(int i = 0; i < sz; i++)
			{
				Element index = (Element) indexlist.get(i);
				String indexName = index.getAttributeValue("name");
				List collist = index.getChildren();
				int colsz = collist.size();
				String asc;
				for(int j = 0; j < colsz; j++)
				{
					Element column = (Element) collist.get(j);
					asc = column.getAttributeValue("ascending");
					// A missing or empty "ascending" attribute becomes "ASC".
					if(asc == null || asc.length() == 0)
					{
						asc = "ASC";
					}
					String function = getColumnFunctionAttributeValue(column);
					if (indexName.toLowerCase().indexOf("primarykey") == -1)
					{
						// Column position j+1 restarts at 1 for each index. "unique" goes through
						// Boolean.valueOf, so any value other than "true" in any case gives false.
						indexes.addIndexColumn(index.getAttributeValue("name"), Short.parseShort(index.getAttributeValue("type")), column.getAttributeValue("name"), asc, (Boolean.valueOf(index.getAttributeValue("unique"))).booleanValue(), j + 1, function);
					}
				}
			}		                                                                       
			return indexes;
		}		
		catch(Exception e)
		{
			throw new CTdException("Error in reading indexes from file ",e);
		}		
		
	}
	public CIndexDescriptor readPrimaryKey(String tableName) throws CTdException
	{
		Element table = getTableElement(tableName);
		return readPrimaryKey(table);
	}

	public CIndexDescriptor readPrimaryKey() throws CTdException
	{
		return readPrimaryKey(m_currentTable);
	}
	/**
	 * Merges the columns of every "i" whose name contains "primarykey" into one descriptor,
	 * created lazily on the first such column.
	 */
	private CIndexDescriptor readPrimaryKey(Element currTable) throws CTdException 
	{
		CIndexDescriptor pk = null;
		try
		{
			List indexlist = currTable.getChildren("i");
			int sz = indexlist.size();
			for(int i = 0; i < sz; i++)
			{
				Element index = (Element) indexlist.get(i);
				String indexName = index.getAttributeValue("name");
				List collist = index.getChildren();
				int colsz = collist.size();
				String asc;
				for(int j = 0; j < colsz; j++)
				{
					Element column = (Element) collist.get(j);
					asc = column.getAttributeValue("ascending");
					if (asc == null || asc.length() == 0)
					{
						asc = "ASC";
					}
					String function = getColumnFunctionAttributeValue(column);
					if(indexName.toLowerCase().indexOf("primarykey") != -1)
					{
						if (pk == null)
						{
							pk = new CIndexDescriptor(currTable.getAttributeValue("name"));
						}
						// Unlike readIndexes, the computed ascending value is not passed on here.
						pk.addIndexColumn(indexName, column.getAttributeValue("name"), j+1, function);
					}
				}
			}		                                                                       
			if(pk != null)
			{
				return pk;
			}
			// Falls back to the "p" child only when no "primarykey" index column was found.
			return readRealPromaryKey(currTable);			
		}		
		catch(Exception e)
		{
			throw new CTdException("Error in reading indexes from file ",e);
		}		
		
	}

	/**
	 * With no "p" child the result is a descriptor holding only the table name and no columns;
	 * otherwise the key's name comes from the "p" element and columns are numbered from 1.
	 */
	private CIndexDescriptor readRealPromaryKey(Element currTable) throws CTdException 
	{
		CIndexDescriptor primary = new CIndexDescriptor(currTable.getAttributeValue("name"));
		try
		{
			Element pk = currTable.getChild("p");
			if(pk != null)
			{			
				List collist = pk.getChildren();
				int colsz = collist.size();
				for(int j = 0; j < colsz; j++)
				{
					Element column = (Element) collist.get(j);
					String function = getColumnFunctionAttributeValue(column);
					primary.addIndexColumn(pk.getAttributeValue("name"),column.getAttributeValue("name"),j+1, function);
				}
			}
			return primary;
		}
		catch(Exception e)
		{
			throw new CTdException("Error in reading primary key from file ",e);		
		}
	}

	/**
	 * Folds a missing and an empty "function" attribute into null, so callers see either null or a
	 * non-empty string.
	 */
	private String getColumnFunctionAttributeValue(Element column)
	{
		String function = null;
		Attribute funcAttr;
		funcAttr = column.getAttribute("function");
		if (funcAttr != null)
		{
			function = funcAttr.getValue();
		}
		if (function != null)
		{
			if (function.length() == 0)
			{
				function = null;
			}
		}
		return function;
	}
	
	public boolean readData(CTableDescriptor td, CAbsResult result, int seq , 
							String filter) 		
			throws CTdException
	{
		return readData(td.getName(),result,seq,filter);
	}
	
	/**
	 * Loads the data file with the given sequence number for the table.
	 * Returns true when there is no such file left.
	 */
	public boolean readData(final String tableName, 
							CAbsResult result,
							int seq ,
							String filter)
			throws CTdException
	{
		// Files are looked up in the table directory, not the map directory.
		IFile dir = m_fileFactory.newFile(m_tableDir);
		// The file list is rebuilt only at seq 0, so callers must start each table at 0 and step
		// upward; a call with a higher seq uses whatever list the last seq-0 call built.
		if (seq == 0)
		{
			m_table_files = dir.listIFiles(
							new IFilenameFilter() 
								{
									public boolean accept(IFile dir, String name) 
									{
										// Case-insensitive prefix and suffix test: for table
										// "Orders" both "orders_!1.xml" and "ORDERS_!2.XML" match.
										return name.toLowerCase().startsWith(tableName.toLowerCase()+"_!") && name.toLowerCase().endsWith(".xml");
									}
								}
						);
		}

		// A null list or a seq past the end signals that no data file is left.
		if(m_table_files == null || seq >= m_table_files.length)
		{
			return true;
		}

		IFile file = m_table_files[seq];
		InputStream input = null;

		try
		{
			input = m_fileFactory.newInputStream(file);
			SAXBuilder builder = newSAXBuilder();	
			result.init(builder.build(input));
		}
		catch(Exception e)
		{
			throw new CTdException("Error in reading file "+ file.getAbsolutePath(),e);
		}
		finally
		{
			// Close errors are swallowed so that the parse result, or its exception, is what
			// reaches the caller.
			try { if (input != null) input.close();} catch(Exception ee){}
		}
		return false;
	}

	/**
	 * Every table is reported as needing a duplicate check.
	 */
	public boolean shouldCheckDuplicates(CTableDescriptor desc) {
		return true;
	}

	public boolean readData(CTableDescriptor tableDescriptor,
			CColumnsDescriptor columndesc, CAbsResult result,int seq ) 
		
	{
		return false;		
	}

}
