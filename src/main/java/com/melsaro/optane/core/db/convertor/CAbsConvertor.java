/*
 * Reads an XML settings file named by the first command-line argument and checks its elements. It
 * builds an XML-side descriptor and a database-side descriptor, then hands them, with a file
 * factory and three contexts the subclass supplies, to the abstract createPrivate that does the
 * conversion. convert drives the sequence: loadPropertyFile parses the file, then create validates
 * the settings, loads the JDBC driver class, builds the connection URL and builds both
 * descriptors. The db2xml flag, set by subclasses, picks which side of each descriptor gets a
 * source directory and which gets a destination.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.file.CFileSystemFileFactory;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.logging.CStdoutLogger;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.CSetupMessageTracer;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.File;
import java.io.FileInputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public abstract class CAbsConvertor
{
	/**
	 * Sample settings document printed by usage; its element names are the ones create reads from
	 * the root element.
	 */
	private static String USAGE_STRING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<Convert>\n" + "\t<configfilepath>c:\\</configfilepath>2\n" + "\t<xmlpath>D:\\dev8\\Install80\\TDINSTALL80\\resources\\Data\\TestDemoDb_xml</xmlpath>\n" + "\t<dbtype>oracle</dbtype>\n" + "\t<dbserver>dbserver.example</dbserver>\n" + "\t<sid>mega</sid>\n" + "\t<port>1521</port>\n" + "\t<tablespace>system</tablespace>\n" + "\t<temptablespace>temp</temptablespace>\n" + "\t<dba>system</dba>\n" + "\t<dbapassword>DBA_PASSWORD</dbapassword>\n" + "\t<userpassword>USER_PASSWORD</userpassword>\n" + "\t<dbname>sample_test_db</dbname>\n" + "\t<projrepository>c:\\repository</projrepository>\n" + "</Convert>\n";
	/**
	 * Set only by the constructor and not read in this class, so it is there for subclasses.
	 */
	protected CAbsTablesStructDirectory tableDir = null;
	/**
	 * Read twice in create. When false (the default), the XML descriptor gets the source directory
	 * and the database descriptor the destination; true swaps both.
	 */
	protected boolean db2xml = false;

	/**
	 * Package-private, so only subclasses in this package can call it.
	 */
	CAbsConvertor(CAbsTablesStructDirectory tDir)
	{
		tableDir = tDir;
	}

	/**
	 * Returns quietly when no settings path is given, because loadPropertyFile then prints usage
	 * and yields null; Done is printed only after create, and so createPrivate, finished without
	 * throwing.
	 */
	protected void convert(String args[])
		throws CTdException
	{
		Document doc = loadPropertyFile(args);
		if (doc == null)
			return;
		create(doc);
		System.out.println("Done");
	}

	/**
	 * Parses args[0] as an XML file with JDOM; on success it posts a progress message and switches
	 * logging to standard output before returning the document, and with no arguments it prints
	 * usage and returns null.
	 */
	protected Document loadPropertyFile(String args[])
		throws CTdException
	{
		if (args.length < 1)
		{
			System.out.println("USAGE : missing path to the properties file which contains:\n");
			usage();
			return null;
		}
		String file = args[0];
		File sFile = new File(file);
		FileInputStream is = null;
		Document doc = null;
		try
		{
			SAXBuilder builder = new SAXBuilder();
			is = new FileInputStream(sFile);
			doc = builder.build(is);
			CSetupMessageTracer.getInstance().addMessage(null, new CMessage(EnResponseType.PROGRESS, "Setup file loaded"));
			CLogManager.setLogger(CStdoutLogger.getInstance());
			return doc;
		}
		catch (CTdException ex)
		{
			// A CTdException from the tracer or logger is passed on unchanged, so only other
			// failures get wrapped with the file path.
			throw ex;
		}
		catch (Exception ex)
		{
			throw new CTdException((new StringBuffer("Failed to load setup file : '")).append(file).append("'").toString(), ex);
		}
		finally
		{
			// The stream is closed on every path, and a failing close is ignored so it cannot
			// replace the result or the original exception.
			if (is != null)
				try
				{
					is.close();
				}
				catch (Exception ee)
				{
				}
		}
	}

	protected void create(Document doc)
		throws CTdException
	{
		String srcDir = null;
		String destDir = null;
		System.out.println("Creates XML and DB Descriptors for convert ...");
		String xmlPath = doc.getRootElement().getChildText("xmlpath");
		// Example with xmlpath D:\data on Windows: the XML descriptor's FS directory is D:\data\FS
		// and its tables directory D:\data\tables; db2xml decides whether FS is the destination
		// (true) or the source (false).
		if (db2xml)
		{
			srcDir = null;
			destDir = (new StringBuffer(String.valueOf(xmlPath))).append(File.separator).append("FS").toString();
		} else
		{
			srcDir = (new StringBuffer(String.valueOf(xmlPath))).append(File.separator).append("FS").toString();
			destDir = null;
		}
		CXMLDescriptor xmlDesc = new CXMLDescriptor(xmlPath, "db_xmlmap.xml", (new StringBuffer(String.valueOf(xmlPath))).append(File.separator).append("tables").toString(), srcDir, destDir);
		String dbType = doc.getRootElement().getChildText("dbtype");
		checkProperty(dbType, "Database type does't specified");
		int iDbType = CDbGeneralFunctions.getDbTypeNumByName(dbType);
		String driver = CDbGeneralFunctions.getDbDriverClassNameDbTypeName(dbType);
		try
		{
			// Loading the driver class here makes an unknown dbtype or an absent driver fail
			// before the database descriptor is built; the ClassNotFoundException is not attached
			// as the cause.
			Class.forName(driver);
		}
		catch (java.lang.ClassNotFoundException e)
		{
			throw new CTdException((new StringBuffer("Cann't load driver class ")).append(driver).toString());
		}
		String dbserver = doc.getRootElement().getChildText("dbserver");
		checkProperty(dbserver, "Dbserver name does't specified");
		String sid = doc.getRootElement().getChildText("sid");
		// sid, tablespace and temptablespace are required only for Oracle, the one type whose URL
		// and descriptor use them; dbname is never checked.
		if (iDbType == IDbConsts.IDBType.ORACLE)
			checkProperty(sid, "SID does not specified for oracle dbserver");
		String port = doc.getRootElement().getChildText("port");
		checkProperty(port, "port type does't specified");
		String tablespace = doc.getRootElement().getChildText("tablespace");
		if (iDbType == IDbConsts.IDBType.ORACLE)
			checkProperty(tablespace, "tablespace does not specified for oracle dbserver");
		String temptablespace = doc.getRootElement().getChildText("temptablespace");
		if (iDbType == IDbConsts.IDBType.ORACLE)
			checkProperty(temptablespace, "Temporary tablespace does not specified for oracle dbserver");
		String dba = doc.getRootElement().getChildText("dba");
		checkProperty(dba, "sytem user does't specified");
		String dbapassword = doc.getRootElement().getChildText("dbapassword");
		checkProperty(dbapassword, "system user password does't specified");
		String userpassword = doc.getRootElement().getChildText("userpassword");
		checkProperty(userpassword, "default user password does't specified");
		String dbname = doc.getRootElement().getChildText("dbname");
		String projrepository = doc.getRootElement().getChildText("projrepository");
		checkProperty(projrepository, "repository for target project does't specified");
		String conStr = getConnStr(dbType, dbserver, port, sid);
		// Mirror of the first db2xml switch: projrepository becomes the database descriptor's
		// source when db2xml is true and its destination otherwise.
		if (db2xml)
		{
			srcDir = projrepository;
			destDir = null;
		} else
		{
			srcDir = null;
			destDir = projrepository;
		}
		CAbsDBDescriptor dbDesc = null;
		// Every type other than ORACLE falls through to the MSSQL descriptor. There the tablespaces
		// are not used, null replaces the first dbname and "td" replaces the user name.
		if (iDbType == IDbConsts.IDBType.ORACLE)
			dbDesc = new CORACLEDBDescriptor(driver, conStr, dbname, dbname, dba, dbapassword, dbname, userpassword, tablespace, temptablespace, true, srcDir, destDir);
		else
			dbDesc = new CMSSQLDescriptor(driver, conStr, null, dbname, dba, dbapassword, "td", userpassword, true, srcDir, destDir);
		IFileFactory fileFactory = new CFileSystemFileFactory();
		// Arguments are evaluated left to right, so getConfigFile, getDbContext and
		// getApplicationContext run in that order, and only after every setting has passed its
		// check.
		createPrivate(doc, xmlDesc, dbDesc, fileFactory, getConfigFile(), getDbContext(), getApplicationContext());
	}
	
	protected abstract IConfigFile getConfigFile() throws CTdException;
	protected abstract CBaseDBContext getDbContext() throws CTdException;
	protected abstract IApplicationContext getApplicationContext() throws CTdException;

	/**
	 * This picks the URL format by comparing names with DB_TYPE_NAMES[ORACLE], while create
	 * branches on the number from getDbTypeNumByName. Both must mean the same type, or the URL and
	 * descriptor disagree.
	 */
	protected static String getConnStr(String dbType, String dbServerName, String port, String sid)
	{
		if (dbType.equalsIgnoreCase(IDbConsts.IDBType.DB_TYPE_NAMES[IDbConsts.IDBType.ORACLE]))
			return getConnStrOracle(dbServerName, port, sid);
		else
			return getConnStrMSSQL(dbServerName, port);
	}

	/**
	 * Example: server db1, port 1521, sid X gives jdbc:inetora:db1:1521:X.
	 */
	protected static String getConnStrOracle(String dbServerName, String port, String sid)
	{
		return (new StringBuffer("jdbc:inetora:")).append(dbServerName).append(":").append(port).append(":").append(sid).toString();
	}

	protected static String getConnStrMSSQL(String dbServerName, String port)
	{
		return (new StringBuffer("jdbc:inetdae7://")).append(dbServerName).append(":").append(port).toString();
	}

	protected abstract void createPrivate(Document doc, CXMLDescriptor xmlDesc, CAbsDBDescriptor dbDesc, IFileFactory fileFactory, IConfigFile configFile, CBaseDBContext dbContext, IApplicationContext applicationContext)
		throws CTdException;

	/**
	 * Only null and the empty string are rejected; a value made of spaces passes.
	 */
	protected void checkProperty(String prop, String errorMessage)
		throws CTdException
	{
		if (prop == null || prop.length() == 0)
			throw new CTdException(errorMessage);
		else
			return;
	}

	protected void usage()
	{
		System.out.println(USAGE_STRING);
	}

}
