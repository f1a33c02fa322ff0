/*
 * Converts a project from a database into XML files by building a CDBProject and calling its
 * export with the database descriptor as the source and the XML descriptor as the target. It uses
 * the inherited table directory and the shared setup message tracer.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IApplicationContext;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.db.CAbsTablesStructDirectory;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.CFileSystemFileFactory;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.progress.CSetupMessageTracer;

import org.jdom.Document;

/**
 * <p>Title: ConvertDb2Xml.</p>
 * <p>Description: ConvertDb2Xml - convert project from db to Xml.
 * </p>
 *
 */
public abstract class ConvertDb2Xml extends CAbsConvertor
{

    public ConvertDb2Xml(CAbsTablesStructDirectory tDir)
    {
        super(tDir);
        // Marks this converter as running in the database-to-XML direction for the inherited
        // CAbsConvertor logic.
        db2xml = true;
    }

    //creates the xml files.
    protected void createPrivate(Document doc, CXMLDescriptor xmlDesc, CAbsDBDescriptor dbDesc,
                                 IFileFactory projectFileFactory, IConfigFile configFile, CBaseDBContext dbContext, IApplicationContext appContext) throws CTdException
    {
        System.out.println("create XML files from db ...");
        CDBProject dbProject = new CDBProject(CSetupMessageTracer.getInstance(), null, tableDir);
        System.out.println("start to create project");
        // Only the XML side gets a fresh file-system factory; the project side uses the factory
        // supplied by the caller.
        IFileFactory xmlFileFactory = new CFileSystemFileFactory();
        // The source descriptor comes before the target here, the reverse of the importProject
        // call in ConvertXml2Db.
        dbProject.exportProject(dbDesc, xmlDesc, true, projectFileFactory, xmlFileFactory, configFile, dbContext, appContext);
    }

}
