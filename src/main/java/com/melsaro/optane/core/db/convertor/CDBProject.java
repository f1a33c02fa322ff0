/*
 * Exports a project database to XML, imports or upgrades one from XML, and prepares or performs a
 * borrow between projects, copying the project's file tree as well. The database work goes to
 * static CDBConvertor methods, which receive this object so they can reach the tracer, request
 * metadata and table-structure directory set in the constructor. The database step always runs
 * before any file copy, so a failing conversion throws before files are touched. Every
 * copyFileSystem overload ends in the private one, which takes directories from properties or from
 * a filter and hands them to CRepositoryUtils.copyDir.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.convertor.filters.CAbsProjectFileFilter;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class CDBProject {
	
	/**
	 * Set once in the constructor and never changed; the tracer and metadata also go to each
	 * directory copy.
	 */
	private IMessageTracer m_tracer = null;
	private IRequestMetaData m_metaData = null;
	private CAbsTablesStructDirectory m_tableStructDir = null;
	
	public CDBProject(IMessageTracer tracer, IRequestMetaData metaData, CAbsTablesStructDirectory tableStructDir) {
		m_tracer = tracer;
		m_metaData = metaData;
		m_tableStructDir = tableStructDir;
	}
	
	/** @return Returns the tracer.
	 */
	protected IMessageTracer getTracer() {
		return m_tracer;
	}
	/** @return Returns the metaData.
	 */
	protected IRequestMetaData getMetaData() {
		return m_metaData;
	}
	/** @return Returns the tableStructDir.
	 */
	protected CAbsTablesStructDirectory getTablesStructDir() {
		return m_tableStructDir;
	}

	/**
	 * With copyFS false only the XML export runs and no files are copied.
	 */
	public void exportProject(CAbsDBDescriptor fromDesc, CXMLDescriptor toDesc, boolean copyFS
							, IFileFactory srcFileFactory, IFileFactory destFileFactory
							, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
		// export DB to XML
		CDBConvertor.convertDB2XML(fromDesc, toDesc, this, dbContext, appContext);
		
		if (copyFS)
			// export file system
			copyFileSystem(fromDesc, toDesc, srcFileFactory, destFileFactory, configfile, dbContext);
	}

	/**
	 * Same as the flag form with copyFS true, so files are always copied after a successful
	 * export.
	 */
	public void exportProject(CAbsDBDescriptor fromDesc, CXMLDescriptor toDesc 
			, IFileFactory srcFileFactory, IFileFactory destFileFactory
			, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
			exportProject(fromDesc, toDesc, true, srcFileFactory, destFileFactory, configfile, dbContext, appContext);
	}

	public void exportProject(Properties fromprops, Properties toprops 
			, IFileFactory srcFileFactory, IFileFactory destFileFactory
			, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
			exportProject(fromprops, toprops, true, srcFileFactory, destFileFactory, configfile, dbContext, appContext);
	}
	
	/**
	 * The same properties later supply sourceDir and destinationDir to the file copy.
	 */
	public void exportProject(Properties fromprops, Properties toprops 
							, boolean copyFS
							, IFileFactory srcFileFactory, IFileFactory destFileFactory
							, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
		// export DB to XML
		CDBConvertor.convertDB2XML(fromprops, toprops, this, dbContext, appContext);
		
		if (copyFS)
			// export file system
			copyFileSystem(fromprops, toprops, srcFileFactory, destFileFactory, configfile, dbContext);
	}

	public String importProject(CXMLDescriptor fromDesc, CAbsDBDescriptor toDesc, IFileFactory srcFileFactory, IFileFactory destFileFactory
			, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException { 
			return importProject(fromDesc, toDesc, true, srcFileFactory, destFileFactory, configfile, dbContext, appContext);
	}

	/**
	 * Returns the database name reported by the XML-to-database conversion; files are copied only
	 * after that conversion succeeds.
	 */
	public String importProject(CXMLDescriptor fromDesc, CAbsDBDescriptor toDesc, boolean copyFS
								, IFileFactory srcFileFactory, IFileFactory destFileFactory
								, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
		String dbName ="";
		// import XML into DB
		dbName = CDBConvertor.convertXML2DB(fromDesc, toDesc, srcFileFactory, this, dbContext, appContext);
			
		if (copyFS)
			// copy file system
			copyFileSystem(fromDesc, toDesc, srcFileFactory, destFileFactory, configfile, dbContext);
		
		return dbName;
	}
    
    /**
     * Runs only the database upgrade and returns its result; unlike import, no files are copied.
     */
    public String upgradeProject(CXMLDescriptor fromDesc, CAbsDBDescriptor toDesc, IFileFactory srcFileFactory
            , IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext, String masterVersion, CAbsDbUpgradeWriter upgradeWriter) throws CTdException { 
            return CDBConvertor.upgradeDB(fromDesc, toDesc, srcFileFactory, this, dbContext, appContext, masterVersion, upgradeWriter);
    }

	public String importProject(Properties fromprops, Properties toprops 
								, IFileFactory srcFileFactory, IFileFactory destFileFactory
								, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
			return importProject(fromprops, toprops, true, srcFileFactory, destFileFactory, configfile, dbContext, appContext);
	}

	public String importProject(Properties fromprops, Properties toprops 
								, boolean copyFS
								, IFileFactory srcFileFactory, IFileFactory destFileFactory
								, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
		String dbName = "";
		// import XML into DB
		dbName = CDBConvertor.convertXML2DB(fromprops, toprops, srcFileFactory, this, dbContext, appContext);
		
		if (copyFS)
			// copy file system
			copyFileSystem(fromprops, toprops, srcFileFactory, destFileFactory, configfile, dbContext);
		
		return dbName;
	}

	/**
	 * Builds the target database from the empty XML project plus the tables in copyTable, then
	 * copies the empty project's files and afterwards the master project's files into the target.
	 * The master copy is unfiltered when fileFilters is null, or runs once per filter otherwise.
	 * Returns the new database name.
	 */
	public String preBorrow(CAbsDBDescriptor fromDesc, CAbsDBDescriptor toDesc
			, CXMLDescriptor empty
			, Map copyTable
			, IFileFactory srcFileFactory, IFileFactory destFileFactory, IFileFactory emptyFileFactory
			, CAbsProjectFileFilter fileFilters[]
			, IConfigFile configfile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
		TreeMap tablesToCopy = null;
		if (copyTable != null) {
			// The caller's entries are copied into a TreeMap ordered by StringComparator; a null
			// map passes null on to the convertor.
			tablesToCopy = new TreeMap(new StringComparator());
			tablesToCopy.putAll(copyTable);
		}
		String dbName = CDBConvertor.convertXML2DBBeforeBorrow(empty, fromDesc, toDesc, srcFileFactory, tablesToCopy, this, dbContext, appContext);
		// The new name is stored in the target descriptor before the file copies below load its
		// properties.
		toDesc.updateDbName(dbName);
		
		// copy FS from empty project
		copyFileSystem(empty, toDesc, emptyFileFactory, destFileFactory, configfile, dbContext);

		// copy FS from master project
		if (fileFilters == null)
			copyFileSystem(fromDesc, toDesc, srcFileFactory, destFileFactory, null, configfile, dbContext);
		else {
			// Each filter gives its own source and destination directories; an empty array copies
			// nothing from the master project.
			for (int i=0; i<fileFilters.length; i++) {
				copyFileSystem(fromDesc, toDesc, srcFileFactory, destFileFactory, fileFilters[i], configfile, dbContext);
			}
		}
		
		return dbName;
	}
	
	public void borrow(CAbsDBDescriptor fromDesc, CAbsDBDescriptor toDesc, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException {
		// The target descriptor's own schema is passed as the schema for the borrow.
		CDBConvertor.borrow(fromDesc, toDesc, this, toDesc.getSchema(), dbContext, appContext);
	}
	
	
	public void copyFileSystem(IDescriptor fromDesc, IDescriptor toDesc
								, IFileFactory srcFileFactory, IFileFactory destFileFactory
								, IConfigFile configfile, CBaseDBContext dbContext) throws CTdException {
		copyFileSystem(fromDesc, toDesc, srcFileFactory, destFileFactory, null, configfile, dbContext);
	}
	
	public void copyFileSystem(IDescriptor fromDesc, IDescriptor toDesc
								, IFileFactory srcFileFactory, IFileFactory destFileFactory
								, CAbsProjectFileFilter filter
								, IConfigFile configfile, CBaseDBContext dbContext) throws CTdException {
		// Each descriptor writes its settings into a fresh Properties object, which the
		// property-based copy then reads.
		Properties fromProps = new Properties();
		Properties toProps = new Properties();
		fromDesc.loadProperties(fromProps);
		toDesc.loadProperties(toProps);
		
		copyFileSystem(fromProps, toProps, srcFileFactory, destFileFactory, filter, configfile, dbContext);
	}
   
	public void copyFileSystem(Properties fromprops, Properties toprops
			, IFileFactory srcFileFactory, IFileFactory destFileFactory
			, IConfigFile configfile, CBaseDBContext dbContext) throws CTdException {
		copyFileSystem(fromprops, toprops, srcFileFactory, destFileFactory, null, configfile, dbContext);
	}
    
	private void copyFileSystem(Properties fromprops, Properties toprops
                , IFileFactory srcFileFactory, IFileFactory destFileFactory
                , CAbsProjectFileFilter filter, IConfigFile configfile, CBaseDBContext dbContext) throws CTdException {
    String sourceDir = null;
    String destDir = null;
    // Without a filter the directories come from the source's sourceDir and the target's
    // destinationDir properties; with a filter both come from the filter, which is also handed to
    // copyDir.
    if (filter == null) {
        sourceDir = fromprops.getProperty("sourceDir");
        destDir = toprops.getProperty("destinationDir");
        
    } else {
        sourceDir = filter.getSourceDir();
        destDir = filter.getDestDir();
    }
    // Each path is resolved by its own file factory; the logger is named after the runtime class.
    CRepositoryUtils.copyDir(CLogManager.getLogger(getClass().getName()), srcFileFactory, srcFileFactory.newFile(sourceDir)
            , destFileFactory, destFileFactory.newFile(destDir)
            , filter
            , m_tracer, m_metaData, dbContext);
}
}
