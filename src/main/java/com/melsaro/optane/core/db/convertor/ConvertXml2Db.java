/*
 * Rebuilds a project database from XML files. createPrivate reads the connection settings from
 * child elements of the template's root, drops any existing database (or Oracle user) with the
 * given name, and deletes the project repository path. It then imports the project from the XML
 * descriptor into the database descriptor through a CDBProject. Failures while dropping are only
 * printed, so the import still runs when there was nothing to drop.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CFileSystemUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.CTdGeneralFunctions;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.IDbConsts;
import com.melsaro.optane.core.db.utils.CDbGeneralFunctions;
import com.melsaro.optane.core.file.CFileSystemFileFactory;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.CSetupMessageTracer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.jdom.Document;

/**
 * <p>Title: ConvertXml2Db.</p>
 * <p>Description: ConvertXml2Db - create db tables from xml files.
 * </p>
 */
public abstract class ConvertXml2Db extends CAbsConvertor
{
    public ConvertXml2Db(CAbsTablesStructDirectory tDir)
    {
        super(tDir);
        // Marks this converter as running in the XML-to-database direction for the inherited
        // CAbsConvertor logic.
        db2xml = false;
    }

    //creates the db from the xml files.
    protected void createPrivate(Document doc, CXMLDescriptor xmlDesc, CAbsDBDescriptor dbDesc,
                                 IFileFactory projectFileFactory, IConfigFile configFile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException
    {
        System.out.println("create DB from xml template ...");
        // JDOM's getChildText returns null when the named child element is absent, so any of these
        // settings may be null.
        String dbType = doc.getRootElement().getChildText("dbtype");
        int iDbType = CDbGeneralFunctions.getDbTypeNumByName(dbType);
        String dbserver = doc.getRootElement().getChildText("dbserver");
        String sid = doc.getRootElement().getChildText("sid");
        String port = doc.getRootElement().getChildText("port");
        String dba = doc.getRootElement().getChildText("dba");
        String dbapassword = doc.getRootElement().getChildText("dbapassword");
        String dbname = doc.getRootElement().getChildText("dbname");
        String projrepository = doc.getRootElement().getChildText("projrepository");
        String conStr = getConnStr(dbType, dbserver, port, sid);
        boolean bCopyFS = true;
        String copyFS = null;

        // When there is no "copyfs" element, copying stays enabled; when it is present, its text
        // decides the setting.
        if ( ( copyFS = doc.getRootElement().getChildText("copyfs") ) != null )
        {
            bCopyFS = CTdGeneralFunctions.strToBoolean(copyFS);
        }

        this.deletePrevious(iDbType, conStr, dba, dbapassword, dbname);
        // The Class object is looked up once and cached in convertXml2DbClass; the repository path
        // is then deleted before the import recreates it.
        CFileSystemUtils.deleteFile(CLogManager.getLogger((convertXml2DbClass == null ? (convertXml2DbClass = classForName("com.melsaro.optane.core.db.convertor.ConvertXml2Db")) : convertXml2DbClass).getClass().getName()),projrepository);
        CDBProject dbProject = new CDBProject(CSetupMessageTracer.getInstance(), null, tableDir);
        System.out.println("start to create project");
        IFileFactory xmlFileFactory = new CFileSystemFileFactory();
        dbProject.importProject(xmlDesc, dbDesc, bCopyFS, xmlFileFactory, projectFileFactory, configFile, dbContext, appContext);
    }

    private void deletePrevious(int dbtype, String conStr, String dba, String dbapass, String dbname)
    {
        Connection conn = null;
        Statement st = null;

        try
        {
            conn = DriverManager.getConnection(conStr, dba, dbapass);
            // dbname is joined directly into the DROP statement, so it is first checked: letters,
            // digits, underscore and the driver's extra name characters are allowed, for example
            // "proj_01" passes and "proj;x" fails unless ';' is one of those characters.
            if (!isPlainIdentifier(dbname, conn.getMetaData().getExtraNameCharacters()))
            {
                // This exception is caught below and only printed, so an invalid name skips the
                // drop and the import continues.
                throw new SQLException("Invalid database name: " + dbname);
            }
            // The session must not be using the database that is about to be dropped.
            if (dbtype == IDbConsts.IDBType.ORACLE)
            {
                conn.setCatalog(dbname);
            }
            st = conn.createStatement();
            //ORACLE drops a user, any other type drops a database
            if (dbtype == IDbConsts.IDBType.ORACLE)
            {
                // With CASCADE, the objects owned by the user are dropped together with the user.
                st.executeUpdate("DROP USER " + dbname + " CASCADE");
            }
            else
            {
                st.executeUpdate("DROP DATABASE " + dbname);
            }
        }
        catch (Exception e)
        {
            // Any failure, including a database that does not exist, is reported on standard
            // output and otherwise ignored.
            System.out.println("Failed to delete previos database, may be not exists : " + e.getMessage());
        }
        finally
        {
            if (st != null)
            {
                // The statement is closed before the connection, and errors while closing are
                // ignored.
                try { st.close(); } catch (Exception e) { }
            }
            if (conn != null)
            {
                try { conn.close(); } catch (Exception e) { }
            }
        }
    }

    /**
     * Returns false for null or empty names; a null extraChars allows only letters, digits and
     * underscore, and isLetterOrDigit also accepts non-ASCII letters and digits.
     */
    private static boolean isPlainIdentifier(String name, String extraChars)
    {
        if (name == null || name.length() == 0)
        {
            return false;
        }
        for (int i = 0; i < name.length(); i++)
        {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && (extraChars == null || extraChars.indexOf(c) < 0))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Lazily filled cache used by createPrivate; it stays null until the first call.
     */
    static Class convertXml2DbClass;

    static Class classForName(String className)
    {
        try {
            // ClassNotFoundException is converted into NoClassDefFoundError, an unchecked error,
            // so callers need no catch block.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
