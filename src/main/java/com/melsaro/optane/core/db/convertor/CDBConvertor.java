/*
 * Converts table structures and row data between a database and an XML description, copies one
 * database into another, upgrades an existing database from an XML description, and moves rows
 * into a target whose tables already exist ("borrow"). Each entry point that builds a CDBConvertor
 * pairs a concrete reader, writer and result buffer, calls load to open the reader and then the
 * writer, runs one conversion loop, and closes both in a finally block that swallows close
 * failures. The loops pull one table at a time, write its structure, and can stream its rows in
 * numbered reads through the shared result object. That result object holds per-table state:
 * fieldsNum sizes it, reset empties it between reads, and clear ends its use for the table.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.EnLogLevel;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Types;
import java.util.Map;
import java.util.Properties;

public final class CDBConvertor
{
	/**
	 * Source of tables, columns, indexes and rows; createTable and copyTableData read from
	 * whichever table this reader last returned.
	 */
	private IDBReader			m_reader	= null;
	
	/**
	 * Destination of table structure and rows; in borrow_i it also supplies the list of tables to
	 * fill.
	 */
	private IDBWriter			m_writer	= null;
	
	/**
	 * Row buffer the reader fills and the writer drains, reused for every table of one run.
	 */
	private CAbsResult			m_result	= null;
	
	/**
	 * Project data passed to readers and writers: the table structure directory, the tracer that
	 * receives progress messages, and the metadata those messages are filed under.
	 */
	private CDBProject 			m_metaInfo = null;
	
	/**
	 * Instances are created only by the static entry points below, each with a reader and writer
	 * pairing that suits its conversion.
	 */
	private CDBConvertor(IDBReader reader, IDBWriter writer, CAbsResult res, CDBProject meta)
	{
		m_reader = reader;
		m_writer = writer;
		m_result = res;
		m_metaInfo = meta;
	}
	
	/**
	 * The reader is loaded before the writer, and only the writer gets the create flag (true for
	 * conversion and copy, false in upgradeDB and borrow); the writer's return value is the name
	 * the entry points hand back.
	 */
	private String load(Properties readProps, Properties writeProps, boolean create,
			IApplicationContext appContext, CBaseDBContext dbContext) throws CTdException
	{
		m_reader.load(readProps, m_metaInfo.getTablesStructDir(), appContext, m_metaInfo.getTracer(), m_metaInfo.getMetaData(), dbContext);
		return m_writer.load(writeProps, create, appContext);
	}
	
	/**
	 * Fills separate property sets from the two descriptors and delegates; the name returned by
	 * the overload is not passed on.
	 */
	protected static void convertDB2XML(CAbsDBDescriptor dbdesc, CXMLDescriptor xmldesc, 
			CDBProject dbProject, CBaseDBContext dbContext,
			IApplicationContext appContext) throws CTdException
	{
		Properties fromprops = new Properties();
		Properties toprops = new Properties();
		dbdesc.loadProperties(fromprops);
		xmldesc.loadProperties(toprops);
		convertDB2XML(fromprops, toprops, dbProject, dbContext, appContext);
	}
	
	protected static String convertDB2XML(Properties fromprops, Properties toprops, CDBProject dbProject, 
			CBaseDBContext dbContext, IApplicationContext appContext)
			        throws CTdException
	{
		// Starts as null so the finally block closes only a convertor that was actually
		// constructed.
		CDBConvertor convertor = null;
	    try
		{
			convertor = new CDBConvertor(new CDBReader(), new CXMLWriter(), new CXMLResult(), dbProject);
			String dbName = convertor.load(fromprops, toprops, true, appContext, dbContext);
			// The dbCopy flag is read from the source properties and defaults to false, so without
			// "dbCopy=true" only table structure is written.
			convertor.convert(Boolean.valueOf(fromprops.getProperty("dbCopy","false")).booleanValue(), dbContext);
			return dbName;
		}
		catch(CTdException e)
		{
			// Only CTdException is logged here before being rethrown unchanged; other exceptions
			// pass up without this log entry.
			if(CLogManager.getLogger("com.melsaro.optane.core.CDBConvertor").isLoggable(EnLogLevel.ERR))
			{
				CLogManager.getLogger("com.melsaro.optane.core.CDBConvertor").error("com.melsaro.optane.core.CDBConvertor",
						"convertDB2XML", "", e);
			}
			throw e;
		}
		finally
		{
			// Close failures are swallowed so they cannot replace the exception already in flight
			// or the name being returned.
			try
			{
				if(convertor != null)
				{
					convertor.close();
				}
			}catch(Exception e){}
		}
	
	}	

	protected static String convertXML2DB(CXMLDescriptor xmldesc, CAbsDBDescriptor dbdesc, 
			IFileFactory srcFileFactory, CDBProject dbProject, CBaseDBContext dbContext,
			IApplicationContext appContext) throws CTdException
	{
		Properties fromprops = new Properties();
		Properties toprops = new Properties();
		xmldesc.loadProperties(fromprops);
		dbdesc.loadProperties(toprops);
		return convertXML2DB(fromprops, toprops, srcFileFactory, dbProject, dbContext,
				appContext);
	}
	
	protected static String convertXML2DB(Properties fromprops, Properties toprops, 
			IFileFactory srcFileFactory, CDBProject dbProject, CBaseDBContext dbContext,
					IApplicationContext appContext) throws CTdException
	{
		CDBConvertor convertor = null;
		try
		{
			convertor = new CDBConvertor(new CXMLReader(srcFileFactory), new CDBWriter(), new CXMLResult(), dbProject);
			String dbName = convertor.load(fromprops, toprops, true, appContext, dbContext);
			// Unlike convertDB2XML, the dbCopy flag here comes from the destination properties.
			convertor.convert(Boolean.valueOf(toprops.getProperty("dbCopy","false")).booleanValue(), dbContext);
			return dbName;
		}
		catch(CTdException e)
		{
			if(CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").isLoggable(EnLogLevel.ERR))
			{
				CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").error("com.melsaro.optane.core.db.concertor.CDBConvertor",
						"convertXML2DB", "", e);
			}
			throw e;
		}
		finally
		{
			try
			{
				if(convertor != null)
				{
					convertor.close();
				}
			}catch(Exception e){}
		}		
	}
	
	/**
	 * Both descriptors load into one Properties object, so a key set by todesc replaces the same
	 * key from xmldesc, and that merged set configures both the XML reader and the database
	 * writer. A second reader over fromdesc supplies existing column definitions that widen the
	 * XML ones.
	 */
	protected static String convertXML2DBBeforeBorrow(CXMLDescriptor xmldesc, CAbsDBDescriptor fromdesc,
				CAbsDBDescriptor todesc, IFileFactory srcFileFactory, Map tablesToCopy,
				CDBProject dbProject, CBaseDBContext dbContext,IApplicationContext appContext) throws CTdException
	{
		Properties props = new Properties();
		
		xmldesc.loadProperties(props);
		todesc.loadProperties(props);

		CDBConvertor convertor = null;
		CDBReader fromReader = null;
		try
		{
			convertor = new CDBConvertor(new CXMLReader(srcFileFactory), new CDBWriter(), new CXMLResult(), dbProject);
			String dbName = convertor.load(props, props, true, appContext, dbContext);
			
			Properties fromProps = new Properties();
			fromdesc.loadProperties(fromProps);
			fromReader = new CDBReader();
            // Set on the second reader's properties, the same flag borrow sets on its reader.
            fromProps.setProperty("checktables", "Y");
            // Loaded with the project's structure directory, tracer and metadata, like the main
            // reader in load.
            fromReader.load(fromProps, convertor.m_metaInfo.getTablesStructDir(), appContext, 
            		dbProject.getTracer(), dbProject.getMetaData(), dbContext);
			
			// tablesToCopy is passed as the skip map: tables whose lower-cased name is a key get
			// structure only and no rows, since their rows are expected to arrive later through
			// borrow.
			convertor.convert(Boolean.valueOf(props.getProperty("dbCopy","false")).booleanValue(), 
					fromReader, tablesToCopy, dbContext);
			// Runs only after every table has been created.
			convertor.prepareToBorrow(tablesToCopy);
			return dbName;
		}
		catch(CTdException e)
		{
			if(CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").isLoggable(EnLogLevel.ERR))
			{
				CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").error("com.melsaro.optane.core.db.concertor.CDBConvertor",
						"convertXML2DBBeforeBorrow", "", e);
			}
			throw e;
		}
		finally
		{
			// The second reader is closed first, each close in its own try so one failure does not
			// stop the other.
			try
			{
				if(fromReader != null)
				{
					fromReader.close();
				}
			}catch(Exception e){}
			try
			{
				if(convertor != null)
				{
					convertor.close();
				}
			}catch(Exception e){}
		}
	}
	
	protected void prepareToBorrow(Map tablesToCopy) throws CTdException
	{
		m_writer.preBorrow(tablesToCopy);
	}
	
	protected static String copy(CAbsDBDescriptor fromdesc, CAbsDBDescriptor todesc, 
			CDBProject dbProject, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException
	{
		Properties fromprops = new Properties();
		Properties toprops = new Properties();
		fromdesc.loadProperties(fromprops);
		todesc.loadProperties(toprops);
		return copy(fromprops, toprops, dbProject, dbContext, appContext);
	}
	
	/**
	 * Both arguments are paths to properties files; any IOException while opening or reading them
	 * is wrapped in a CTdException, and the streams are closed in finally even on failure.
	 */
	protected static String copy(String sourceProps, String destProps, 
			CDBProject dbProject, CBaseDBContext dbContext,IApplicationContext appContext) throws CTdException
	{
		FileInputStream fis1 = null;
		FileInputStream fis2 = null;
		try
		{
			Properties readerProps = new Properties();
			fis1 = new FileInputStream(sourceProps);
			readerProps.load(fis1);
			
			Properties writerProps = new Properties();
			fis2 = new FileInputStream(destProps);
			writerProps.load(fis2);
			return copy(readerProps, writerProps, dbProject, dbContext,appContext);
		}
		catch(IOException e)
		{
			throw new CTdException("Error in reading properties file", e);
		}
		finally
		{
			if(fis1 != null)
			{
				try{fis1.close();}catch(Exception e){}
			}
			if(fis2 != null)
			{
				try{fis2.close();}catch(Exception e){}
			}
		}
	}
	
    protected static String copy(Properties readerProps, Properties writerProps, 
			CDBProject dbProject, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException
	{
		CDBConvertor convertor = null;
		try
		{
			// Database-to-database copy uses CDBResult instead of the XML result used by the XML
			// conversions.
			convertor = new CDBConvertor(new CDBReader(), new CDBWriter(), new CDBResult(), dbProject);
			String dbName = convertor.load(readerProps, writerProps, true, appContext, dbContext);
			long start = System.currentTimeMillis();
			// Always copies rows, whatever dbCopy says.
			convertor.convert(true, dbContext);
			// Logs the elapsed milliseconds of the structure and data copy only, not of load.
			CLogManager
					.getLogger("com.melsaro.optane.core.db.convertor.CDBConvertor")
					.flow(
							"CDBConvertor",
							"copy",
							"Copy of database takes "
									+ (System.currentTimeMillis() - start));
			return dbName;
		}
		catch(CTdException e)
		{
			if(CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").isLoggable(EnLogLevel.ERR))
			{
				CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").error("com.melsaro.optane.core.db.concertor.CDBConvertor",
						"copy", "", e);
			}
			throw e;
		}
		finally
		{
			if(convertor != null)
			{
				try{convertor.close();}catch(Exception e){}
			}
		}
	}
	
	private void convert(boolean shouldCopyData, CBaseDBContext dbContext) throws CTdException
	{
		convert(shouldCopyData, null, null, dbContext);
	}
	
	/**
	 * Loops until the reader returns null, so the reader's table order is the order tables are
	 * created in.
	 */
	private void convert(boolean shouldCopyData, CDBReader fromReader, 
			Map tablesNotToCopyData, CBaseDBContext dbContext) throws CTdException
	{
		CTableDescriptor tableDesc = null;
		while((tableDesc = m_reader.getNextTable()) != null)
		{
			String tableName = tableDesc.getName();
			
			// Case-insensitive skip list: "DTPROPERTIES", "Paste Errors" and "UPTMP_orders" are
			// all skipped, as is any name starting with uptmp_.
			if (tableName.equalsIgnoreCase("dtproperties")
					|| tableName.equalsIgnoreCase("paste errors")
					|| tableName.toLowerCase().startsWith("uptmp_"))
			{
				continue;
			}
			
			m_metaInfo.getTracer().addMessage(m_metaInfo.getMetaData(), new CMessage(
					EnResponseType.PROGRESS, "Creating table '"+tableName+"'"));
			
			createTable(shouldCopyData, fromReader, tablesNotToCopyData, dbContext, tableDesc);
		}
	}
	
	/**
	 * Columns, indexes and primary key are read with no table argument, so they come from the
	 * table the reader returned last; they must be read before the next table is requested.
	 */
	private void createTable(boolean shouldCopyData, CDBReader fromReader, Map tablesNotToCopyData,
			CBaseDBContext dbContext, CTableDescriptor tableDesc) throws CTdException
	{
		String tableName = tableDesc.getName();
		
		CColumnsDescriptor targetcolumndesc = m_reader.readColumns();
		CColumnsDescriptor fromcolumndesc = null;
		if(fromReader != null)
		{
			// Looks up the same table in the second database and merges its columns into the
			// target set, so wider or extra source columns survive in the written table.
			fromcolumndesc = fromReader.getTable(tableName).getColumns();
			upgradeColumns(tableName, targetcolumndesc, fromcolumndesc);
		}
		// Sized after the merge, so added columns get slots in the row buffer.
		m_result.fieldsNum(targetcolumndesc.size());
		m_writer.prepareContext(targetcolumndesc);
		CIndexDescriptor indexdesc = m_reader.readIndexes();
		CIndexDescriptor primarydesc = m_reader.readPrimaryKey();
		// Descriptors are stored on tableDesc before writeTable, which gets them both ways.
		tableDesc.setPrimaryDesc(primarydesc);
		tableDesc.setIndexDesc(indexdesc);
		tableDesc.setColumnDesc(targetcolumndesc);
		m_writer.writeTable(tableDesc, targetcolumndesc, primarydesc, indexdesc);
		
		// The skip-map key is the lower-cased table name: table "Orders" is skipped only if the
		// map holds "orders".
		if (shouldCopyData
				&& (tablesNotToCopyData == null || !tablesNotToCopyData
						.containsKey(tableDesc.getName().toLowerCase())))
		{
			m_metaInfo.getTracer().addMessage(
					m_metaInfo.getMetaData(),
					new CMessage(EnResponseType.PROGRESS,
							"Populating table '" + tableDesc.getName() + "'"));		

			long start = System.currentTimeMillis();
			boolean somethingWrote = copyTableData(dbContext, tableDesc,
					targetcolumndesc, fromcolumndesc);
			if (somethingWrote)
			{
				CLogManager.getLogger(getClass().getName()).flow(
						"CDBConvertor",
						"convert",
						"Table " + tableDesc.getName()
								+ " was wrote in "
								+ (System.currentTimeMillis() - start)
								+ " msec");
			}
		}
		// Runs whether or not rows were copied, ending the buffer's use for this table.
		m_result.clear();
	}

	/**
	 * readData returns true when nothing more is available, so the loop runs once per successful
	 * read with i as the read number. recAmount is the running total handed to the writer, which
	 * returns how many rows it wrote: reads writing 3 then 2 rows pass recAmount 0 then 3 and end
	 * at 5. Returns false when the first read already reports nothing.
	 */
	private boolean copyTableData(CBaseDBContext dbContext, CTableDescriptor tableDesc,
			CColumnsDescriptor targetcolumndesc, CColumnsDescriptor fromcolumndesc)
			                                                                               throws CTdException
	{
		boolean somethingWrote = false;
		int recAmount = 0;
		for(int i = 0; !m_reader.readData(tableDesc, m_result, i, ""); i++)
		{
		    somethingWrote = true;
		    
			recAmount += m_writer.writeData(tableDesc, m_result, targetcolumndesc, fromcolumndesc, i, recAmount, m_metaInfo.getTracer(), 
			        m_metaInfo.getMetaData(), false, dbContext);
			
			// Emptied after every write so the next read starts from a clean buffer.
			m_result.reset();
		}
		return somethingWrote;
	}
	
	/**
	 * Merges each source column into the target set: a column missing from the target is added as
	 * the same object; a wider column of the same type raises size and decimal; a wider column of
	 * another numeric type also replaces the type codes. Equal or smaller sizes and mismatched
	 * non-numeric types leave the target as it is. Example: source DECIMAL size 12 against target
	 * INTEGER size 10 makes the target DECIMAL size 12 with the source's decimal count.
	 */
	private void upgradeColumns(String tableName, CColumnsDescriptor emptyPrjColumns, 
			CColumnsDescriptor fromPrjColumns)
	{
		try
		{
			for(int i=0; i<fromPrjColumns.size(); i++)
			{
				CDBColumn column = fromPrjColumns.getColumn(i);
				CDBColumn emptyProjColumn = emptyPrjColumns.getColumn(column.m_columnName);
				
				
				if(emptyProjColumn == null)
				{
					emptyPrjColumns.addColumn(column);
				}
				else if( (column.m_size > emptyProjColumn.m_size) && (column.m_TypeCode == emptyProjColumn.m_TypeCode) )
				{
					emptyProjColumn.m_size = column.m_size;
					emptyProjColumn.m_decimal = column.m_decimal;
					// A default is copied only when the target has none, so an existing target
					// default is kept.
					if(column.m_defValue != null && emptyProjColumn.m_defValue == null)
					{
						emptyProjColumn.m_defValue = column.m_defValue;
					}
				}
				else if( (column.m_size > emptyProjColumn.m_size) && similarTypes(column.m_TypeCode, emptyProjColumn.m_TypeCode) )
				{                   
					emptyProjColumn.m_TypeCode = column.m_TypeCode;
					emptyProjColumn.m_sTypeCode = column.m_sTypeCode;
					emptyProjColumn.m_decimal = column.m_decimal;
					emptyProjColumn.m_size = column.m_size;
					if(column.m_defValue != null && emptyProjColumn.m_defValue == null)
					{
						emptyProjColumn.m_defValue = column.m_defValue;
					}
				}
			}
		}
		catch(Exception e)
		{
			// Failures are logged and not thrown, so createTable goes on with whatever columns
			// were merged before the failure.
			CLogManager.getLogger(getClass().getName()).error(getClass().getName(), "upgradeColumns" , 
					"Failed to upgrade columns for table '"+tableName+"' : "+e.getMessage());
		}
	}
	
	/**
	 * True only when both codes are in the numeric list: INTEGER and DOUBLE match, INTEGER and
	 * VARCHAR do not.
	 */
	public boolean similarTypes(int fromType, int emptyProjType)
	{
		return (typeIsDecimal(fromType) && typeIsDecimal(emptyProjType));

	}
	
	private boolean typeIsDecimal(int type)
	{
		// Types.NUMERIC is not in this list, so NUMERIC columns never take the similar-type branch
		// of upgradeColumns.
		return 	
			   type == Types.TINYINT 
	        || type == Types.INTEGER 
	        || type == Types.SMALLINT 
	        || type == Types.BIGINT
	        || type == Types.REAL
	        || type == Types.FLOAT 
	        || type == Types.DOUBLE
	        || type == Types.DECIMAL;	    	    
	}	
	
	/**
	 * Both descriptors load into one Properties object used by reader and writer alike, later keys
	 * from dbdesc replacing those from xmldesc.
	 */
	protected static String upgradeDB(CXMLDescriptor xmldesc,CAbsDBDescriptor dbdesc, 
			IFileFactory srcFileFactory, CDBProject dbProject, CBaseDBContext dbContext,
				IApplicationContext appContext, String masterVersion, CAbsDbUpgradeWriter upgradeWriter) throws CTdException
	{
		Properties props = new Properties();
		xmldesc.loadProperties(props);
		dbdesc.loadProperties(props);
		return upgradeDB(props, srcFileFactory, dbProject, dbContext, appContext, masterVersion, upgradeWriter);
	}
	
	protected static String upgradeDB(Properties props, IFileFactory srcFileFactory,
	        CDBProject dbProject, CBaseDBContext dbContext, IApplicationContext appContext,
			String masterVersion, CAbsDbUpgradeWriter upgradeWriter) throws CTdException
	{
		CDBConvertor convertor = null;
		try
		{
			// The writer is supplied by the caller; upgrade casts the reader to CDBUpgradeReader
			// and the writer to CAbsDbUpgradeWriter, which this pairing satisfies.
			convertor = new CDBConvertor(new CDBUpgradeReader(srcFileFactory), upgradeWriter, new CXMLResult(), dbProject);
			// create is false and the name from load is not used; the result is the text of the
			// messages collected by upgrade.
			convertor.load(props, props, false, appContext, dbContext);		
			String res = convertor.upgrade(dbContext, masterVersion);
			return res;
		}
		catch(CTdException e)
		{
			if(CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").isLoggable(EnLogLevel.ERR))
			{
				CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").error("com.melsaro.optane.core.db.concertor.CDBConvertor",
						"upgradeDB", "", e);
			}
			throw e;
		}
		finally
		{
			try
			{
				if(convertor != null)
				{
					convertor.close();
				}
			}catch(Exception e){}
		}
		
	}
	
	/**
	 * Steps run in a fixed order: load the target's metadata, preUpgrade, alter or create each
	 * described table, reloadFieldsInfo, upgrade the rows, postUpgrade. Each non-empty message
	 * from a step is appended between newlines; an empty result means no step reported a message.
	 */
	private String upgrade(CBaseDBContext dbContext, String masterVersion) throws CTdException
	{  
		m_writer.loadMetaData(m_metaInfo.getTablesStructDir(), m_metaInfo.getTracer(),
				m_metaInfo.getMetaData(), dbContext);

		StringBuffer res = new StringBuffer();
		String errorMessage = "";
		CDBUpgradeReader upReader = (CDBUpgradeReader) m_reader;
		CAbsDbUpgradeWriter upWriter = (CAbsDbUpgradeWriter) m_writer;
		

		errorMessage = upWriter.preUpgrade();

		if(errorMessage!=null && errorMessage.length() > 0)
		{
			res.append("\n"+errorMessage+"\n");
		}		
		
		CTableDescriptor tableDesc = null;
		while((tableDesc = upReader.readTable()) != null)
		{
			// Same skip list as convert except that uptmp_ tables are upgraded here.
			if(tableDesc.getName().equalsIgnoreCase("dtproperties")
					|| tableDesc.getName().equalsIgnoreCase("paste errors")
					)
			
			{
				continue;
			}
			
			m_metaInfo.getTracer().addMessage(m_metaInfo.getMetaData(), new CMessage(
					EnResponseType.PROGRESS, "Upgrading table '"+tableDesc.getName()+"'"));

			// Existing tables are altered in place; tables the target lacks are created with their
			// rows and with no second source to merge.
			if(upWriter.hasSuchTable(tableDesc.getName()))
			{
				errorMessage = upWriter.upgradeTable(tableDesc, m_metaInfo.getTracer(),
						m_metaInfo.getMetaData(), dbContext);
			}
			else
			{
				createTable(true, null, null, dbContext, tableDesc);
			}
			
			if(errorMessage!=null && errorMessage.length() > 0)
			{
				res.append("\n"+errorMessage+"\n");
			}
		}		
		// Refreshes the writer's column information after every structure change and before any
		// rows are upgraded.
		upWriter.reloadFieldsInfo();		
		
		errorMessage = upWriter.upgradeTablesData(upReader, m_metaInfo.getTracer(),
				dbContext, m_metaInfo.getMetaData(), masterVersion);
		if(errorMessage!=null && errorMessage.length() > 0)
		{
			res.append("\n"+errorMessage+"\n");
		}
		
		errorMessage = upWriter.postUpgrade();

		if(errorMessage!=null && errorMessage.length() > 0)
		{
			res.append("\n"+errorMessage+"\n");
		}		
		String resString = res.toString();
		return resString;
	}	

	/**
	 * Reads rows from fromdesc's database into todesc's, whose tables must already be described by
	 * the target's own metadata.
	 */
	protected static String borrow(CAbsDBDescriptor fromdesc, CAbsDBDescriptor todesc, 
			CDBProject dbProject, String schema, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException
	{
		Properties fromprops = new Properties();
		Properties toprops = new Properties();
		fromdesc.loadProperties(fromprops);
		todesc.loadProperties(toprops);
		return borrow(fromprops, toprops, dbProject, schema, dbContext, appContext);
	}
	
	protected static String borrow(Properties readerProps, Properties writerProps,
	        CDBProject dbProject, String schema, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException
	{
		CDBConvertor convertor = null;
		try
		{
			convertor = new CDBConvertor(new CDBReader(), new CDBWriter(), new CDBResult(), dbProject);
			dbProject.getTracer().addMessage(dbProject.getMetaData(), 
					new CMessage(EnResponseType.PROGRESS, "Loading meta data of the source project for borrow"));
			// Sets the flag directly on the caller's Properties object, so the caller sees it
			// afterwards.
			readerProps.setProperty("checktables", "Y");
			
			// create is false, so load opens the target without the creation step used by copy.
			String dbName = convertor.load(readerProps, writerProps, false, appContext, dbContext);
			convertor.borrow_i(dbContext);
			convertor.postBorrow(schema);
			return dbName;
		}
		catch(CTdException e)
		{
			if(CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").isLoggable(EnLogLevel.ERR))
			{
				CLogManager.getLogger("com.melsaro.optane.core.db.concertor.CDBConvertor").error("com.melsaro.optane.core.db.concertor.CDBConvertor",
						"borrow", "", e);
			}
			throw e;
		}
		finally
		{
			try
			{
				if(convertor != null)
				{
					convertor.close();
				}
			}catch(Exception e){}
		}
	}	
	
	protected void postBorrow(String schema) throws CTdException
	{
		m_writer.postBorrow(schema);
	}

	/**
	 * Drives the loop by the target's tables, not the source's: target columns come from the
	 * writer, and the source columns with the same table name come from the reader. The reader
	 * decides per table whether the writer must check for duplicate rows, and rows are streamed
	 * through the shared buffer as in copyTableData.
	 */
	private void borrow_i(CBaseDBContext dbContext) throws CTdException
	{
		m_metaInfo.getTracer().addMessage(m_metaInfo.getMetaData(), 
				new CMessage(EnResponseType.PROGRESS, "Loading meta data of the target project for borrow"));
		
		m_writer.loadMetaData(m_metaInfo.getTablesStructDir(), m_metaInfo.getTracer(),
				m_metaInfo.getMetaData(), dbContext);
		CTableDescriptor tableDesc = null;
		while((tableDesc = m_writer.getNextTable()) != null)
		{
		    m_metaInfo.getTracer().addMessage(m_metaInfo.getMetaData(), 
					new CMessage(EnResponseType.PROGRESS, "Copying data for the table '"+tableDesc.getName()+"'"));		    
			CColumnsDescriptor columndesc = m_writer.getColumns();
			CColumnsDescriptor fromcolumndesc = m_reader.readColumns(tableDesc.getName());
			// Sized to the target's column count, since the writer writes target columns.
			m_result.fieldsNum(columndesc.size());
			m_writer.prepareContext(columndesc);
			boolean shouldCheckDuplicates = m_reader.shouldCheckDuplicates(tableDesc);
			int recAmount = 0;
			for(int i=0;!m_reader.readData(tableDesc, columndesc, m_result, i); i++)
			{	        	
	        	recAmount += m_writer.writeData(tableDesc, m_result, columndesc, fromcolumndesc, i, recAmount, m_metaInfo.getTracer(),  
	            		m_metaInfo.getMetaData(), shouldCheckDuplicates, dbContext);		    
				
	        	m_result.reset();
			}
	        
	        
			m_result.clear();
		}
	}
	
	/**
	 * Closes the reader before the writer; the entry points call this from finally and ignore what
	 * it throws.
	 */
	private void close() throws CTdException
	{
		m_reader.close();
		m_writer.close();		
	}
}
