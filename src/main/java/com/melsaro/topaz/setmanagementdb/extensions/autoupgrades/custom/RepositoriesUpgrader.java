package com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.custom;

import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.AutoUpgradeException;
import com.melsaro.topaz.setmanagementdb.extensions.autoupgrades.CustomAutoUpgrader;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLObject;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull2;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.SimpleClobImpl;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

 /*
* This class will handle the repositories upgrading.
* It inserts the rulemap, dimensions, contextMenu and toolTips xml definitions into bc_repositories.
*
* After the upgrade bc_repositories will contain 4 new rows (new xml), with ids following the current max bre_id:

    bre_customer_id   bre_ver_num   bre_id   bre_repository_type   bre_xml_data
    ===============   ============  ======   ===================   ================
         0              6.0.0.0       n+1          rulemap             new xml
         0              6.0.0.0       n+2          dimensions          new xml
         0              6.0.0.0       n+3          contextMenu         new xml
         0              6.0.0.0       n+4          toolTips            new xml

* The flow of the upgrade is as follows :
    1) for each repository type(rulemap, dimensions...):
        1.1) insert the new xml from default xml file.
    2) update bc_repositories set bre_ver_num = '5.1.0.0' where 'bre_ver_num' is NULL
 *
 */
public class RepositoriesUpgrader extends CustomAutoUpgrader {

    /**
     * Read once when the instance is created, so a later change of log level does not affect this
     * upgrader's debug messages.
     */
    private boolean isDebugEnabled = log.isDebugEnabled();
    
    private final static String REPOSITORY_DEF_FILE_NAME = "def.xml";
    /**
     * Configuration key whose value is the directory, relative to the Topaz home, under which the
     * repositories folder is looked up.
     */
    private final static String CONFIGURATION_PATH_KEY = "com.melsaro.topaz.bam.configuration.path";
    private final static String REPOSITORY_DIR = "repositories";
    private final static String DEFAULT_REPOSITORIES_VERSION = "6.0.0.0";
    private final static String PREVIOUS_REPOSITORIES_VERSION = "5.1.0.0";
    /**
     * The order decides the ids: with a current max bre_id of 7, rulemap gets 8, dimensions 9,
     * contextMenu 10 and toolTips 11. Each name is also the subdirectory that holds that type's
     * def.xml.
     */
    private final static String[] REPOSITORIES_TYPES = {"rulemap","dimensions","contextMenu","toolTips"};

    /**
     * This is the path of the repositories.
     * This is where the repositories resides in the factory.
     */
    private final static String PROPERTIES_FILES_PATH = TopazConfiguration.getTopazHome()+File.separator+
                                                TopazConfiguration.getInstance().get(CONFIGURATION_PATH_KEY)+
                                                File.separator+REPOSITORY_DIR+File.separator;

    /**
     * Version numbers.
     */
    private static final int VERSION_MAJOR = 6;
    private static final int VERSION_MINOR = 1;
    private static final int VERSION_REVISION = 0;
    private static final int VERSION_PATCH = 0;
    private static final int VERSION_CHECKPOINT = 1;
    private static final String UPGRADER_DESCRIPTION = "Inserts the reposotories xml definitions " +
                                                        "(rulemap, dimensions, contextMenue and toolTip) to the BC_REPOSITORIES table";

    /**
     * Do initilizations neccesary for the repositories upgrader.
     * For now just set the UpgraderVersion.
     */
    protected void init() {
        setUpgraderVersion(VERSION_MAJOR, VERSION_MINOR, VERSION_REVISION, VERSION_PATCH, VERSION_CHECKPOINT);
    }

    @Override
    public void upgrade(Connection conn) throws AutoUpgradeException {

        DbContext mngDbCtx = null;
        QueryExecutor exec = null;
        InsertQuery insert = null;
        UpdateQuery update = null;

        try{
            mngDbCtx = TMCUtil.getManagementDbContext();


            /*** 1) for each repository type :
                        1.1) insert a new type xml from default xml file.
            ***/
            int nextId = getNextId(mngDbCtx,conn);
            // The next id is fetched once before the loop and incremented per row, so the four
            // inserts take consecutive ids without re-querying.
            for(int i=0;i<REPOSITORIES_TYPES.length;i++){

                insert = DatabaseQueryFactory.createInsert(DBScheme.MngObj.BC_REPOSITORIES.getName());
                insert.addFieldValue(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_CUSTOMER_ID, 0);
                insert.addFieldValue(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, DEFAULT_REPOSITORIES_VERSION);
                insert.addFieldValue(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_ID, nextId++);
                insert.addFieldValue(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_REPOSITORY_TYPE, REPOSITORIES_TYPES[i]);
                // The file is read before the insert executes, so a missing or unreadable def.xml
                // aborts the upgrade before that type's row is written.
                String repositoryXmlDef = getRepositoryXmlDefAsString(REPOSITORIES_TYPES[i]);
                // The XML column gets a bound parameter named "xml" rather than a value; the text
                // is supplied when the query is executed.
                insert.addFieldValue(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_XML_DATA, new BoundParameter("xml"));

                exec = QueryExecutorFactory.create(mngDbCtx, conn, insert);
                // The parameter list passed to execute holds a null at position 0, then the XML
                // wrapped as a SimpleClobImpl for the bound XML column.
                Vector<Object> params = new Vector<Object>();
                params.add(null);
                params.add(new SimpleClobImpl(repositoryXmlDef));

                exec.execute(params);
            }

            /*** 2) for all other repositories set their version number ***/

            update = DatabaseQueryFactory.createUpdate(DBScheme.MngObj.BC_REPOSITORIES.getName());
            update.addFieldValue(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM, PREVIOUS_REPOSITORIES_VERSION);
            update.addCondition(new IsNull2(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_VER_NUM));

            exec = QueryExecutorFactory.create(mngDbCtx, conn, update);
            exec.execute();
            
        }catch(Throwable t){
            // Catching Throwable turns every failure in the try block, including
            // AutoUpgradeExceptions from file reading and runtime errors, into one
            // AutoUpgradeException with the original as its cause.
            throw new AutoUpgradeException("Failed to upgrade BC_REPOSITORIES table.",t);
        }finally{
            // exec and insert hold the most recently created objects, so they are recycled here
            // even after a failure partway through the loop.
            DSUtil.recycle(exec);
            DSUtil.recycle(insert);
        }
    }

    /**
     * Returns one more than the largest bre_id, with a database-side null substitute so that an
     * empty table yields 0+1 = 1; a max of 41 gives 42. The single-row result is read by advancing
     * the ResultSet once.
     */
    private int getNextId(DbContext mngDbCtx, Connection conn) throws SQLException {

        QueryExecutor exec=null;
        SelectQuery select=null;

        //'select isnull(max(bre_id),0) from bc_repositories', plus one
        select = DatabaseQueryFactory.createSelect(DBScheme.MngObj.BC_REPOSITORIES.getName());
        IsNull isNull = new IsNull(new Max(DBScheme.MngObj.BC_REPOSITORIES_cols.BRE_ID),new SQLObject(0));
        select.addFunction(isNull);
        exec = QueryExecutorFactory.create(mngDbCtx,conn,select);

        ResultSet rs = exec.executeAndGetResultSet();
        rs.next();

        int result = rs.getInt(1)+1;

        return result;
    }

    /**
     * Reads the whole def.xml of the given type in 2048-character chunks until read returns -1 at
     * end of file, then returns the text. Read errors become an AutoUpgradeException that names
     * the repository.
     */
    private String getRepositoryXmlDefAsString(String repositoryName) throws AutoUpgradeException {

        if(isDebugEnabled){
            log.debug("Beginning reading from factory file of "+repositoryName);
        }

        FileReader reader = null;

        reader = getFactoryRepositoryFile(repositoryName);

        StringBuffer sb = new StringBuffer();
        char[] buffer = new char[2048];
        int len;
        try{
            len = reader.read(buffer,0,buffer.length);
            while(len > 0){
                sb.append(buffer,0,len);
                len = reader.read(buffer,0,buffer.length);
            }

        }catch (IOException e) {

            throw new AutoUpgradeException("Caught an error while reading from repository xml file of: "+repositoryName,e);
        }

        if(isDebugEnabled){
            log.debug("Finished reading from factory file of "+repositoryName);
        }

        return sb.toString();
    }

    /**
     * Resolves PROPERTIES_FILES_PATH plus the repository name plus def.xml, e.g.
     * topazHome/configPath/repositories/toolTips/def.xml. It checks the directory and then the
     * file, so the exception says which one is absent, and returns an open FileReader to the
     * caller.
     */
    public FileReader getFactoryRepositoryFile(String repositoryName) throws AutoUpgradeException {

        if(isDebugEnabled){
            log.debug("Trying to read repository file for repository: "+repositoryName);
        }

        String fileName = REPOSITORY_DEF_FILE_NAME;
        FileReader reader = null;

        String dirPath = PROPERTIES_FILES_PATH+repositoryName;

        if(isDebugEnabled){
            log.debug("Searching in path:"+dirPath+File.separator+fileName);
        }
        File dirFile = new File(dirPath);
        if(!dirFile.exists()){
            //dir not found - either not created yet, or wrong path
            throw new AutoUpgradeException("Directory :"+repositoryName+" was not found");
        }

        File xmlFile = new File(dirPath+File.separator+fileName);

        if(!xmlFile.exists()){
            throw new AutoUpgradeException("File: "+fileName+" under "+dirPath+" was not found");
        }

        try{
            reader = new FileReader(xmlFile);
        }catch(IOException e){
            throw new AutoUpgradeException("Failed to create file reader for repository: "+repositoryName,e);
        }

        return reader;
    }

    public String getUpgraderDescription() {
        return UPGRADER_DESCRIPTION;
    }
}
