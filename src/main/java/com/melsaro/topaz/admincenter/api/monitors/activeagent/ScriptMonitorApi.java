package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.adapters.ScriptRepositoryAdapter;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptFilesFilter;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;
import com.melsaro.topaz.admincenter.api.deployment.SettingsApi;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;
import com.melsaro.topaz.tms.utils.files.INIFileParser;
import com.melsaro.util.io.FileUtils;
import com.melsaro.util.io.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Topaz admin script monitor api.
 */
public class ScriptMonitorApi extends BaseScriptApi {

    private static Log log = LogFactory.getEasyLog(ScriptMonitorApi.class);
    private static final String SCRIPT_TYPE_CITRIX_TYPE = "citrix";

	/**
	 * Get system api instance.
	 * 
	 * @param context
	 *            holds system context
	 * @return script system api instance
	 */
	public static ScriptMonitorApi getScriptMonitorApi(TACClientsContext context)
	{
		return new ScriptMonitorApi(context);
	}

    /**
     * Constructor.
     *
     * @param context holds system context
     */
    protected ScriptMonitorApi( TACClientsContext context ) {
        super(context);
    }

    /** <p> Find the .usr file in a given folder. The .usr file either at the root
     * of destFolder or at the root of destFolder\scriptName</p>*/
    private File findUsrFile(File destFolder, String scriptName){
        try {
            // Returns destFolder when the usr file sits at its root, otherwise
            // destFolder/scriptName. The subfolder is not checked for existence. Any error falls
            // back to destFolder.
            if(new File(destFolder.getCanonicalPath() + File.separator + scriptName+".usr").exists()) {
                return destFolder;
            }
            else {return new File(destFolder.getCanonicalPath() + File.separator + scriptName);}
        } catch( Exception e ) {
            return destFolder;
        }
    }

    /** <p>Makes the following verifications:</p>
     * <ul>
     * <li> Verify the file  contains a valid usr file (the .usr file either at the root of
     * zip\script.zip or at the root of the zip).
     * <li> The usr file can be loaded. There are transactions in the usr file
     * </ul>
     *
     * @param scriptName name of the script to verify
     * @param file script folder or packed script(zip) file to verify, in a tms deployment the file is taken from the tms repository instead
     * @return the folder that contains the extracted usr file or the folder which contains the usr file.
     * @throws TACApiException
     * @throws UsageException if verification failed
     */
    public File verifyPackedScript( String scriptName, File file ) throws TACApiException, UsageException {
        TopazDeployment deployment = TopazDeployment.getInstance();
        boolean isTMS = deployment.isTMS();
        // In a TMS deployment the passed file is ignored and the script is fetched from the
        // repository.
        if (isTMS){
            try {
                file = getScriptFile(scriptName);
            }
            catch (Exception e) {
                String msg = "Error while getting script from the repository";
                throw new TACApiException(msg,e);
            }
        }
        File destFolder = null;
        try {
            if( file == null ) {
                throw new IllegalArgumentException("verifyPackedScript: the script file is null.");
            }
            if (isTMS){
                // The extract folder name is the system temp directory plus the current millis.
                // Two calls in the same millisecond share a folder.
                String destPath = FileUtils.getSystemTempDir() + System.currentTimeMillis();
                destFolder = new File(destPath);

                try {
                    ZipUtils.extractZipFile(file, destPath);
                }
                catch (Exception e) {
                    log.warn("Unable to extract file:"+file.getAbsolutePath()+". possible reason: file is not a zip file");
                    throw new ScriptMonitorUsageException("Failed verifying script file", e, "AA_SCRIPT_MONITOR_UNABLE_TO_EXTRACT_FILE");
                }
            }
            else {
                destFolder = file;
            }
            // Must run before ScriptFilesFilter, so the filter and the usr path below point at the
            // folder that really holds the usr file.
            destFolder = findUsrFile(destFolder, scriptName);
            ScriptFilesFilter scriptFilter = new ScriptFilesFilter(destFolder, scriptName);
            try {
                // Deletes files that do not belong to the script from the folder. In a non-TMS
                // deployment this is the caller's own folder.
                scriptFilter.deleteExtraFiles();
            }
            catch (FileNotFoundException e) {
                log.warn("File not found:"+e.getMessage()+". possible reasons: zip file has a diffrent name the usr file. zip file does not contain the usr file. usr file is not found in the zip root directory (the usr file should not have a path). corrupted usr file.");
                throw new ScriptMonitorUsageException("Failed verifying script file", e, "AA_SCRIPT_MONITOR_UNABLE_TO_FIND_FILE");
            }
            File newUserFileName = new File(destFolder.getCanonicalPath() + File.separator + scriptName + ".usr");
            String[] scriptTrans = new String[0];
            INIFileParser parser = new INIFileParser();
            try {
                parser.load(newUserFileName.getAbsolutePath());
            } catch (IOException e) {
                String msg = "ScriptMonitorApi failed to load script transaction. sourcefile:" + newUserFileName.getAbsolutePath()+"possible reason: not a valid script zip file, script zip file is corrupted.";
                log.warn(msg);
                throw new ScriptMonitorUsageException(msg, "AA_SCRIPT_MONITOR_FAILED_TO_LOAD_SCRIPT_TRANSACTION");
            }
            scriptTrans = parser.getSectionKeys("Transactions");
            // A script with no transactions is still accepted. It is only logged at debug level,
            // since a distributed transaction file may have none.
            if( scriptTrans.length < 1 ) {
                String msg = "verifyPackedScript: the uploaded script does not contain transactions. scriptName=" + scriptName +
                        " file=" +  file.getCanonicalPath() + ". " + "This should be a distributed transaction file.";
                log.debug(msg);
            }
            return destFolder;
        }
        catch( IOException e ) {
            String msg = "ScriptMonitorApi failed to verifyPackedScript. sourcefile:" + file.getAbsolutePath();
            log.warn(msg, e);
            throw new TACApiException(msg, e);
        }
    }

    /**
     * Check that the proposed new script name is not invalid
     * Currently the only verification is that it does not start with "SelfServ"
     * @param scriptName scriptName to verify
     * @exception UsageException if operation is not allowed or if operation failed
     */
    public void verifyValidScriptName( String scriptName )
            throws UsageException
    {
        // The match ignores case, so "selfserv1" is rejected too. getUniqueTransactions below
        // checks "SelfServ" with case.
        if( scriptName.toLowerCase().startsWith("SelfServ".toLowerCase())) {
            String msg = "verifyValidScriptName: Not a valid script name. scriptName="+scriptName;
            log.warn(msg);
            throw new ScriptMonitorUsageException(msg, "AA_SCRIPT_MONITOR_NOT_A_VALID_SCRIPT_NAME");
        }
    }
    /**<p>
     * Get a list with all transactions in a script</p>
     *
     * @param destFolder the folder that contains the usr file
     * @return list of transactions in the script
     * @throws TACApiException for system errors such as for empty usr file.
    */

    public List getTransactionNamesInScript(File destFolder) throws TACApiException{
        ScriptHelper sHelper = new ScriptHelper();
        try {
            return Arrays.asList(sHelper.getScriptTransactionsFromDir(destFolder.getCanonicalPath()));
        }
        catch (Exception e) {
            throw new TACApiException (e.getMessage(),e);
        }
    }

    /**<p>
      * Get the number of transactions in a script usr file </p>
      * @param destFolder the file from which the number of transactions should be extracted
      * @return number of transactions in the script
      * @throws TACApiException
      */
    public int getNumberOfTransactionsInScript(File destFolder) throws TACApiException{
        ScriptHelper sHelper = new ScriptHelper();
        try {
            String[] scriptTrans = sHelper.getScriptTransactionsFromDir(destFolder.getCanonicalPath());
            return scriptTrans.length;
        }
        catch (Exception e) {
            throw new TACApiException (e.getMessage(),e);
        }

    }


    /** <p>
     * Upload new script:
     * 1. Stop profile (if running);
     * 2. Upload script and its transactions;
     * 3. run profile (if was running)</p>
     * <p>
     * The script temp directory is deleted afterwards. Returns -1 if the profile id was not found.</p>
     */
    public int uploadScript( String scriptName, File scriptFolder, String profileName, boolean isTransactionBreakdown, 
            boolean isTransactionBreakdownError, boolean isComponentBreakdown, boolean isApplicationBreakdown, boolean isSiebelBreakdown) throws TACApiException{
        boolean bWasProfileRun = false;
        int profileId = 0;
        try {
            profileId = ProfilesAdapter.getProfileID(profileName);
            TACClientsContext context = getContext();
            bWasProfileRun  = ProfileAdapter.isProfileRunning(profileId);
            // The profile is stopped while its script and transactions change. The finally block
            // restarts it only if it was running at this point.
            if (bWasProfileRun){
                ActiveAgentProfileApi.getProfileApi(context).stopProfile(profileName);
            }

            // get transactions
            TopazTransaction[] topazScriptTrans = handleScriptTransactions(scriptName, scriptFolder, profileName, isTransactionBreakdown, isTransactionBreakdownError, isComponentBreakdown, isApplicationBreakdown, isSiebelBreakdown);


            // pack the script, zipped if forced by the settings
            ScriptPacker sp = new ScriptPacker();
            sp.loadFiles(scriptFolder);
            String scriptData = null;
            // The hash is always taken from the loaded files, whether or not the stored data is
            // zipped.
            String scriptCrc = sp.hash();
            SettingsApi settingsApi = SettingsApi.create();
    		// The setting is read on every upload. Only the text "true", in any case, turns
    		// compression on. A missing setting means false.
    		String ForceZippedScriptsUpload = settingsApi.getGlobalVariable("monitoring", "ForceZippedScriptsUpload", "false");
    		boolean compress = (ForceZippedScriptsUpload.equalsIgnoreCase("true"));
            if (compress) {
            	scriptData = sp.getZippedString();
            }
            else {
            	scriptData = sp.getFormatedString();
            }
            // script id of the uploaded script
            int  scriptId = ProfileAdapter.uploadScript(scriptName, scriptCrc, scriptData, profileId);        
            ProfileAdapter.saveTransactions(profileId, topazScriptTrans, scriptName);
            ProfileAdapter.updateProfileContentCounter(profileId);

            return scriptId;
        }
        catch (UsageException e){
           String msg = "uploadScript: failed to upload script due to problems in the script. possible reasons: script was given an illegal name, script is not packed correctly or script has one or more transactions with empty name." +
                        "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw e;

        }
        catch (TACApiException e){
            String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
                         "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw e;
        }
        catch (Exception e){
            String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
                         "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw new TACApiException(msg, e);
        }
        // delete the script temp directory and restart the profile
        finally {
            try {
                // When the folder's path ends with the script name and it is the only entry of its
                // parent, the parent folder is deleted instead. This covers an extracted zip where the usr file sits in a scriptName
                // subfolder. Because this is an endsWith check, a folder such as "xmyScript" also
                // matches. A failed delete is only logged.
                if (scriptFolder.getAbsolutePath().endsWith(scriptName) && scriptFolder.getParentFile() != null
                        && scriptFolder.getParentFile().list().length == 1) {
                    scriptFolder = scriptFolder.getParentFile();
                }
                FileUtils.deleteDirectory(scriptFolder.getCanonicalPath());
            } catch (Exception e) {
                log.warn("Enable to delete script temp directory: "+scriptFolder.getAbsolutePath(),e);
            }
            // A return inside finally replaces any exception thrown above, so when profileId is
            // still 0 the caller gets -1 and never sees the error. Profile restart is skipped in
            // that case.
            if (profileId == 0) return -1;
            
            try {
            	// A restart failure raised here replaces any exception from the try block.
            	if(bWasProfileRun) {
            		ActiveAgentProfileApi.getProfileApi(getContext()).startProfile(profileName);
            	}
            }
            catch (Exception e) {
                String msg = "uploadScript: failed in finally block of uploadScript. " +
                             "script name: " + scriptName + " ,profile name:" + profileName;
                log.warn(msg, e);
                throw new TACApiException(msg, e);
            }
        }
    }

    /**
     * Overwritten for adding zipping functionallity
     */
    public File downloadScript(String scriptName, File destFolder, String profileName) throws TACApiException{
    	destFolder = super.downloadScript(scriptName, destFolder, profileName);
    	TopazDeployment deployment = TopazDeployment.getInstance();
	    boolean isTMS = deployment.isTMS();
	    // Only outside TMS is the downloaded folder zipped. The zip is written inside the folder
	    // it archives, so ZipUtils must not pick up its own output.
	    if (!isTMS){
	    	destFolder = zipScript(scriptName, destFolder);
	    }
	    return destFolder;

    }

    /**
     * creates a zip archive
     */
    public File zipScript(String scriptName, File destFolder) throws TACApiException,  UsageException{
        File zippedFile = null;
        try
        {
            String zipFileName = destFolder.getCanonicalPath()+File.separator+scriptName + ".zip";
            zippedFile = new File(zipFileName);
            ZipUtils.archiveFolder(destFolder, zippedFile);
            return zippedFile;
        }
        catch (Exception e){
            log.warn("Unable to archive folder:"+destFolder.getAbsolutePath()+".");
            throw new ScriptMonitorUsageException("Unable to archive folder ", e, "AA_SCRIPT_MONITOR_UNABLE_TO_ARCHIVE_FOLDER");
        }
    }


    /**
     *  get  list   of  transaction names using script and profile names<br>
     *
     * @param scriptName name of script
     * @param profileName if exists transaction (and other) data should be take form profile, if empty data should be in default values.
     * @return  list  of  transaction names
     * @throws TACApiException for system errors such as illegal file
     */

    public List getScriptTransactionNames( String scriptName, String profileName )
            throws TACApiException
    {
        TransactionBean[] transactions = getScriptTransactions(scriptName, profileName);
        ArrayList transList = new ArrayList(transactions.length);
        for( int i = 0; i < transactions.length; i++ ) {
            transList.add(transactions[i].getName());
        }
        return transList;
    }

    /**
     * Get the unique transaction names of a script, without the "SelfServ" ones.
     */
    public Set getTransactionList( String scriptName, String profileName )
            throws TACApiException
    {
        TransactionBean[] transactions = getScriptTransactions(scriptName, profileName);
        return getUniqueTransactions(transactions);
    }

    private Set getUniqueTransactions( TransactionBean[] transactions )
    {
        // Capacity is twice the count so the set does not rehash under the default 0.75 load
        // factor. Transaction names starting with "SelfServ", exact case, are left out.
        Set transactionNameSet = new HashSet(2 * transactions.length);
        for( int i = 0; i < transactions.length; i++ ) {
            String scriptName = transactions[i].getName();
            if( !scriptName.startsWith("SelfServ") ) {
                transactionNameSet.add(scriptName);
            }
        }
        return transactionNameSet;
    }

    /**
     *
     *
     * @param scriptName
     * @param profileName
     * @return   ScriptHostBeans[] from given script in given profile
     * @throws TACApiException
     */
    public ScriptProfileHostBean[] getScriptHostBeans( String scriptName, String profileName )
            throws TACApiException
    {
        String[] hosts = getScriptHosts(scriptName, profileName);
        return ActiveAgentProfileApi.getProfileApi(getContext()).getBeansForHosts(hosts, profileName);

    }

    /**
     * @return list of  ScriptContext's
     * @throws TACApiException
     */
    public ScriptContext[] getRepositoryScripts() throws TACApiException
    {
        // The argument 1 is passed on to the base class as it stands.
        return getRepositoryScripts(1);
    }

    /**
     * Check that the scripts are allowed to run on the given hosts
     *
     * @param scriptNames
     * @param hosts
     * @param profileName
     * @throws TACApiException if script can't be assigned to given host
     * @throws ScriptMonitorUsageException if script can't be assigned to given host
     */

    public void checkScriptsValidityOnHosts( String[] scriptNames, String[] hosts, String profileName )
            throws TACApiException, ScriptMonitorUsageException
    {
        // The host check applies only to TMS deployments. Everywhere else every assignment is
        // allowed.
        if (!TopazDeployment.getInstance().isTMS()) {
            return;
        }
        int i = 0, j = 0;

        try {
            Boolean profileContainsPublicPOP = null;
            ActiveAgentProfileApi agentProfileApi = ActiveAgentProfileApi.getProfileApi(getContext());

            // check each script in profile against the pop type of the hosts
            for( i = 0; i < scriptNames.length; i++ ) {
                ScriptContext scriptCtx = ScriptRepositoryAdapter.findScript(getContext().getCustomerID(), scriptNames[i]);

                // scripts with status SCRIPT_VERIFICATION_PASSED need no host check
                if( scriptCtx == null ||
                    scriptCtx.getStatus() != ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED ) {
                    //check if any of the profile hosts are public pop
                    if( scriptCtx == null ||
                        (scriptCtx.getStatus() != ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED &&
                         scriptCtx.getStatus() != ScriptContext.ScriptStatus.SCRIPT_VERIFICATION_PASSED_PRIVATE_POP) ) {
                        // Whether the profile has a public POP host is worked out once, from the
                        // first script that needs it, and reused for the other scripts.
                        if( profileContainsPublicPOP == null ) {
                            ScriptProfileHostBean[] hostBeans = getScriptHostBeans(scriptNames[i], profileName);
                            for( int k = 0; k < hostBeans.length; k++ ) {
                                if( !hostBeans[k].isPrivatePop() ) {
                                    profileContainsPublicPOP = new Boolean(true);
                                    break;
                                }
                            }
                            if( profileContainsPublicPOP == null ) {
                                profileContainsPublicPOP = new Boolean(false);
                            }
                        }
                        // profile contains public POP - nothing to check
                        if( profileContainsPublicPOP.booleanValue() ) {
                            continue;
                        }
                    }
                    //script may run on private pops only -
                    //so make sure that assigned host is not of type general.
                    ScriptProfileHostBean[] hostBeans = agentProfileApi.getBeansForHosts(hosts, profileName);

                    // j is kept in a field-like variable outside the loop so the catch block can
                    // name the host. If getBeansForHosts fails, the message uses hosts[j] with j
                    // from a previous script, or 0.
                    for( j = 0; j < hostBeans.length; j++ ) {
                        if( !hostBeans[j].isPrivatePop() ) {
                            throw new ScriptMonitorUsageException(
                                    "Can't assign private pop verified script to general host: " + hostBeans[j].getHostName(),
                                    "TMS_HOST_ASSIGNMENT_ERROR");
                        }
                    }
                }

            }

            // profile seems to be valid to assign
        }
        catch( ScriptMonitorUsageException e ) {
            throw e;
        }
        catch( Exception e ) {
            // This message uses hosts[j], so with an empty hosts array it throws
            // ArrayIndexOutOfBoundsException.
            String msg = "Failed validating if script is allowed on host. script=" + scriptNames[i] + "host= " + hosts[j];
            throw new TACApiException(msg, e);
        }


    }

    /**
     * Checkes if a  script is a citrix type
     *
     * @param targetDir
     * @param scriptName
     * @throws ScriptMonitorUsageException
     */

    public boolean isCitrixScript( File targetDir, String scriptName ) throws ScriptMonitorUsageException{
        try {
            ScriptHelper sHelper = new ScriptHelper();
            return sHelper.isScriptOfType(targetDir, scriptName, SCRIPT_TYPE_CITRIX_TYPE);
        } catch (IOException e){
            throw new ScriptMonitorUsageException("Unable to get script type", "AA_SCRIPT_MONITOR_FAILED_TO_GET_SCRIPT_TYPE");
        }


    }

    /**
     * <p> Upload new CRS script </p>
     *
     * @param scriptName
     * @param crsScriptId
     * @param crsScriptVersion
     * @param crsProjectName
     * @param usrFolder
     * @param profileName
     * @param isTransactionBreakdown
     * @return the id of the uploaded script, -1 if the profile id was not found
     * @throws TACApiException
     */
    public int uploadCrsScript( String scriptName, String crsScriptId, String crsScriptVersion, 
    		String crsProjectName,
    		File usrFolder, String profileName, boolean isTransactionBreakdown, 
            boolean isTransactionBreakdownError, boolean isComponentBreakdown, boolean isApplicationBreakdown, boolean isSiebelBreakdown )
            throws TACApiException
    {

        boolean bWasProfileRun = false;
        int profileId = 0;
        try {
            profileId = ProfilesAdapter.getProfileID(profileName);
            TACClientsContext context = getContext();
            bWasProfileRun = ProfileAdapter.isProfileRunning(profileId);
            if( bWasProfileRun ) {
                ActiveAgentProfileApi.getProfileApi(context).stopProfile(profileName);
            }
            // get transactions
            TopazTransaction[] topazScriptTrans = handleScriptTransactions(
            		scriptName,
            		usrFolder,
                    profileName,
                    isTransactionBreakdown, isTransactionBreakdownError, isComponentBreakdown, isApplicationBreakdown, isSiebelBreakdown);

            final String crsScriptUuId; 
            // The CRS id is stored as "project/scriptId", for example "proj/42". Unlike
            // uploadScript, no hash is computed here.
            crsScriptUuId = crsProjectName + "/" + crsScriptId;
            // pack the script, zipped if forced by the settings
            ScriptPacker sp = new ScriptPacker();
            sp.loadFiles(usrFolder);
            String scriptData = null;
            SettingsApi settingsApi = SettingsApi.create();
    		String ForceZippedScriptsUpload = settingsApi.getGlobalVariable("monitoring", "ForceZippedScriptsUpload", "false");
    		boolean compress = (ForceZippedScriptsUpload.equalsIgnoreCase("true"));
            if (compress) {
            	scriptData = sp.getZippedString();
            }
            else {
            	scriptData = sp.getFormatedString();
            }
            int scriptId = ProfileAdapter.uploadCrsScript(scriptName, scriptData, crsScriptVersion, crsScriptUuId, profileId);
            ProfileAdapter.saveTransactions(profileId, topazScriptTrans, scriptName);
            ProfileAdapter.updateProfileContentCounter(profileId);
            return scriptId;
        }
        catch( UsageException e ) {
            String msg = "uploadScript: failed to upload script due to problems in the script. possible reasons: script was given an illegal name, script is not packed correctly or script has one or more transactions with empty name." +
                         "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw e;

        }
        catch( TACApiException e ) {
            String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
                         "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw e;
        }
        catch( Exception e ) {
            String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
                         "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw new TACApiException(msg, e);
        }
        // delete the script temp directory and restart the profile
        finally {
            try {
                if( usrFolder.getAbsolutePath().endsWith(scriptName) && usrFolder.getParentFile() != null
                        && usrFolder.getParentFile().list().length == 1 ) {
                    usrFolder = usrFolder.getParentFile();
                }
                FileUtils.deleteDirectory(usrFolder.getCanonicalPath());
            }
            catch( Exception e ) {
                log.warn("Enable to delete script temp directory: " + usrFolder.getAbsolutePath(), e);
            }
    
            // Just as in uploadScript, this return in finally swallows any exception and returns
            // -1 when the profile id was never resolved.
            if( profileId == 0 ) return -1;

            try {
                if( bWasProfileRun ) {
                    ActiveAgentProfileApi.getProfileApi(getContext()).startProfile(profileName);
                }
            }
            catch( Exception e ) {
                String msg = "uploadScript: failed in finally block of uploadScript. " +
                             "script name: " + scriptName + " ,profile name:" + profileName;
                log.warn(msg, e);
                throw new TACApiException(msg, e);
            }
        }
    }
    /**
     * <p> For a given script, reads the Transactions from the usr file and merge it with the Transactions from the 
     * topaz DB the Topaz DB trans share the settings of the first trans in the profile.</p>
     * @throws TACApiException
     */
    private TopazTransaction[] handleScriptTransactions( String scriptName,
                                   File scriptFolder, String profileName, boolean isTransactionBreakdown,
                                  boolean isTransactionBreakdownError, boolean isComponentBreakdown, boolean isApplicationBreakdown, boolean isSiebelBreakdown) throws TACApiException
    {

        int profileId = 0;
        try {
            profileId = ProfilesAdapter.getProfileID(profileName);
            // get transactions
            ScriptHelper sHelper = new ScriptHelper();
            String[] scriptTrans = sHelper.getScriptTransactionsFromDir(scriptFolder.getCanonicalPath());
            // Transaction names are checked before anything is saved. A UsageException thrown here
            // is wrapped into a TACApiException by the catch below.
            checkTransactionNames(scriptTrans);
            // collect the scripts and transactions already in the profile
            ArrayList allScripts = ProfileAdapter.getProfileRelatedScriptNames(profileId);
            HashMap allScriptMap = ProfilesAdapter.scriptArrayToHash(allScripts);
            TopazTransaction[] allTrans = ProfileAdapter.getProfileTransactions(profileId);
            // Transactions already in the profile are keyed by lower-cased name, so names
            // differing only in case count as one. Later puts overwrite earlier ones with the same
            // key.
            HashMap allTransMap = new HashMap();
            for( int i = 0; i < allTrans.length; i++ ) {
                allTransMap.put(allTrans[i].getTransactionName().toLowerCase(), allTrans[i]);
            }

            HashMap OldScriptTransMap = new HashMap();
            if( allScriptMap.containsKey(scriptName) ) {
                TopazScript OldScript = ProfileAdapter.getScript(scriptName, profileId, false, true);
                TopazTransaction[] OldScriptTransArray = OldScript.getScriptTransactions();
                for( int i = 0; i < OldScriptTransArray.length; i++ ) {
                    // Lower-cased keys let the usr file's transaction names match the stored ones
                    // without regard to case. Each match is removed below, so whatever is left
                    // afterwards is a stored transaction the new usr file no longer has.
                    OldScriptTransMap.put(OldScriptTransArray[i].getTransactionName().toLowerCase(),
                                          OldScriptTransArray[i]);
                }
            }

            int iTxId = 0;

            // default thresholds
            int thresholdGood = ScriptHelper.Thresholds.getDefaultThresholdGood() * 1000;
            int thresholdPoor = ScriptHelper.Thresholds.getDefaultThresholdPoor() * 1000;
            int timedOutThreshold = ScriptHelper.Thresholds.getDefaultThresholdTimedOut() * 1000;


            int analysis = 0;

            // The analysis flags come from an arbitrary stored transaction of this script, since
            // HashMap order is unspecified. This follows the rule that all transactions of a
            // script share one analysis value. The breakdown arguments only take effect when the
            // script has no stored transactions yet.
            if( OldScriptTransMap.size() > 0 ) {
                TopazTransaction tx = (TopazTransaction) OldScriptTransMap.values().iterator().next();
                analysis = tx.getTransactionAnalysis();
            }
            else {
                TopazTransaction tx = new TopazTransaction();
                // Snapshot on error is always off for a new script. The first argument to
                // setAnalysis is always true.
                boolean isSnapshoOnError = false;
                tx.setAnalysis(true, isTransactionBreakdown, isTransactionBreakdownError, isComponentBreakdown, isSnapshoOnError, isApplicationBreakdown, isSiebelBreakdown);
                analysis = tx.getTransactionAnalysis();
            }

            TopazTransaction[] topazScriptTrans = new TopazTransaction[scriptTrans.length];

            for( int i = 0; i < scriptTrans.length; i++ ) {

                String tranName = scriptTrans[i];

                //remove old trans from map
                TopazTransaction oldTrans = (TopazTransaction) OldScriptTransMap.remove(tranName.toLowerCase());

                TopazTransaction newTrans;

                // A transaction that is new in the usr file gets the default thresholds. One that
                // already exists keeps its stored rank-from, rank-to and timeout, so re-uploading
                // a script does not reset thresholds a user has tuned.
                if( oldTrans == null ) {
                    // new trans in usr file
                    newTrans = new TopazTransaction(profileId, iTxId, tranName, analysis, thresholdGood, thresholdPoor,
                                    timedOutThreshold);
                }
                else {
                    // trans exist in script db
                    newTrans = new TopazTransaction(
                            profileId,
                            iTxId,
                            tranName,
                            analysis,
                            oldTrans.getTransactionRankFrom(),
                            oldTrans.getTransactionRankTo(),
                            oldTrans.getTransactionTimeout()
                    );


                }

                newTrans.setExistInScript(1);
                topazScriptTrans[i] = newTrans;
            }

            // Stored transactions missing from the new usr file are not deleted. They are saved
            // with existInScript set to 0. This save happens right away, before the caller uploads
            // the script, so a later failure in the upload leaves these flags already written.
            if( OldScriptTransMap.size() > 0 ) {
                TopazTransaction[] txToExclude = (TopazTransaction[])OldScriptTransMap.values().toArray(new TopazTransaction[0]);
                for( int i = 0; i < txToExclude.length; i++ ) {
                    txToExclude[i].setExistInScript(0);
                }
                ProfileAdapter.saveTransactions(profileId, txToExclude, scriptName);
            }

            return topazScriptTrans;

        }
        catch( Exception e ) {
            String msg = "uploadScript: failed to update Script Transaction data due to problems in the system. possible reasons: no place in file system, memory problem or full database. " +
                         "script name: " + scriptName + " ,profile name:" + profileName;
            log.warn(msg, e);
            throw new TACApiException(msg, e);
        }
    }

}
