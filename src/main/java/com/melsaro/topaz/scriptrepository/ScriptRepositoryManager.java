/*
 * Keeps per-customer script records in the SCRIPT_REPOSITORY management table and keeps the script
 * files themselves in a source control manager chosen by class name in the configuration, with an
 * optional validator also chosen by class name. All state is static: initialize must run once
 * before getInstance is called, and every instance method uses the shared configuration, source
 * control, validator, helper and parser. An upload works out the next version number, prunes the
 * oldest versions, checks the file in, then marks all rows for that name inactive and inserts the
 * new row as active in one transaction, and can send the script to validation. The first time a
 * customer's scripts are listed, the scripts already stored in that customer's profiles are
 * imported once and a customer property records the import. A row is the active version of its
 * script when its SR_SCRIPT_ID column holds ACTIVE_SCRIPT_ID.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizobjects.profile.ProfileTBO;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazBizProcess;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContextVersionComparator;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.Conditionable;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.Valuable;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.DOMParser;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.util.io.FileUtils;
import com.melsaro.util.io.ZipUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Manages the scripts associated with customers that are stored in the repository.
 * This class is a singleton.
 */
public class ScriptRepositoryManager
{
  /**
   * Configuration passed to the first initialize call; later read for the source control and
   * validator class names, the validator flags and the maximum number of versions kept per script.
   */
  private static         ScriptRepositoryConfigurator m_config           = null;
  /**
   * Set only after _initialize returns, so a failed initialization leaves it false and a later
   * initialize call tries again.
   */
  private static         boolean                      m_initialized      = false;
  /**
   * Created lazily by getInstance; it carries no state of its own, because every field is static.
   */
  private static         ScriptRepositoryManager      m_instance         = null;
  /**
   * Stays null when the validator is not loaded, which validatorEnabled checks before any
   * validator call.
   */
  private static         ScriptValidatorManager       m_validator        = null;
  /**
   * Holds the script files; it is created reflectively and initialized with the configuration
   * before any upload, download or delete can reach it.
   */
  private static         SourceControlManager         m_sourceControl    = null;
  private static         org.apache.log4j.Category    m_category         = null;
  /**
   * Shared parser used by getCustomerPolicyXML to read policy files.
   */
  private static         DOMParser                    m_domParser        = null;
  /**
   * Sends the notification after verification results are stored, and only while the validator is
   * enabled.
   */
  private static ScriptRepositoryHelper m_helper = null;

  /**
   * File name of the sandbox policy looked up per customer; customer -1 supplies the default copy.
   */
  public static final String SANDBOX_POLICY_FILENAME = "sandbox_policy.xml";
  /**
   * Value of SR_SCRIPT_ID that marks a row as the active version; addNewScript sets every other
   * row for the same name to 0.
   */
  public static final int ACTIVE_SCRIPT_ID = 1;

  private ScriptRepositoryManager()
  {
  }

  /**
   * Only the first call has any effect; after a successful initialization, calls with a different
   * configuration are ignored. Any exception from _initialize reaches the caller and leaves the
   * manager uninitialized.
   */
  public static void initialize( ScriptRepositoryConfigurator config )
      throws ScriptRepositoryException, ClassNotFoundException,
             IllegalAccessException, InstantiationException, Exception
  {
    if ( !m_initialized )
    {
      m_config      = config;
      _initialize();
      m_initialized = true;
    }
  }

  /**
   * This method returns the singleton object of the script repository manager.
   * @return ScriptRepositoryManager
   */
  public static ScriptRepositoryManager getInstance()
  {
    // Calling this before initialize succeeds throws IllegalStateException rather than returning
    // an unusable manager.
    if( !m_initialized )
      throw new IllegalStateException("ScriptRepository: object suppose to be initialized before get instance is called.");

    if( m_instance == null )
      m_instance = new ScriptRepositoryManager();

    return m_instance;
  }

  /**
   * The logger is set up first so that the later steps can log. The source control class must have
   * a no-argument constructor and is always loaded. The validator is loaded only when
   * LoadValidator is "true" (in any case) and a non-empty class name is configured; otherwise
   * m_validator stays null.
   */
  private static void _initialize() throws ScriptRepositoryException, ClassNotFoundException,
                                          IllegalAccessException, InstantiationException, Exception
  {
    // Caches the manager's Class in managerClass the first time through, so later calls skip the
    // lookup by name.
    m_category = Log4jCategoryFactory.getInstance(
        managerClass == null ? (managerClass = classForName("com.melsaro.topaz.scriptrepository.ScriptRepositoryManager")) : managerClass );

    String sourceControlClass   = m_config.getSourceControlClass();
    String validatorClass       = m_config.getScriptValidatorClass();

    // A missing or wrong class name surfaces here as ClassNotFoundException or ClassCastException
    // and stops the initialization.
    m_sourceControl = (SourceControlManager)(Class.forName( sourceControlClass  ).newInstance());
    m_sourceControl.initialize( m_config );

    if( ( m_config.getLoadValidator().equalsIgnoreCase("true") ) &&
        ( validatorClass != null ) &&
        ( validatorClass.length() > 0 ) )
    {
      m_validator = (ScriptValidatorManager)(Class.forName( validatorClass ).newInstance());
      m_validator.initialize( m_config );
    }
    else
    {
      m_category.info("loading without script validator extension.");
    }

    m_helper = new ScriptRepositoryHelper();

    m_domParser = new DOMParser( false );
    m_category.info("ScriptRepositoryManager created");
  }

  /**
   * Gives the script its version, prunes old versions, checks the file into source control,
   * records the new row as active, and can then send it for verification. The context must already
   * carry the customer id, the script name and the file; its version is overwritten here.
   */
  public void uploadScript( ScriptContext scriptCtx, boolean validate )
      throws ScriptRepositoryException
  {
    String scriptName = scriptCtx.getScriptName();
    int customerID = scriptCtx.getCustomerID();
    // Lists every stored version of this name for the customer, whether active or not and whatever
    // its status, so the new number follows the highest one.
    ScriptContext[] versions = getScriptVersions(customerID, scriptName);

    Arrays.sort(versions, new ScriptContextVersionComparator());

    if (versions.length > 0)
    {
      // After sorting, the code takes the last element as the newest version.
      String strScriptVersion = versions[versions.length - 1].getVersion();
      NumberFormat formater = NumberFormat.getInstance(Locale.US);
      formater.setMinimumFractionDigits(1);
      formater.setMaximumFractionDigits(1);
      // Used when the newest row has no version text, so the new script becomes "1.1". Version
      // text that is not numeric makes the parse below throw NumberFormatException, which leaves
      // this method.
      double scriptVersion = 1.0;

      if (strScriptVersion != null && strScriptVersion.length() > 0)
      {
        scriptVersion = new Double(strScriptVersion.trim()).doubleValue();
      }
      // The next version is one tenth above the newest. For example, "1.9" becomes 2.0 and is
      // stored as "2.0", since the formatter keeps exactly one fraction digit. The formatter uses
      // the US locale, so its decimal separator is always a dot.
      scriptVersion += 0.1;

      scriptCtx.setVersion(formater.format(scriptVersion));


      // Frees room so the stored count, including the new one, does not exceed the maximum. For
      // example, with a maximum of 3 and three stored versions, stopIndex is 3 + 1 - 3 = 1 and
      // only versions[0], the oldest, is deleted. With fewer stored versions stopIndex is 0 or
      // less and nothing is deleted.
      int stopIndex = versions.length + 1 - m_config.getMaxScriptVersions();

      for (int i = 0; i < stopIndex; i++)
      {
        m_category.debug("Deleting extra version for script="+versions[i]);
        // The context carries its own version, so deleteScript removes only that version's row and
        // file.
        deleteScript( versions[i] );
      }

    }
    else
    {
      // The first upload of a name always starts at "1.0".
      scriptCtx.setVersion("1.0");
    }

    // Check-in comes before the database change, so if it throws, no repository row is written.
    m_sourceControl.checkin( scriptCtx );
    // Marks the context active so the caller sees the same state that addNewScript writes to the
    // new row.
    scriptCtx.setScriptActive(true);
    this.addNewScript( scriptCtx );
    m_category.info("uploadScript() script uploaded to source control script="+scriptCtx );

    // Verification needs both the caller's request and an enabled validator; the profile import
    // always passes false.
    if( validate && validatorEnabled() )
    {
      m_category.info("uploadScript() sending script to verification scriptName="+scriptCtx.getScriptName() );
      m_validator.validate( scriptCtx );
    }
    else
    {
      m_category.info("uploadScript() script will not be sent to verification since verification is disabled or it's an autoupgrade," +
                         " scriptName="+scriptCtx.getScriptName() + " version=" + scriptCtx.getVersion());
    }
  }

  /**
   * The validator can be loaded but switched off through UseValidator; both flags must be "true"
   * in any case and the validator object must exist.
   */
  private boolean validatorEnabled()
  {
    return ( m_validator != null ) &&
           ( m_config.getLoadValidator().equalsIgnoreCase("true") ) &&
           ( m_config.getUseValidator().equalsIgnoreCase("true") );
  }

  /**
   * Looks up the customer's own policy file first. Any ScriptRepositoryException from that lookup
   * switches to the shared default stored under customer -1, and a failure of the default lookup
   * reaches the caller.
   */
  public ScriptContext getCustomerPolicyFile( int customerID )
      throws ScriptRepositoryException
  {
    ScriptContext policyFile = new ScriptContext();

    policyFile.setCustomerID(customerID);
    policyFile.setFileName( SANDBOX_POLICY_FILENAME );

    try
    {
      policyFile = m_sourceControl.getLastVersion( policyFile );
    }
    catch( ScriptRepositoryException e )
    {
      // Get the default policy file
      policyFile.setCustomerID( -1 );
      // policyFile still refers to the context built above, because the failed call assigned
      // nothing, so only the customer id changes before the retry.
      policyFile = m_sourceControl.getLastVersion( policyFile );
    }

    return policyFile;
  }

  /**
   * Returns null when the policy context has no file or the file is not on disk. Otherwise the
   * file is parsed and its root element is turned back into an XML string.
   */
  public String getCustomerPolicyXML( int customerID )
      throws ScriptRepositoryException, java.io.IOException, org.xml.sax.SAXException
  {
    ScriptContext policyCtx = getCustomerPolicyFile( customerID );
    String policyXML = null;

    if( ( policyCtx.getScriptFile() != null ) &&
        ( policyCtx.getScriptFile().exists() ) )
    {
      File policyFile = policyCtx.getScriptFile();
      Document policyDoc = m_domParser.parse(policyFile.getAbsolutePath());
      policyXML = XMLUtil.getXMLString(policyDoc.getDocumentElement());
    }

    return policyXML;
  }

  /**
   * Works out the stored file name, then fetches either the requested version or, when none is
   * set, the latest. A name ending in ".obs" in any case is kept as it is, so "Check.OBS" stays
   * "Check.OBS", while "login" is looked up as "login.zip".
   */
  public void downloadScript( ScriptContext scriptCtx )
      throws ScriptRepositoryException
  {
    String fileExt = ".zip";

    if( scriptCtx.getScriptName().toLowerCase().endsWith(".obs") )
    {
      fileExt = "";
    }

    scriptCtx.setFileName(scriptCtx.getScriptName() + fileExt);

    if( ( scriptCtx.getVersion() != null ) &&
        ( scriptCtx.getVersion().length() > 0 ) )
    {
      m_category.debug("Script version download script="+ scriptCtx );
      scriptCtx = m_sourceControl.getVersion( scriptCtx );
    }
    else
    {
      m_category.debug("Script download through last version script="+ scriptCtx );
      scriptCtx = m_sourceControl.getLastVersion( scriptCtx );
    }
  }

  /**
   * Uses the same file name rule as downloadScript, then records the checked-out status on the
   * repository row. The context must carry a customer id other than -1, a name and a version, or
   * updateScriptRecord throws IllegalArgumentException after the checkout has already happened.
   */
  public void checkOutScript( ScriptContext scriptCtx )
      throws ScriptRepositoryException
  {
    String fileExt = ".zip";

    if( scriptCtx.getScriptName().toLowerCase().endsWith(".obs") )
    {
      fileExt = "";
    }

    scriptCtx.setFileName(scriptCtx.getScriptName() + fileExt);
    m_sourceControl.checkout( scriptCtx );
    // status SCRIPT_CHECKED_OUT: downloaded
    scriptCtx.setStatus( ScriptContext.ScriptStatus.SCRIPT_CHECKED_OUT );
    updateScriptRecord( scriptCtx );
  }

  /**
   * An empty status array adds no status filter, so active scripts of every status are returned,
   * after the one-time profile import if it has not run.
   */
  public ArrayList getCustomerScripts( int customerID )
        throws ScriptRepositoryException
  {
    ArrayList scripts = getCustomerScripts(customerID, new int[]{});

    return scripts;
  }

  /**
   * Reads the REPOSITORY_IMPORT customer property, which defaults to false. Any failure is logged
   * and treated as false, which makes the caller try the profile import again.
   */
  private boolean isCustomerUpgraded( int customerID )
  {
    boolean customerUpgraded = false;
    CustomersTBP customers = null;

    try
    {
      customers = com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory.create();
      customerUpgraded = customers.getCustomerBooleanProperty(customerID, "REPOSITORY_IMPORT", false);
    }
    catch( Exception e )
    {
      m_category.error("isCustomerUpgraded() failed to get customer property:REPOSITORY_IMPORT", e);
    }

    return customerUpgraded;
  }

  /**
   * Get all customer scripts, basic scripts TBP information is provided, it does not include the script file.
   * If parameters supplied a subset of the results is returned according to the parameters.
   * @param customerID int id of the customer
   * @param scriptStatus int[] which status scripts are required.
   * @return ArrayList of ScriptContext, list might be empty.
   * @throws ScriptRepositoryException
   */
  public ArrayList getCustomerScripts( int customerID, int[] scriptStatus )
        throws ScriptRepositoryException
  {
    // The import runs until it succeeds once; the property is set only after
    // loadFromCustomersProfiles returns. Per-profile failures are caught inside loadScriptsFromDB,
    // so only a failure to get the profile lists, or to set the property, reaches this catch and
    // becomes a ScriptRepositoryException.
    if( !isCustomerUpgraded( customerID ) )
    {
      m_category.debug("tying to auto upgrade scripts to repository - going to customer profiles customerID=" + customerID );

      try
      {
        this.loadFromCustomersProfiles( customerID );
        CustomersTBP customers = CustomersFactory.create();
        customers.setCustomerBooleanProperty( customerID, "REPOSITORY_IMPORT", true);
      }
      catch( Exception e )
      {
        throw new ScriptRepositoryException("ScriptRepository: failed to load customer scripts from his profiles. customerID=" + customerID);
      }
    }
    else
    {
      m_category.debug("ScriptRepository:repository upgrade already run customer:" + customerID );
    }

    // Passing false restricts the result to active rows.
    ArrayList scripts = checkCustomerScripts( customerID, scriptStatus, null, false);

    return scripts;
  }

  /**
   * get all the script versions for a customer script.
   * @param customerID int
   * @param scriptName String
   * @return ScriptContext[]
   * @throws ScriptRepositoryException
   */
  public ScriptContext[] getScriptVersions( int customerID, String scriptName )
      throws ScriptRepositoryException
  {
    // Asking for versions lifts the active-only filter, so every stored row with this name is
    // returned. A null or empty name makes checkCustomerScripts throw IllegalStateException.
    ScriptContext[] versions = (ScriptContext[]) checkCustomerScripts(customerID, new int[]{}, scriptName, true).toArray(new ScriptContext[0]);

    Arrays.sort(versions, new ScriptContextVersionComparator());

    return versions;
  }

  /**
   * get scripts associated with a customer.
   * @param customerID int id of the customer.
   * @param scriptStatus int[] array of status that specify a scripts that will be chosen.
   * @param scriptName String if specified only scripts with this name will be chosen
   * @param getVersions boolean if true return all versions for the script name, if false only
   * active scripts will be chosen.
   * @return List list of ScriptContext
   */
  private ArrayList checkCustomerScripts( int customerID, int[] scriptStatus, String scriptName, boolean getVersions )
      throws ScriptRepositoryException
  {
    // Builds one SELECT on the management database: always filtered by customer, optionally by
    // status set and by name, and restricted to active rows unless versions are requested. Each
    // row becomes a ScriptContext without a file. Any failure while running or reading the query
    // is logged and rethrown as ScriptRepositoryException.
    ArrayList scripts = new ArrayList();
    DbContext mngDbCtx = TMCUtil.getManagementDbContext();

    SelectQuery select = DatabaseQueryFactory.createSelect("SCRIPT_REPOSITORY");

    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_CUSTOMER_ID);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_ERROR_DESC);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_LAST_UPDATE_TIME);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_VERSION);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_DESC);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_STATUS);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_USER_ID);
    select.addField(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_ID);

    select.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_CUSTOMER_ID, Condition.EQ, customerID);


    // A null or empty status array adds no condition; otherwise the status must be one of the
    // given values.
    if( scriptStatus != null && scriptStatus.length > 0 )
    {
      com.melsaro.topaz.tmc.datastore.sql.functions.In statusRange = new com.melsaro.topaz.tmc.datastore.sql.functions.In(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_STATUS, scriptStatus);
      select.addCondition(statusRange);
    }

    if( scriptName != null && scriptName.length() > 0 )
    {
      select.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME, Condition.EQ, scriptName);
    }

    if( getVersions == false )
    {
      select.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_ID, Condition.EQ, ACTIVE_SCRIPT_ID);
    }
    else
    {
      // Without a name, a version request would return every row of the customer, so it is refused
      // before any query runs.
      if( scriptName == null || scriptName.length() == 0)
        throw new IllegalStateException("Script versions were requested but scriptName was not supplied.");
    }

    QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, select);

    ResultSet rs = null;

    try
    {
      rs = exec.executeAndGetResultSet();

      while( rs.next() )
      {
        int ownerID        = rs.getInt(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_USER_ID.getName());
        // Overwriting the parameter here has no effect on the query, because its conditions were
        // already built above.
        scriptName       = rs.getString(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME.getName());
        ScriptContext script = new ScriptContext( customerID, ownerID, scriptName );

        script.setLastUpdated( rs.getTimestamp(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_LAST_UPDATE_TIME.getName()) );
        script.setStatus( rs.getInt(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_STATUS.getName()) );
        script.setErrorDesc( rs.getString(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_ERROR_DESC.getName()) );
        script.setVersion(rs.getString(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_VERSION.getName()));
        script.setDescription(rs.getString(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_DESC.getName()));

        // SR_SCRIPT_ID serves as the active flag: only the value ACTIVE_SCRIPT_ID counts as
        // active, and any other value, such as the 0 written by addNewScript, counts as inactive.
        int scriptActive   = rs.getInt(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_ID.getName());
        script.setScriptActive( scriptActive == ScriptRepositoryManager.ACTIVE_SCRIPT_ID );
        scripts.add( script );
      }
    }
    catch( Exception e )
    {
      m_category.error("ScriptRepository:error occurred while geting customer scripts", e);
      throw new ScriptRepositoryException("ScriptRepository:error occurred while geting customer scripts " + e.getMessage());
    }
    finally
    {
      // Each close or recycle step runs on both success and failure; a failure to close the result
      // set is only logged.
      try {rs.close();}catch( Exception e ){ m_category.error("could not close result set", e );}
      DSUtil.recycle(exec);
      DSUtil.recycle(select);
    }

    return scripts;
  }


  /**
   * Delete a script from the repository, the scripts file physically is deleted from the source control.
   * @param scriptCtx ScriptContext
   * @throws ScriptRepositoryException
   */
  public void deleteScript( ScriptContext scriptCtx )
    throws ScriptRepositoryException
  {
    // Removes repository rows and then the stored file for one script name. When the context
    // carries a version, only that version goes; otherwise every version of the name does. While
    // the validator is enabled, pending validation is aborted for every stored version of the
    // name, even when only one version is being deleted.
    if( validatorEnabled())
    {
      ScriptContext[] versions = getScriptVersions(scriptCtx.getCustomerID(), scriptCtx.getScriptName());
      for( int i=0; i<versions.length;i++ )
      {
      ScriptContext version = versions[i];
      m_validator.abortValidate( version );
      }
    }

    DbContext mngDbCtx = TMCUtil.getManagementDbContext();

    DeleteQuery delete = DatabaseQueryFactory.createDelete("SCRIPT_REPOSITORY");

    // A customer id above 0 and a non-empty name are required, so an empty or partial context can
    // never delete across customers or names. This check runs after the validation aborts above.
    if( ( scriptCtx.getScriptName() != null ) &&
        ( scriptCtx.getCustomerID() > 0 ) &&
        ( scriptCtx.getScriptName().length() > 0 ) )
    {
      delete.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_CUSTOMER_ID, Condition.EQ, scriptCtx.getCustomerID());
      delete.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME, Condition.EQ, scriptCtx.getScriptName());

      if( ( scriptCtx.getVersion() != null ) &&
          ( scriptCtx.getVersion().length() > 0 ) )
      {
        delete.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_VERSION, Condition.EQ, scriptCtx.getVersion());
      }

      QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, delete);

      try
      {
        exec.execute();
      }
      catch( Exception e )
      {
        // A failed database delete ends the method here, before the source control delete, so the
        // file stays in place.
        throw new ScriptRepositoryException("ScriptRepository: failed to delete script "+scriptCtx.getScriptName() + " " + e.getMessage());
      }
      finally
      {
        DSUtil.recycle(exec);
        DSUtil.recycle(delete);
      }

      // Same file name rule as downloadScript and checkOutScript: ".obs" names as they are, all
      // others with ".zip".
      String fileExt = ".zip";

      if( scriptCtx.getScriptName().toLowerCase().endsWith(".obs") )
      {
        fileExt = "";
      }

      scriptCtx.setFileName(scriptCtx.getScriptName() + fileExt);
      m_sourceControl.delete( scriptCtx );
    }
    else throw new ScriptRepositoryException("ScriptRepository: didn't get a valid script for deletion customerID or scriptName missing.");
  }

  /**
   * Update the results of the script verification, i.e. the status and the error description.
   * @param scriptCtx ScriptContext
   * @throws ScriptRepositoryException
   */
  public void updateScriptVerificationResults( ScriptContext scriptCtx, boolean manuallVerification )
      throws ScriptRepositoryException
  {
    // Stores the status and, when present, the error text for one exact customer, name and
    // version. An automatic result applies only while the row is still at status 2, so it cannot
    // overwrite a row whose status has already moved on, while a manual result applies whatever
    // the current status. A notification failure is reported after the update has already been
    // executed.
    DbContext mngDbCtx = TMCUtil.getManagementDbContext();
    UpdateQuery update = DatabaseQueryFactory.createUpdate("SCRIPT_REPOSITORY");

    checkRecordConstraint( scriptCtx, update );

    if( manuallVerification == false )
    {
      // status 2: verification pending
      update.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_STATUS, Condition.EQ, 2);
    }

    // An empty error text leaves the stored description unchanged instead of clearing it.
    if( ( scriptCtx.getErrorDesc() != null ) && ( scriptCtx.getErrorDesc().length() > 0 ))
    {
      update.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_ERROR_DESC, scriptCtx.getErrorDesc());
    }

    update.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_STATUS, scriptCtx.getStatus());

    QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, update);

    try
    {
      m_category.debug("UpdateScriptResults: manual="+manuallVerification + " \nquery="+exec.getQueryString()  );
      exec.execute();
      if( validatorEnabled() )
        m_helper.sendVerificationNotification(scriptCtx);
    }
    catch( Exception e )
    {
      throw new ScriptRepositoryException("UpdateScriptResults:failed to update script results script="+scriptCtx + " " + e.getMessage());
    }
    finally
    {
      DSUtil.recycle(exec);
      DSUtil.recycle(update);
    }
  }

  /**
   * Adds the conditions that pin a query to exactly one row version. A customer id of -1, an empty
   * name or an empty version throws IllegalArgumentException before any query runs; other customer
   * ids, including 0, are accepted.
   */
  private void checkRecordConstraint( ScriptContext scriptCtx, Conditionable query )
  {
    if( scriptCtx.getCustomerID() != -1 )
    {
      query.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_CUSTOMER_ID, Condition.EQ, scriptCtx.getCustomerID());
    }
    else
    {
      throw new IllegalArgumentException("The Script object to update does not contain customer id . " + scriptCtx );
    }

    if( ( scriptCtx.getScriptName() != null ) && ( scriptCtx.getScriptName().length() > 0 ))
      query.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME, Condition.EQ, scriptCtx.getScriptName());
    else
      throw new IllegalArgumentException("The Script object to update does not contain script name. " + scriptCtx );

    if( ( scriptCtx.getVersion() != null ) && ( scriptCtx.getVersion().length() > 0 ) )
    {
      query.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_VERSION, Condition.EQ, scriptCtx.getVersion());
    }
    else
    {
      throw new IllegalArgumentException("The Script object to update does not contain script version. " + scriptCtx );
    }
  }

  /**
   * Update the script status column in the script repository table.
   * @param scriptCtx ScriptContext
   * @throws ScriptRepositoryException
   */
  private void updateScriptRecord( ScriptContext scriptCtx )
      throws ScriptRepositoryException
  {
    // Rewrites the data fields of one exact version row. Clearing the active flag first keeps
    // addQueryFields from writing SR_SCRIPT_ID, so the row keeps whatever active value it had.
    // Passing false for allowNulls keeps an empty description or error text from wiping the stored
    // one.
    DbContext mngDbCtx = TMCUtil.getManagementDbContext();

    UpdateQuery update = DatabaseQueryFactory.createUpdate("SCRIPT_REPOSITORY");

    checkRecordConstraint( scriptCtx, update );
    scriptCtx.setScriptActive( false );
    addQueryFields( update, scriptCtx, false );

    QueryExecutor exec = QueryExecutorFactory.create(mngDbCtx, update);

    try
    {
      m_category.debug("UpdateScript:"+exec.getQueryString());
      exec.execute();
    }
    catch( Exception e )
    {
      throw new ScriptRepositoryException("ScriptRepository:failed to update script status "+scriptCtx.getScriptName() + " " + e.getMessage());
    }
    finally
    {
      DSUtil.recycle(exec);
      DSUtil.recycle(update);
    }
  }


  /**
   * update table records to deactivate all active scripts with this script name
   * add a new record for the new script.
   * @param scriptCtx ScriptContext
   * @throws ScriptRepositoryException
   */
  private void addNewScript( ScriptContext scriptCtx )
        throws ScriptRepositoryException
  {
    // Deactivates every row for this customer and name, then inserts the new row as active, both
    // on one transactional connection, so that after the commit exactly one row for the name
    // carries ACTIVE_SCRIPT_ID. The commit runs only after both statements succeed.
    DbContext mngDbCtx = TMCUtil.getManagementDbContext();

    InsertQuery insert = null;
    QueryExecutor exec = null;
    UpdateQuery update = null;
    Connection conn    = null;
    try
    {
      conn  = com.melsaro.topaz.tmc.datastore.util.DSUtil.getConnectionTransaction( mngDbCtx );
      update = DatabaseQueryFactory.createUpdate("SCRIPT_REPOSITORY");
      update.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_CUSTOMER_ID, Condition.EQ, scriptCtx.getCustomerID());
      update.addCondition(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME, Condition.EQ, scriptCtx.getScriptName());
      update.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_ID, 0);

      exec = QueryExecutorFactory.create( mngDbCtx, conn, update);
      m_category.debug( "Update all scripts to none active:" + exec.getQueryString() );
      exec.execute();

      insert  = DatabaseQueryFactory.createInsert("SCRIPT_REPOSITORY");
      scriptCtx.setScriptActive( true );
      addQueryFields( insert, scriptCtx, true );

      // Reusing the executor keeps the insert on the same connection and transaction as the
      // update.
      exec.setQuery( insert );
      m_category.debug( "add new script as active:" + exec.getQueryString() );
      exec.execute();
      conn.commit();
    }
    catch( Exception e )
    {
      throw new ScriptRepositoryException("ScriptRepository:failed to insert new script to script_repository table " + e.getMessage());
    }
    finally
    {
      DSUtil.recycle(exec);
      DSUtil.recycle(insert);
      DSUtil.releaseTransactionConnection( mngDbCtx, conn );
    }
  }

  /**
   * Copies the context into an insert or update. The owner is written only when it is positive,
   * SR_SCRIPT_ID only when the context is active, and the version only when it is non-empty. With
   * allowNulls true, as in addNewScript, the description and error are always written, even when
   * null. With false, as in updateScriptRecord, they are written only when non-empty.
   */
  private void addQueryFields( Valuable query, ScriptContext scriptCtx, boolean allowNulls )
  {
    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_CUSTOMER_ID, scriptCtx.getCustomerID());
    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_NAME, scriptCtx.getScriptName());

    if( scriptCtx.getOwnerID() > 0 )
    {
    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_USER_ID, scriptCtx.getOwnerID());
    }

    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_STATUS, scriptCtx.getStatus());
    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_LAST_UPDATE_TIME, scriptCtx.getLastUpdated());

    if( scriptCtx.isScriptActive() )
      query.addFieldValue( DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_ID, 1 );

    if( ( scriptCtx.getVersion() != null ) && ( scriptCtx.getVersion().length() > 0 ))
      query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_SCRIPT_VERSION, scriptCtx.getVersion());

      boolean bUpdateDesc  = allowNulls ? true : ( scriptCtx.getDescription() != null && scriptCtx.getDescription().length() > 0 );
      boolean bUpdateError = allowNulls ? true : ( scriptCtx.getErrorDesc() != null && scriptCtx.getErrorDesc().length() > 0 );

      if( bUpdateDesc )
      {
    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_DESC, scriptCtx.getDescription());
      }

      if( bUpdateError )
      {
    query.addFieldValue(DBScheme.MngObj.SCRIPT_REPOSITORY_cols.SR_ERROR_DESC, scriptCtx.getErrorDesc());
      }
  }

  /**
   *  Loads all existing scripts in the customer's profiles into the repository.
   *  This is done on the customer's first script request.
   * @param customerID
   * @throws ScriptRepositoryException
   */
  private void loadFromCustomersProfiles( int customerID )
      throws ScriptRepositoryException, Exception
  {
    // Collects the customer's profiles of both types and imports each profile's scripts. Failure
    // to get either list throws and the import stops. Problems with a single profile are logged
    // there and do not stop the loop.
    CustomersTBP customers = CustomersFactory.create();

    // profile type 1: active agent
    TMCListResponse res = customers.getProfiles( customerID, 1 );
    List            custProfiles = new ArrayList();

    if( res.isSuccess() )
    {
      custProfiles = res.getList();
      // profile type 4: observer
      res = customers.getProfiles( customerID, 4 );

      if( res.isSuccess() )
      {
        custProfiles.addAll( res.getList() );

        m_category.debug("ScriptRepository: start processing customer profiles for existing scripts");
          // Maps each script name to the hash of the first copy imported, and is shared across all
          // profiles so that identical copies found in several profiles are stored once.
          HashMap loadedScriptsMap = new HashMap();

          for (int i = 0; i < custProfiles.size(); i++)
        {
          ProfileTBO profile = (ProfileTBO) custProfiles.get(i);

          // Null profiles and profiles with an id of 0 or less are logged and skipped.
          if( profile == null )
            m_category.error( "ScriptRepository:got null ProfileTBO from customer profiles array list" );
          else
          if( profile.getID() > 0 )
          {
             loadScriptsFromDB( profile.getID(), customerID, loadedScriptsMap );
          }
          else
          {
            m_category.error( "ScriptRepository: got null profile from cusomer profiles using the CusomerID=" + customerID );
          }
        }
      }
      else
      {
        throw new ScriptRepositoryException( "ScriptRepository:failed to get customer OBSERVER profile list from customersTBP");
      }
    }
    else
    {
      throw new ScriptRepositoryException( "ScriptRepository:failed to get customer ACTIVE_AGENT profile list from customersTBP");
    }
  }


   /**
    * Imports the scripts of one profile, read through a super user session. Each script is
    * unpacked to a temporary folder, hashed, compared with what was already imported under that
    * name, and uploaded without verification. Any exception is logged and ends this profile's
    * import without failing the whole import; the session objects are released in every case.
    */
   private void loadScriptsFromDB( int iProfileId , int customerID,  HashMap loadedScriptsMap )
        throws ScriptRepositoryException, Exception
   {
     m_category.debug("ScriptRepository:start loading cusomer="+ String.valueOf(customerID)+ " profile="+ String.valueOf(iProfileId) );
    ProfileTBP profile = null;
    UserTBP    suUser  = null;

     try
     {
      suUser = UserFactory.createSuperUser();

      if( suUser == null )
        throw new ScriptRepositoryException("ScriptRepository: could not get super user TBP");

      profile = ProfileFactory.create( suUser, iProfileId );

      if( profile == null )
        throw new ScriptRepositoryException("ScriptRepository: Unable to get the profileTBP profile id="+ String.valueOf(iProfileId) );

      TMCResponse retTMC = profile.getScriptList();

      if( ( retTMC == null ) || ( retTMC.isFailure() ))
        throw new ScriptRepositoryException("ScriptRepository:Unable to get the profile related script list for profile id="+ String.valueOf(iProfileId) );

      Element elm = (Element) retTMC.getRetVal();
      NodeList nl = elm.getElementsByTagName("ROW");
      int          iNlLength = nl.getLength();
      Element      e  = null;

       for( int i=0 ; i < iNlLength ; i++ )
       {
        e   = (Element)nl.item(i);
        ScriptContext scriptCtx = new ScriptContext();
        String        scriptName = e.getAttribute("SC_NAME");

        // Scripts whose names start with "SelfServ" are never imported.
        if( scriptName.startsWith("SelfServ") )
          continue;

        // SC_UPDATETIME is read as milliseconds since the epoch; a non-numeric value throws
        // NumberFormatException, caught below, and the profile's remaining scripts are skipped.
        Date          lastUpdated =  new Date( Long.valueOf( e.getAttribute("SC_UPDATETIME") ).longValue() );

        scriptCtx.setScriptName( scriptName );
        scriptCtx.setLastUpdated( lastUpdated );
        scriptCtx.setCustomerID( customerID );
        // owner 1: super user
        scriptCtx.setOwnerID( 1 );
        // status SCRIPT_VERIFICATION_PASSED: compliant
        scriptCtx.setStatus( ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED );
        TMCResponse res = profile.getScript( scriptCtx.getScriptName() );

        if( res.isSuccess() )
        {
          TopazScript script = (TopazScript)res.getRetVal();

          if( script == null )
          {
            m_category.error("ScriptRepository:failed to get TopazScript name="+ scriptCtx.getScriptName() );
            continue;
          }
          else
          {
            // extract the script data to a temporary folder
            ScriptPacker packer = new ScriptPacker();
            // Adding the current time in milliseconds to the script name gives each extraction its
            // own folder under the system temporary directory.
            String tempDir = new File(System.getProperty("java.io.tmpdir"), scriptCtx.getScriptName() + System.currentTimeMillis()).getPath();
            boolean loadScript = true;

            try
            {
              packer.extractFromString( script.getScriptData().toString(), tempDir );
              String scriptHash = packer.hash();


             // Only a copy whose hash differs from the first recorded copy is uploaded, and it
             // becomes a new version. For example, if profile A holds "x" with hash h1, then a
             // profile B copy with h1 is skipped and a profile C copy with h2 is uploaded. The map
             // keeps h1, so a later h2 copy is uploaded again.
             if( loadedScriptsMap.containsKey(scriptName ))
             {
               String existHash = (String)loadedScriptsMap.get(scriptName);
               loadScript =  !existHash.equalsIgnoreCase( scriptHash );
             }
             else
             {
                loadedScriptsMap.put( scriptName, scriptHash );
             }

             if( loadScript )
             {
               // ".obs" scripts are uploaded as the single extracted file with the private
               // completed status. All other scripts have their extracted folder archived into a
               // ".zip" file, which is uploaded instead.
               if( script.getScriptName().toLowerCase().endsWith(".obs") )
              {
                // status SCRIPT_VERIFICATION_PASSED_PRIVATE_POP: completed
                scriptCtx.setStatus( ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED_PRIVATE_POP );
              File scriptFile = new File(tempDir + "/" + script.getScriptName());
              scriptCtx.setScriptFile( scriptFile );
                boolean verify = false;
              // Imported scripts already carry a passed status, so they are not sent for
              // verification.
              uploadScript( scriptCtx ,verify );
              }
              else
              {
                File zipFile = new File(tempDir + "/" + script.getScriptName() + ".zip");
                ZipUtils.archiveFolder(new File(tempDir), zipFile);

              if( zipFile != null )
                {
                scriptCtx.setScriptFile( zipFile );
                boolean verify = false;
                  uploadScript( scriptCtx, verify );
                }
                else
                {
                  m_category.error("ScriptRepository:failed to archive zip file for script in folder "+tempDir + "\n therefore script could not be loaded from profile." );
                }
              }
             }
             else
              m_category.info("ScriptRepository:script "+ script.getScriptName() +" will not be loaded to repository since a signiture of this script already exist");
          }
            finally
            {
            // The temporary folder is removed after each script whether the upload succeeded or
            // threw.
            FileUtils.deleteDirectory( tempDir );
            }
        }
        }
          else
        {
          m_category.error("ScriptRepository:failed to profileTBP.getScript from DB "+scriptCtx.getScriptName() + "\n" );
      }
      }
     }
    catch( Exception e )
    {
      m_category.error("ScriptRepository:failed to load customer scripts from profiles,cusomer=" + String.valueOf(customerID) + " profile="+ String.valueOf(iProfileId), e );
     }
     finally
     {
      // Releases the session objects whether the import succeeded or failed; an exception thrown
      // here leaves this method.
      removeEJBObject(suUser);
      removeEJBObject(profile);
    }
   }


  /**
   * Returns the active version of scriptName where scriptStatus match the criteria specified.
   * @param customerId int
   * @param scriptName String
   * @param scriptStatus int[]
   * @return ScriptContext or null if no script found.
   * @throws ScriptRepositoryException
   */
  public ScriptContext getScript( int customerId, String scriptName, int[] scriptStatus )
        throws ScriptRepositoryException
   {
    // Returns the first active row that matches the name and status filter, or null when none
    // does. There is at most one active row per name once addNewScript has committed. Unlike
    // getCustomerScripts, this does not trigger the profile import.
    ScriptContext singleResult = null;
    ArrayList scriptsList = checkCustomerScripts(customerId, scriptStatus, scriptName, false);

    if (scriptsList.size() > 0 )
      singleResult = (ScriptContext)scriptsList.get(0);

    return singleResult;
  }

  /**
   * Wraps the business process helper so that both session objects in loadScriptsFromDB are
   * released the same way.
   */
  private void removeEJBObject(TopazBizProcess tbp)
      throws Exception
  {
    BizProcessUtils.removeEJBObject( tbp );
  }

  /**
   * Filled lazily by _initialize and used only to obtain the logger.
   */
  static Class managerClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the lookup can be
   * used inside an expression without a try block.
   */
  static Class classForName(String className) {
   try {
    return Class.forName(className);
   } catch (ClassNotFoundException e) {
    throw new NoClassDefFoundError(e.getMessage());
   }
  }
}
