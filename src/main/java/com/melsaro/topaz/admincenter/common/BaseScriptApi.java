package com.melsaro.topaz.admincenter.common;

import com.melsaro.cservices.repository.client.FileSet;
import com.melsaro.cservices.repository.client.FileSetVersion;
import com.melsaro.cservices.repository.client.Folder;
import com.melsaro.cservices.repository.client.PersistentRepositoryConnection;
import com.melsaro.cservices.repository.client.RepositoryConnection;
import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.CustomersAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.adapters.ScriptRepositoryAdapter;
import com.melsaro.topaz.admincenter.adapters.scripts.HostGroup;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorUsageException;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.TransactionBean;
import com.melsaro.topaz.admincenter.core.utils.ArrayUtil;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;
import com.melsaro.util.io.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class BaseScriptApi extends BaseApi{
	
	

	static private Log logger = LogFactory.getEasyLog(BaseScriptApi.class);

	public BaseScriptApi(TACClientsContext context) {
		super(context);
	}

		/**
	 * Applies the given script on the given hosts of destProfileName, using the hosts work of sourceProfileName.
	 * @param scriptName
	 * @param scriptHosts
	 * @param sourceProfileName
	 * @param destProfileName
	 * @throws TACApiException
	 */
	public void updateScriptHostsWithWork(String scriptName, String[] scriptHosts, String sourceProfileName, String destProfileName) throws TACApiException {
		  
		
		int sourceProfileId = ProfileApi.getGeneralProfileApi(getContext()).getProfileID(sourceProfileName);		
		int destProfileId = ProfileApi.getGeneralProfileApi(getContext()).getProfileID(destProfileName);
		
		ScriptAgentProfileApi profApi = ScriptAgentProfileApi.getScriptAgentProfileApi(getContext());
		boolean wasProfileRunning = profApi.isProfileRunning(destProfileId);
		// The profile is stopped so that host work can be edited, and it is restarted in finally
		// only if it was running beforehand. This keeps the profile's original running state
		// whether the update succeeds or fails.
		if(wasProfileRunning) {
			profApi.stopProfile(destProfileName);
		}

		try{

			ProfileTBP sourceProfileTBP = ProfileAdapter.getProfileTBPObject(sourceProfileId);
			// The source hosts' work, including schedules, is used as the template for hosts that
			// have no group in the destination profile. The cast below assumes the map returned is
			// a HashMap.
			Map sourceHostsWork = sourceProfileTBP.getHostsWorkWithSchedules(scriptHosts);		

			internalUpdateScriptsHosts(destProfileId, new String[]{scriptName}, scriptHosts, (HashMap)sourceHostsWork);
			updateProfileCounterAfterScriptUpdate(destProfileId);
		}catch(Exception e) {
			String msg = "updateScriptHostsWithWork: failed to update script hosts. script name: " + scriptName + " ,profile name:" + destProfileName;
			logger.warn(msg, e);
			throw new TACApiException(msg, e);
		}finally {
			if(wasProfileRunning) {
				profApi.startProfile(destProfileName);
			}						
		}
	}
	
	/**	 
	 * @param scriptNames
	 * @param host
	 * @param profileName
	 */	
	public void updateHostScripts(String[] scriptNames, String host, String profileName) throws TACApiException {
					
		int profileId = ProfileApi.getGeneralProfileApi(getContext()).getProfileID(profileName);
		
		ScriptAgentProfileApi profApi = ScriptAgentProfileApi.getScriptAgentProfileApi(getContext());
		boolean wasProfileRunning = profApi.isProfileRunning(profileId);
		if(wasProfileRunning) {
			profApi.stopProfile(profileName);
		}
				
		try{		
			// An empty work map means that any host without an existing group gets the default
			// schedule in setScriptsHostsOnInactiveHosts.
			HashMap hostsWork = new HashMap(0);	
			internalUpdateHostScripts(profileId, scriptNames, host, hostsWork);
			updateProfileCounterAfterScriptUpdate(profileId);
		}
		finally{						
			if(wasProfileRunning) {
				profApi.startProfile(profileName);
			}
		}		
	}
	
	/**	 
	 * @param scriptName
	 * @param hosts
	 * @param profileName
	 */	
	public void updateScriptHosts(String scriptName, String[] hosts, String profileName) throws TACApiException {
						
		int profileId = ProfileApi.getGeneralProfileApi(getContext()).getProfileID(profileName);
		
		ScriptAgentProfileApi profApi = ScriptAgentProfileApi.getScriptAgentProfileApi(getContext());
		boolean wasProfileRunning = profApi.isProfileRunning(profileId);
		if(wasProfileRunning) {
			profApi.stopProfile(profileName);
		}
				
		try{		
			HashMap hostsWork = new HashMap(0);	
			internalUpdateScriptsHosts(profileId, new String[]{scriptName}, hosts, hostsWork);
			updateProfileCounterAfterScriptUpdate(profileId);
		}
		finally{						
			if(wasProfileRunning) {
				profApi.startProfile(profileName);
			}
		}		
	}
	
	
	/**
	 * Returns names of hosts the given script runs on	 
	 * @param scriptName
	 * @param profileName
	 * @return
	 * @throws TACApiException
	 */		
	public String[] getScriptHosts(String scriptName, String profileName) throws TACApiException {
		
		ArrayList hosts = new ArrayList();
		
		try {
			int profileId = ProfilesAdapter.getProfileID(profileName);
			
			
			HostGroup[] groups = ProfileAdapter.getHostsWorkWithoutSchedules(profileId);			
			for(int i=0; i<groups.length; i++) {						
				if(groups[i].isContainScript(scriptName)){
					hosts.add(groups[i].getGroupName());
				}
			}						
		}
		catch (Exception e) {		
			String msg = "getScriptHosts: failed to getScriptHosts. script name: " + scriptName + " ,profile name:" + profileName ;		
			logger.warn(msg, e);
			throw new TACApiException(msg, e);	
		}		
		
		// Host names come from the group names of the groups that contain the script, in profile
		// order. Returns an empty array when none match.
		return (String[]) hosts.toArray(new String[0]);

	}
	
	/**
	 * Verifies that a script named scriptName does not already exist in a profile named 
	 * profileName. An error is thrown if the name does exist.
	 * @param scriptName The name of the script to check for correctness
	 * @throws TACApiException, UsageException
	 */
	public void verifyUniqueScriptName(String scriptName, String profileName) throws TACApiException, UsageException {
		ArrayList allScripts = null;
		try{
			int profileId = ProfilesAdapter.getProfileID(profileName);		
			allScripts = ProfileAdapter.getProfileRelatedScriptNames(profileId);
		}
		catch(Exception e) {
			
			String msg = "verifyUniqueScriptName: unable to verifyUniqueScriptName. scriptName=" + scriptName + " ,profile name:" + profileName;
			if(logger.isWarnEnabled()) 
				logger.warn(msg);			
			throw new TACApiException(msg, e);
		}
		// Duplicates are detected ignoring case, so "Login" collides with "login". The list is
		// expected to hold ScriptContext objects despite the adapter method's name.
		for(int i = 0; i < allScripts.size(); i++){
			if(((ScriptContext)allScripts.get(i)).getScriptName().equalsIgnoreCase(scriptName)){
				String msg = "verifyUniqueScriptName: script name: " + scriptName + ", allready exist in profile "+ profileName;
				if(logger.isWarnEnabled()) 
					logger.warn(msg);				
				throw new ScriptMonitorUsageException(msg, "AA_SCRIPT_MONITOR_NAME_ALLREADY_EXIST");
			}
		}
	}

	private TopazTransaction  getTransctionByName(TopazTransaction[] topazTransactions, String name) {
		TopazTransaction ret = null; 
		for(int i = 0; i < topazTransactions.length; i++) {
			
			TopazTransaction topazTransaction = topazTransactions[i];
			// Transaction names are matched exactly, with case mattering, and only the first match
			// is used. Beans whose name is not found in the script are skipped silently.
			if  (topazTransaction.getTransactionName( ).equals(name)) {
				ret = topazTransaction;
				break;
			}
				
		}
		
		return ret;
	}
	
	
	private void updateTopazTranscations(TopazTransaction[] topazTransactions, TransactionBean[] transactionBeans) {
		
		// The snapshot-on-error flag is always passed as false, whatever the bean says. The first
		// analysis flag is always true.
		boolean isSnapshoOnError = false;
		
		for(int i = 0; i < transactionBeans.length; i ++) {
			
			TransactionBean transactionBean = transactionBeans[i];			
			TopazTransaction topazTransaction = getTransctionByName(topazTransactions, transactionBean.getName());
			
			if  (topazTransaction != null) {
				
				topazTransaction.setAnalysis(true, transactionBean.isTransactionBreakdown(), transactionBean.isTransactionBreakdownError(),
					transactionBean.isComponentBreakdown(), isSnapshoOnError, transactionBean.isApplicationBreakdown(), transactionBean.isSiebelBreakdown());
				topazTransaction.setTransactionRankTo(transactionBean.getTransactionRankTo());
				topazTransaction.setTransactionRankFrom((transactionBean.getTransactionRankFrom()));
				topazTransaction.setTransactionTimeout(transactionBean.getTransactionTimeout());
				topazTransaction.setTransactionDescription(transactionBean.getTransactionDescription());				
			}
			
		}
		
	}

	
	public void updateTransactions(String scriptName, String profileName, TransactionBean[] transactions) throws TACApiException {
		
		boolean bWasProfileRun = false;
		int profileId  = 0;
		try {

			profileId = ProfilesAdapter.getProfileID(profileName);

			bWasProfileRun = ProfileAdapter.isProfileRunning(profileId);

			if(bWasProfileRun) {
				ActiveAgentProfileApi.getProfileApi(getContext()).stopProfile(profileName);
			}

			TopazScript script  = ProfileAdapter.getScript(scriptName, profileId, false, true);
			TopazTransaction[] topazTransactions = script.getScriptTransactions();
			
			updateTopazTranscations(topazTransactions, transactions);
			
			ProfileAdapter.saveTransactions(profileId, topazTransactions, scriptName);
			updateProfileCounterAfterScriptUpdate(profileId);
			
		}


		catch (Exception e) {
			String msg = "updateTransactions: failed to updateTransactions. script name: " + scriptName + " ,profile name:" + profileName ;
			logger.warn(msg, e);
			throw new TACApiException(msg, e);
		}	 finally			{
			// If the profile id was never resolved, the profile cannot have been stopped, so there
			// is nothing to restart. Any exception already thrown in the try block, including the
			// TACApiException built in the catch, still propagates.
			try {
				if(profileId != 0 && bWasProfileRun) {
					ActiveAgentProfileApi.getProfileApi(getContext()).startProfile(profileName);
				}
			}
			catch (Exception e) {
				String msg = "updateTransactions: failed in finally block of updateTransactions. script name: " + scriptName + " ,profile name:" + profileName ;
				logger.warn(msg, e);
				// An exception thrown here replaces any exception already propagating from the try
				// block.
				throw new TACApiException(msg, e);
			}
		}
		
	}

	/**
	 * Retrieves the list of all scripts that exist in the repository
	 * @return An array of ScriptContext objects describing the scripts
	 * @throws TACApiException In case an error occurred during the operation
	 */
	public abstract ScriptContext[] getRepositoryScripts() throws TACApiException;
	
	/**
	 * Retrieves the customer's repository scripts of the given type
	 * @param type
	 * @return
	 * @throws TACApiException
	 */
	protected ScriptContext[] getRepositoryScripts(int type)throws TACApiException{
		try{
			ArrayList scriptsArray = CustomersAdapter.getCustomerScripts(this.getContext().getCustomerID(), type);
			return (ScriptContext[])scriptsArray.toArray(new ScriptContext[scriptsArray.size()]);
		}
		catch(Exception e){
			String msg = "Error in getScriptsFromRepository";
			logger.error(msg, e);
			throw new TACApiException(msg, e);
		}
	}
	
	/**
	 * This method retrieves the script having the specified name from the repository
	 * @param scriptName The name of the script to retrieve
	 * @return ScriptContext object containing script data
	 * @throws TACApiException In case an error occurred during the operation
	 */
	public ScriptContext getRepositoryScript(String scriptName) throws TACApiException{
		return ScriptRepositoryAdapter.findScript(this.getContext().getCustomerID(), scriptName);
	}
	
	/**
	 * This method retrieves the script having the specified name and contained in the specified profile  
	 * @param profileName The name of the profile 
	 * @param scriptName The name of the script to retrieve
	 * @throws TACApiException In case an error occurred during the operation
	 * @return The ScriptContext object containing the script data
	 */
	public ScriptContext getProfileScript(String profileName, String scriptName) throws TACApiException{
		try{
			int profileId = ProfilesAdapter.getProfileID(profileName);
			TopazScript topazScript = ProfileAdapter.getScript(scriptName, profileId, false, false);
			//TODO: check if creating instance of ScriptContext actually belongs to the adapter
			ScriptContext result = new ScriptContext();
			result.setScriptName(topazScript.getScriptName());
			result.setLastUpdated(topazScript.getScriptLastUpdate());
			return result;
		}
		catch(Exception e){
			String msg = "Error in getProfileScript";
			logger.error(msg, e);
			throw new TACApiException(msg, e);
		}
		
	}
	
	
	/**
	 * Downloads the given script from the repository into a ScriptContext 
	 * @param scriptName the name of the script to download.
	 * @return the ScriptContext holding the downloaded script
	 * @throws Exception
	 */
	protected ScriptContext getScriptContext(String scriptName) throws Exception{
		ScriptContext scriptCtx = new ScriptContext();
		scriptCtx.setCustomerID(getContext().getCustomerID());
		scriptCtx.setScriptName(scriptName);
		return ScriptRepositoryAdapter.downloadScript(scriptCtx);		
	}

	/**
	 * Downloads the given script from the repository and returns its file.
	 * @param scriptName the name of the script to download.
	 * @return the script file, or null if no script context was returned
	 * @throws Exception
	 */
	protected File getScriptFile(String scriptName) throws Exception{
		ScriptContext scriptCtx = getScriptContext(scriptName);
		if(scriptCtx != null){
			return scriptCtx.getScriptFile();
		}
		return null;
	}
	
	/**
	 * This method creates a sub folder in the temporary directory and 
	 * copies the given file there under the given name. Then it returns the new file.
	 * @param scriptName The new name of the file.
	 * @param originalFile The file object to be copied.
	 * @return The file object pointing to the copied file.
	 * @throws TACApiException In case of failure in copying the given file.
	 */
	protected File renameAndCopyFileToTmpDirectory(String scriptName, File originalFile) throws TACApiException{
		try{
			// The timestamp gives each copy its own subfolder, so the file can take scriptName
			// without clashing with earlier copies.
			String absolutePath = FileUtils.getSystemTempDir()+System.currentTimeMillis();
			String newScriptName = absolutePath + File.separator + scriptName; 
			File newFile = new File(newScriptName);
			if(!newFile.getParentFile().exists())
				newFile.getParentFile().mkdirs();
			com.melsaro.infra.utils.io.FileUtils.copyFile(originalFile, newFile);
			return newFile;
		}
		catch(Exception e){
			String msg = "Error in renameFile for file: " + originalFile.getName();
			logger.error(msg);
			throw new TACApiException(msg, e);
		}
	}	

	/**
	 * Returns an array list of all script names related to a specific profile
	 * @param profileName The name of the profile 
	 * @return An ArrayList object with all related script names
	 * @throws TACApiException
	 */
	public ArrayList getProfileScriptNames(String profileName) throws TACApiException{
		try{
			int profileId = ProfilesAdapter.getProfileID(profileName);
			ArrayList result = ProfileAdapter.getScriptNames(profileId);
			return result;
		}
		catch(Exception e){
			String msg = "Error in getProfileScriptNames";
			logger.error(msg, e);
			throw new TACApiException(msg, e);
		}
	}

	/**
	 * Downloads zip file of the given script into the given dir.
	 * @param scriptName
	 * @param destFolder
	 * @param profileName
	 * @return
	 * @throws TACApiException
	 */
	protected File downloadScript(String scriptName,File destFolder, String profileName) throws TACApiException{
				
		try {
			// TMS deployments return the repository file and ignore destFolder. Other deployments
			// unpack the profile's script data into destFolder and return that folder.
			if(TopazDeployment.getInstance().isTMS()){
				return getScriptFile(scriptName);
			} else {
				int profileId = ProfilesAdapter.getProfileID(profileName);
				TopazScript topazScript = ProfileAdapter.getScript(scriptName, profileId);
				String scriptData = topazScript.getScriptData().toString();
				ScriptPacker sp = new ScriptPacker();
				sp.extractFromString(scriptData, destFolder.getCanonicalPath());			
				return destFolder;
			}
		}
		catch (Exception e) {		
			String msg = "downloadScript: failed to download Script name: " + scriptName + " ,profile name:" + profileName ;
			if(logger.isWarnEnabled()) {
				logger.warn(msg, e);		
			}
			throw new TACApiException(msg, e);
		}
	}	

	
	/**
	 * Copies a script identified by sourceProfile and sourceScript to 
	 * destinationProfile 
	 * @param sourceProfile
	 * @param sourceScript
	 * @param destinationProfile
	 * @throws TACApiException
	 */
	public void copyScript(String sourceProfile, String sourceScript, String destinationProfile) throws TACApiException{
			// The check runs before the copy and outside the try, so a name clash reaches the
			// caller as a UsageException and is not wrapped.
			verifyUniqueScriptName(sourceScript, destinationProfile);
			try{
				int profileId  = ProfilesAdapter.getProfileID(sourceProfile);
				int destinationProfileId  = ProfilesAdapter.getProfileID(destinationProfile);
				TopazScript script  = ProfileAdapter.getScript(sourceScript, profileId, true, true);

				ProfileAdapter.uploadScript(sourceScript, script.getScriptCRC(), script.getScriptData().toString(), destinationProfileId);
				handleTransactionDataAfterCopy(sourceScript, script, destinationProfileId);
			}
			catch(Exception e){
				String msg = "Failed copying script "+ sourceScript + " from profile " + sourceProfile + " to profile " + destinationProfile;
				logger.error(msg, e);
				throw new TACApiException(msg, e);
			}
	}
	
	/**
	 * Copies a CRS script identified by sourceProfile and sourceScript to 
	 * destinationProfile 
	 * @param sourceProfile
	 * @param sourceScript
	 * @param destinationProfile
	 * @throws TACApiException
	 */
	public void copyCrsScript(String sourceProfile, String sourceScript, String destinationProfile) throws TACApiException{
			verifyUniqueScriptName(sourceScript, destinationProfile);
			try{
				int profileId  = ProfilesAdapter.getProfileID(sourceProfile);
				int destinationProfileId  = ProfilesAdapter.getProfileID(destinationProfile);
				TopazScript script  = ProfileAdapter.getScript(sourceScript, profileId, true, true);

				ProfileAdapter.uploadCrsScript(sourceScript, script.getScriptData().toString() ,script.getScriptCRC() ,script.getBpRepositoryID() ,destinationProfileId );
				handleTransactionDataAfterCopy(sourceScript, script, destinationProfileId);
			}
			catch(Exception e){
				String msg = "Failed copying script "+ sourceScript + " from profile " + sourceProfile + " to profile " + destinationProfile;
				logger.error(msg, e);
				throw new TACApiException(msg, e);
			}
	}	
	
	/**
	 * Saves copies of the script's transactions for the given script name in the given profile id.
	 * @param sourceScriptName
	 * @param script
	 * @param destinationProfileId
	 * @throws TACApiException
	 */
	private void handleTransactionDataAfterCopy(String sourceScriptName, TopazScript script, int destinationProfileId) throws TACApiException {
		try{
			TopazTransaction[] transArray = script.getScriptTransactions();
			TopazTransaction[] newTransArray = new TopazTransaction[transArray.length];
			for(int i=0; i<transArray.length; i++){
				// Each transaction is rebuilt for the destination profile with 0 in the second
				// constructor argument. Only name, analysis, ranks and timeout are carried over,
				// so the description is not copied.
				newTransArray[i] = new TopazTransaction(destinationProfileId, 0, transArray[i].getTransactionName(), transArray[i].getTransactionAnalysis(), transArray[i].getTransactionRankFrom(), transArray[i].getTransactionRankTo(), transArray[i].getTransactionTimeout());
				//mark the source transaction as existing in the script
				transArray[i].setExistInScript(1);
			}
			
			//update in DB new transactions from the destination script and delete old transactions that are not exists in the new script
			ProfileAdapter.saveTransactions(destinationProfileId, newTransArray, sourceScriptName);
		}
		catch(Exception e){
			String msg = "Failed to update transaction data" ;
			logger.error(msg, e);
			throw new TACApiException(msg, e);
		}
	}


	/**
		 * return transaction names for a specific script.
		 * @param profileId
		 * @param scriptName
		 * @return
		 */
		public List getTransactionsForScript(int profileId, String scriptName) throws TACApiException {
			
			try {
				TopazScript script  = ProfileAdapter.getScript(scriptName, profileId, false, true);			
				TopazTransaction[] transactions = script.getScriptTransactions();
				ArrayList transactionNames = new ArrayList(transactions.length);
				for (int i=0; i<transactions.length; i++) {
					transactionNames.add(transactions[i].getTransactionName());
				}
				return transactionNames;
			} catch (Exception e) {
				throw new TACApiException(e.getMessage(), e);
			}
			
		}	
	
	/**
	 * Deletes the given script from the profile with the given name
	 * @param scriptName
	 * @param profileName
	 * @return the affected hosts
	 * @throws TACApiException
	 */
	public String[] deleteScript(String scriptName, String profileName) throws TACApiException {

		try {
			int profileId = ProfilesAdapter.getProfileID(profileName);
			return deleteScript(scriptName, profileId);
		} catch (Exception e) {
			// TACApiException from the id-based overload is rethrown as is, so it is not wrapped
			// or logged twice.
			if (e instanceof TACApiException) {
				throw (TACApiException) e;
			}
			
			String msg = "deleteScript: failed to deleteScript. script name: " + scriptName + " ,profile name:" + profileName ;
			logger.error(msg, e);
			throw new TACApiException(msg, e);
		}
			
	}	
	
	/**
	 * Deletes the given script from the profile with the given id
	 * @param scriptName
	 * @param profileId
	 * @return the affected hosts
	 * @throws TACApiException
	 */
	public String[] deleteScript(String scriptName, int profileId) throws TACApiException{
	
		String[] affectedHosts = new String[0];
		
		try {
			boolean isProfileRunning;
			isProfileRunning = ProfileAdapter.isProfileRunning(profileId);
			if(isProfileRunning){
				// Profile action 4 is set while the script is removed from a running profile, and
				// action 1 is set afterwards. If deleteScript throws, action 1 is never restored.
				ProfileAdapter.updateProfileActions(profileId, 4);
			}
			affectedHosts = ProfileAdapter.deleteScript(scriptName, profileId);
			if(isProfileRunning){
				ProfileAdapter.updateProfileActions(profileId, 1);
			}
			// The content counter is bumped after every delete, whether or not the profile was
			// running.
			ProfileAdapter.updateProfileContentCounter(profileId);
			
			return affectedHosts;
		} catch (Exception e) {			
			String msg = "deleteScript: failed to deleteScript. script name: " + scriptName + " ,profile id:" + profileId;
			logger.error(msg, e);
			throw new TACApiException(msg, e);
		}
	}	


	/**
		 * Returns all transactions related to the given script	 
		 * @param scriptName
		 * @param profileName
		 * @return
		 * @throws TACApiException
		 */		
		public TransactionBean[] getScriptTransactions(String scriptName, String profileName) throws TACApiException {
			
			TransactionBean[] transactions = null;
			int profileId = 0;
			
			try {

				profileId = ProfilesAdapter.getProfileID(profileName);
				TopazScript script  = ProfileAdapter.getScript(scriptName, profileId, false, true);			
				TopazTransaction[] transArray = script.getScriptTransactions();
				int transactionsNumber = transArray.length;
				transactions = new TransactionBean[transactionsNumber];

				for(int i = 0; i < transactionsNumber; i++) {
						TransactionBean transaction = new TransactionBean();
						transaction.setName(transArray[i].getTransactionName( ));
						transaction.setTransactionDescription(transArray[i].getTransactionDescription());
						transaction.setApplicationBreakdown(transArray[i].isApplicationBreakdownAnalysis( ));
						transaction.setComponentBreakdown(transArray[i].isComponentBreakdownAnalysis( ));
						transaction.setTransactionBreakdown(transArray[i].isTransactionBreakdownAnalysis( ));
						transaction.setTransactionBreakdownError(transArray[i].isTransactionBreakdownErrorAnalysis( ));
						transaction.setTransactionRankFrom(transArray[i].getTransactionRankFrom());
						transaction.setTransactionRankTo(transArray[i].getTransactionRankTo());
						transaction.setTransactionTimeout(transArray[i].getTransactionTimeout());
						transaction.setId(transArray[i].getTransactionID());
						
						transactions[i] = transaction;
					}	
					return transactions;	 
			} catch (Exception e) {		
				String msg = "updateTransactions: failed to getScriptTransactions. script name: " + scriptName + " ,profile name:" + profileName ;
				logger.warn(msg, e);
				throw new TACApiException(msg, e);
		    }	
		}	
	
		/**
		 * Returns transaction breakdown attributes of the given script	 
		 * @param scriptName
		 * @param profileName
		 * @return
		 * @throws TACApiException
		 */		
		public boolean[] getTransactionBreakdown(String scriptName, String profileName) throws TACApiException {
			
			boolean[] trasBreak = new boolean[0];
			try {
				int profileId = ProfilesAdapter.getProfileID(profileName);
				TopazScript topazScript = ProfileAdapter.getScript(scriptName, profileId);
				
				if(topazScript != null){
					trasBreak = new boolean[4];
					TopazTransaction[] topazTransactions = topazScript.getScriptTransactions();
					// Only the first transaction's flags are reported, standing for the whole
					// script. A script with no transactions throws ArrayIndexOutOfBounds, which is
					// wrapped as TACApiException. A null script gives an empty array rather than
					// four values.
					trasBreak[0] = topazTransactions[0].isTransactionBreakdownAnalysis();
					trasBreak[1] = topazTransactions[0].isTransactionBreakdownErrorAnalysis();
					trasBreak[2] = topazTransactions[0].isComponentBreakdownAnalysis();
					trasBreak[3] = topazTransactions[0].isApplicationBreakdownAnalysis();
				}	
			}	
			catch (Exception e) {		
				String msg = "getTransactionBreakdown: failed to getTransactionBreakdown. script name: " + scriptName + " ,profile name:" + profileName ;		
				logger.warn(msg, e);
				throw new TACApiException(msg, e);	
			}		
			
			return trasBreak;
		}		
		
		/**
		 * return script id.
		 * @param scriptName
		 * @param profileName
		 * @return	 
		 */
		public int getScriptId(String scriptName, String profileName) throws TACApiException {
			int profileId = 0;
			try {
				profileId = ProfilesAdapter.getProfileID(profileName);
				TopazScript topazScript = ProfileAdapter.getScript(scriptName, profileId);
	
				return topazScript.getScriptID();
			} catch (Exception e) {		
				String msg = "getScriptId: failed to getScriptId Script name: " + scriptName + " ,profile name:" + profileName ;		
				logger.warn(msg, e);
				throw new TACApiException(msg, e);
			} 
			
		}
		
		/**
		 * Updates profile counter
		 * @param profileId
		 * @throws TACApiException
		 */
		protected void updateProfileCounterAfterScriptUpdate(int profileId) throws TACApiException {
			try{
				ProfileAdapter.updateProfileContentCounter(profileId);
			}
			catch(Exception e){
				
				String msg = "Failed updating profile counter profile: " + profileId;
				logger.warn(msg, e);
				throw new TACApiException(msg, e);
			}
		}
		
		private void internalUpdateHostScripts(int destProfileId, String[] scripts, String host, HashMap hostsWork) throws TACApiException
		{		
			try {				
			
				HostGroup[] groups = ProfileAdapter.getHostsWorkWithoutSchedules(destProfileId);
				HostGroup hostGroup = null;
	
				for(int i=0; i<groups.length; i++) {
					if(groups[i].getGroupName().equals(host)) {
						hostGroup = groups[i];
						break;
					}				
				}
	
				if(hostGroup != null) {	
					// The host's whole script list is replaced, not merged. Scripts not in the
					// given array are dropped from that host.
					hostGroup.setScriptList(scripts);
					ProfileAdapter.setHostWorkWithoutScheduleUpdate(destProfileId, hostGroup);
				}
				else		
	
					setScriptsHostsOnInactiveHosts(destProfileId, scripts, new String[]{host}, hostsWork);			
			}	
			catch (Exception e) {		
				String msg = "Failed setting profile scripts on hosts for profile and hosts " + destProfileId + " " + host;
					logger.warn(msg, e);
					throw new TACApiException(msg, e);
			}
		}

		
		/**
		 * Applies the given scripts on the given hosts of the destination profile.
		 * @param destProfileId
		 * @param scripts
		 * @param hosts
		 * @param hostsWork
		 */
		
		private void internalUpdateScriptsHosts(int destProfileId, String[] scripts, String[] hosts, HashMap hostsWork) throws TACApiException
		{
			String[] newHosts = setScriptsHostsOnWorkingHosts(destProfileId, scripts, hosts);
			setScriptsHostsOnInactiveHosts(destProfileId, scripts, newHosts, hostsWork);
		}
	
		/**
		 * Apply scripts on given hosts for working agents and remove those scripts from other agents.
		 * @param profileId
		 * @param scripts
		 * @param hosts
		 * @return the hosts that are not working. 
		 */
		private String[] setScriptsHostsOnWorkingHosts(int profileId, String[] scripts, String[] hosts) throws TACApiException{		
					
			// Every profile host group is visited. Groups not in hosts lose the given scripts, and
			// groups in hosts gain them. A group is saved only if its list changed.
			HashSet hostsSet = ArrayUtil.toSet(hosts);
			try {
				HostGroup[] groups = ProfileAdapter.getHostsWorkWithoutSchedules(profileId);
				for(int i=0; i<groups.length; i++) {
					
					boolean scriptListChanged = false;
	
					// remove scripts from not relevant hosts
					if(!hostsSet.contains(groups[i].getGroupName())) {
						for(int j=0; j<scripts.length; j++) {
							if(groups[i].isContainScript(scripts[j])) {
								groups[i].removeScript(scripts[j]);
								scriptListChanged = true;
							}
						}
					}
					else{  // apply scripts on relevant hosts				
	
						for(int j=0; j<scripts.length; j++) {
							if(!groups[i].isContainScript(scripts[j])) {
								groups[i].addScript(scripts[j]);
								scriptListChanged = true;
							}
						}
					}
					
					if(scriptListChanged) {
						ProfileAdapter.setHostWorkWithoutScheduleUpdate(profileId, groups[i]);
					}
														
					// Hosts matched to an existing group are removed here, so what remains are the
					// requested hosts with no group in the profile. The caller creates groups for
					// those.
					hostsSet.remove(groups[i].getGroupName());				
				}				
	
				// hosts in hostsSet are hosts that do not exist in the profileId when stopped								
				String[] newHosts = (String[])hostsSet.toArray(new String[hostsSet.size()]);
	
				
				return newHosts;
			}	
			catch (Exception e) {		
				String msg = "Failed setting profile scripts on hosts for profile and hosts "
					+ profileId + " " + ArrayUtil.arrayToString(hosts, ",");
					logger.warn(msg, e);
					throw new TACApiException(msg, e);
			}
		}
	
		/**
		 * Update inactive agents (not running) with given scripts and hosts
		 * @param destProfileId
		 * @param scripts
		 * @param hosts
		 * @param hostsWork
		 */
		private void setScriptsHostsOnInactiveHosts(int destProfileId, String[] scripts, String[] hosts, HashMap hostsWork) throws TACApiException {	
			try{
				for(int i=0; i<hosts.length; i++) {
					HostGroup hostGroup = null;
					HashMap hostWork = (HashMap) hostsWork.get(hosts[i]);
	
					if(hostWork == null) {					
						// A host with no template work gets a new group using the default group
						// name and a fixed default schedule.
						hostGroup = new HostGroup(hosts[i], ProfileAdapter.getDefaultHostGroupName(hosts[i]) ,scripts, "Every 15 minute(s), all week, all day", destProfileId);					
					}
					else {				
	
						// These keys must be present in the work map. A missing schedules list,
						// run step or timeout causes a NullPointerException, which is wrapped as
						// TACApiException.
						String groupName = (String) hostWork.get("G_NAME");
						String organization = (String) hostWork.get("ORGANIZATION_NAME");
						ArrayList schedulesArrayList = (ArrayList) hostWork.get("EXT_GROUP_SCHEDULES");
						BPMScheduleData[] schedules = (BPMScheduleData[]) schedulesArrayList.toArray(new BPMScheduleData[schedulesArrayList.size()]);				
						String runMode = (String) hostWork.get("G_RUN_MODE");				
						Integer step = (Integer) hostWork.get("G_RUN_STEP_SEC");				
						Integer workTimeout =	(Integer) hostWork.get("G_TASKS_TIMEOUT_SEC");
	
						hostGroup = new HostGroup(groupName, organization, scripts, schedules, destProfileId, runMode, step.intValue(), workTimeout.intValue());
					}
	
					ProfileAdapter.setHostWork(destProfileId , hostGroup);
	
				}
			}
			catch (Exception e) {		
				String msg = "Failed setting profile scripts on hosts for profile and hosts "
					+ destProfileId + " " + ArrayUtil.arrayToString(hosts, ",");
					logger.warn(msg, e);
					throw new TACApiException(msg, e);
			}
		}
		
		/*
		 * The following method verifies no script has a transaction with empty name.
		 */
		protected void checkTransactionNames(String[] transactions) throws UsageException {
			// A null entry or a name that is blank after trimming rejects the whole array. An
			// empty array passes.
			for(int i = 0; i < transactions.length; i++) {
				if (
					transactions[i] == null ||
					"".equals(transactions[i].trim())
				) {
					throw new ScriptMonitorUsageException(
						"Attempt to load a script with empty transaction name",
						"AA_ILLEGAL_TRANSACTION_NAME"
					);
				}
			}
		}
		
		/**
		 * return CRS script id.
		 * @param scriptName
		 * @param profileName
		 * @return
		 */
		public String getCrsScriptId(String scriptName, String profileName) throws TACApiException{
		    try{
		        int profileId = ProfilesAdapter.getProfileID(profileName);
		        TopazScript script  = ProfileAdapter.getScript(scriptName, profileId, false, false);
		        String crsUuId = script.getBpRepositoryID();
		        String crsId = "";
		        if (!StringUtils.isEmpty(crsUuId)) {
		            // The repository id has the form "project/id". Everything after the last slash
		            // is the id, for example "Proj/A/42" gives "42". With no slash, the whole
		            // string is returned.
		            int sepIndex = crsUuId.lastIndexOf('/');
		            crsId = crsUuId.substring(sepIndex+1);
		        }
		        return crsId;
		    }
		    catch(Exception e){
		        String msg = "Error in getCrsScriptId";
		        logger.error(msg, e);
		        throw new TACApiException(msg, e);
		    }
		}

      /**
       * return CRS script project name.
       * @param scriptName
       * @param profileName
       * @return
       */
      public String getCrsScriptProjectName(String scriptName, String profileName) throws TACApiException{
          try{
              int profileId = ProfilesAdapter.getProfileID(profileName);
              TopazScript script  = ProfileAdapter.getScript(scriptName, profileId, false, false);
              String crsUuId = script.getBpRepositoryID();
              String crsProjectName = "";
              if (!StringUtils.isEmpty(crsUuId)) {
              		int sepIndex = crsUuId.lastIndexOf('/');
              		// Everything before the last slash is the project, for example "Proj/A/42"
              		// gives "Proj/A". With no slash, lastIndexOf returns -1 and substring throws,
              		// which is wrapped as TACApiException.
              		crsProjectName = crsUuId.substring(0,sepIndex);
              }
              return crsProjectName;
          }
          catch(Exception e){
              String msg = "Error in getCrsScriptId";
              logger.error(msg, e);
              throw new TACApiException(msg, e);
          }
      }
  
		
		/**
		 * return CRS script version.
		 * @param scriptName
		 * @param profileName
		 * @return
		 */
		public String getCrsScriptVersion(String scriptName, String profileName) throws TACApiException{
		    try{
		        int profileId = ProfilesAdapter.getProfileID(profileName);
		        TopazScript script  = ProfileAdapter.getScript(scriptName, profileId, false, false);		    
		        String crsScriptId = script.getBpRepositoryID();
		        String crsScriptVersion = "";
		        if (!StringUtils.isEmpty(crsScriptId)) {
		            // The version of a repository-linked script is stored in its CRC field, as set
		            // by updateScriptCrsPropertiesInBacRepository.
		            crsScriptVersion = script.getScriptCRC();
		        }
		        return crsScriptVersion;
		    }
		    catch(Exception e){
		        String msg = "Error in getCrsScriptId";
		        logger.error(msg, e);
		        throw new TACApiException(msg, e);
		    }
		}

		/**
		 * Returns an array list of all CRS script IDs related to a specific profile
		 * @param profileName The name of the profile 
		 * @return An ArrayList object with all related CRS script IDs
		 * @throws TACApiException
		 */
		public ArrayList getProfileCrsScriptIds(String profileName) throws TACApiException{
			try{
				int profileId = ProfilesAdapter.getProfileID(profileName);
				ArrayList result = ProfileAdapter.getScriptCrsIds(profileId);
				return result;
			}
			catch(Exception e){
				String msg = "Error in getProfileCrsScriptIds";
				logger.error(msg, e);
				throw new TACApiException(msg, e);
			}
		}
		
		/**
		 * Uploads a CRS script to CRS project from BAC profile
		 * @param scriptName - script name
		 * @param profileName - profile name
		 * @param crsUrl - CRS URL
		 * @param crsProjectName - project name
		 * @param userName - user name
		 * @param password - password
		 * @param crsFolderId - folder ID to upload the script into
		 * @return CRS ID of script
		 */
		@SuppressWarnings("deprecation")
		public String uploadScriptFromBacToCentralRepository( String scriptName, 
		                                                       String profileName, 
		                                                       String crsUrl, String crsProjectName, String userName, String password,int crsFolderId) 
		                                                       throws TACApiException {
		
		    // A millisecond timestamp names a fresh temp folder, so two uploads started in the
		    // same millisecond would share one folder.
		    String scriptDirectoryBasePath = FileUtils.getSystemTempDir() + System.currentTimeMillis();
		    // Extraction happens outside the try blocks, so if it fails the temp directory is not
		    // deleted here.
		    TopazScript script = extractCrsScriptData(scriptName, profileName, scriptDirectoryBasePath);
		    String crsScriptType = null;
		    try{
		        crsScriptType = getCrsScriptType(scriptDirectoryBasePath);	
			    prepareScriptDataForUpload(crsScriptType, scriptDirectoryBasePath);
				
		    }
		    catch (Exception e){
		        deleteScriptExtractedDirectory(scriptDirectoryBasePath);
		        throw new TACApiException(e.getMessage(), e);
		    }
		    
		    RepositoryConnection crsConnection = null;
		    try
		    {
		        crsConnection = new PersistentRepositoryConnection(crsUrl);
				crsConnection.connect(crsProjectName, userName, password);
		    }
		    catch (Exception e)
		    {
		        deleteScriptExtractedDirectory(scriptDirectoryBasePath);
		        final String error = "Failed to connect to Central Repository. Reason: " + e.getMessage();
		        logger.warn(error);
		        throw new TACApiException(error, e);
		    }
		    
		    
		    Folder targetFolder = null;
		    FileSet fileSet = null;
		    try 
		    {
		        targetFolder = crsConnection.getFolder(crsFolderId);
		        fileSet = targetFolder.createFileSet(scriptName, crsScriptType);
		        fileSet.setContent(new File(scriptDirectoryBasePath));
		        fileSet.commitChange("Created by Monitor Administration during upload script to repository");
		        
		        // The uuid stored back in the profile is "project/id", the form that
		        // getCrsScriptId and getCrsScriptProjectName split apart.
		        String crsScriptId = new Integer(fileSet.getID()).toString();
		        String crsUuId = new StringBuffer().append(crsProjectName).append("/").append(crsScriptId).toString();

		        List verList = fileSet.getVersionList();
		        // The first entry of the version list is taken as the version just committed. Its
		        // label is saved as the script CRC.
		        FileSetVersion version1 = (FileSetVersion)verList.get(0); 
		        // Uploading the script again under its own name saves the new repository link and
		        // version in the profile.
		        updateScriptCrsPropertiesInBacRepository(script, profileName, crsUuId, version1.getLabel());

		        return crsScriptId;
		    }
		    catch (Exception e)
		    {
		        // A file set that was created but failed later is deleted so that no half-uploaded
		        // script is left in the repository. A failure to delete is only logged.
		        if (fileSet != null) {
		            try{
		                fileSet.delete();
		            }
		            catch (Exception ex){
		                logger.warn("Failed to delete unsuccessfully uploaded script from Central Repository");
		            }
		        }
		        final String error = "Failed to upload script to Central Repository from BAC Repository. Reason: " + e.getMessage(); 
		        logger.warn(error);
		        throw new TACApiException(error, e);
		    }
		    finally
		    {
		        deleteScriptExtractedDirectory(scriptDirectoryBasePath);
		        try
		        {
		            // crsConnection is non-null here, because a failure to connect throws before
		            // this try is entered.
		            crsConnection.disconnect();
		        }
		        catch (Exception e)
		        {
		            final String error = "Failed to disconnect from CRS while uploading script from BAC to CRS. Reason: " + e.getMessage();
		            logger.warn(error);
		        }
		    }
		}
		
		/**
		 * Extracts CRS script data from BAC repository to temporary directory
		 * @param String scriptName - script name
		 * @param String profileName - profile name
		 * @param String extractDirectoryName - directory to extract CRS script data to
		 * @return the extracted script
		 */
		private TopazScript extractCrsScriptData(
		        String scriptName, 
		        String profileName,
		        String extractDirectoryName) throws TACApiException {
		    	
		    TopazScript script = null;
		    try{
		          int profileId = ProfilesAdapter.getProfileID(profileName);	
		   		  ScriptPacker sp = new ScriptPacker();
		   	      script = ProfileAdapter.getScript(scriptName, profileId, true, false);
		   	      sp.extractFromString(script.getScriptData().toString(), extractDirectoryName);
		   	      return script;
		    }
		    catch(Exception e){
		        String msg = "Failed to extract script data from BAC repository";
		        logger.error(msg, e);
		        throw new TACApiException(msg, e);
		    }
		}
		
		/**
		 * Decides CRS script type
		 * @param String scriptDirectoryBasePath - extracted CRS script data directory
		 * @return CRS script type
		 */
		private String getCrsScriptType(String scriptDirectoryBasePath) throws TACApiException { 
		    
		    // Order matters: QuickTest requires both a .usr and a .tsp file, so it must be tested
		    // before the VuGen check, which accepts any .usr file. Swapping them would classify
		    // every QuickTest script as DB-TEST.
		    if (isQtpCrsScriptType(scriptDirectoryBasePath)) {
				return "QUICKTEST_TEST";
			}
		    if (isVugenCrsScriptType(scriptDirectoryBasePath)) {
		        return "DB-TEST";
		    }
		    if (isClientMonitorCrsScriptType(scriptDirectoryBasePath)) {
		        return "CLIENT_MONITOR";
		    }
		    
		    throw new TACApiException("Unknown CRS script type");
		}
		
		/**
		 * @param String extractDirectoryName - extracted CRS script data directory
		 * @return returns if extracted directory is of QUICKTEST_TEST type 
		 */
		
		private boolean isQtpCrsScriptType(String extractDirectoryName) { 
		    boolean isQtpType = false;
		    String usrPath = getPathBySuffix(extractDirectoryName, ".usr");
		    
		    if (StringUtils.isEmpty(usrPath)) {
		        return false;
		    }
		    
		    String tspPath = getPathBySuffix(extractDirectoryName, ".tsp");
		    
		    if (StringUtils.isEmpty(tspPath)) {
		        return false;
		    }
		    
		    return(isQtpType=true);
		}
		
		
		/**
		 * @param String extractDirectoryName - extracted CRS script data directory
		 * @return returns if extracted directory is of DB-TEST type 
		 */
		private boolean isVugenCrsScriptType(String extractDirectoryName) { 
		    boolean isVugenType = false;
		    String usrPath = getPathBySuffix(extractDirectoryName, ".usr");
		    
		    if (StringUtils.isEmpty(usrPath)) {
		        return false;
		    }
		    
		    return (isVugenType=true);			
		}
		
		/**
		 * @param String extractDirectoryName - extracted CRS script data directory
		 * @return returns if extracted directory is of CLIENT_MONITOR type 
		 */
		private boolean isClientMonitorCrsScriptType(String extractDirectoryName) { 
		    boolean isCmType = false;
			File dir = new File(extractDirectoryName);
			File[] allFiles = dir.listFiles();
			
			// Exactly one top-level entry in the extracted directory is taken as a client monitor
			// script. This check runs only after the .usr checks fail, so a lone directory holding
			// a .usr file is never classified here. listFiles returns null if the path is not a
			// readable directory, and that would surface as an exception rather than false.
			if  (allFiles.length != 1) {
			    return false;
			}
			
			return (isCmType=true);
		}
		
		/**
		 * @param String baseDirectory - extracted CRS script data directory
		 * @param String suffix - file name suffix
		 * @return returns path to file with specific suffix 
		 */
		private String  getPathBySuffix(String baseDirectory, String suffix) {
		    String retVal=null;
		    File dir = new File(baseDirectory);
			File[] allFiles = dir.listFiles();
	        // Depth-first search. The first match wins, whether it is found in a subdirectory or
	        // in a file of this directory, in whatever order listFiles returns entries. The suffix
	        // comparison ignores case, so "A.USR" matches ".usr". Returns null when nothing
	        // matches.
	        for (int i=0;i< allFiles.length;i++) {
				if (allFiles[i].isDirectory())
				{
				     retVal = getPathBySuffix(allFiles[i].getAbsolutePath(), suffix);   
				     // An empty or null result from a subdirectory does not stop the scan. Later
				     // siblings are still searched.
				     if (retVal!=null && retVal.length() > 0) {
				         break;
				     }
				}
				else{
				     if(allFiles[i].getName().toLowerCase().endsWith(suffix.toLowerCase())){
				         retVal = allFiles[i].getAbsolutePath();
				         break;
				     }
				}
			}
			
			return retVal;
		}
		
		private void updateScriptCrsPropertiesInBacRepository(TopazScript script, String profileName, 
		                                    String crsUuId, String crsScriptVersion) 
		                                         throws TACApiException
		{
		    try
		    {
				int profileId = ProfilesAdapter.getProfileID(profileName);
				script.setBpRepositoryID(crsUuId);
				script.setScriptCRC(crsScriptVersion);
				ProfileAdapter.uploadCrsScript(script.getScriptName(), script.getScriptData().toString(), script.getScriptCRC(), script.getBpRepositoryID(), profileId);
		    }
		    catch (Exception e)
		    {
		        final String error = "Failed to update link of the script to Central Repository. Reason: " + e.getMessage();
		        logger.error(error);
		        throw new TACApiException(error, e);
		    }
		}

		private void deleteScriptExtractedDirectory(String scriptDirectoryBasePath)
		{
		    try
		    {
		        FileUtils.deleteDirectory(scriptDirectoryBasePath);
		    }
		    catch (Exception e)
		    {
		        logger.warn("Enable to delete script temp directory: " + scriptDirectoryBasePath, e);
		    }
		}
		
		private void prepareScriptDataForUpload(String crsScriptType, String scriptDirectoryBasePath)
		        throws TACApiException 
		{
		    if (StringUtils.equals(crsScriptType, "CLIENT_MONITOR"))
		    {
		        try
		        {
					File dir = new File(scriptDirectoryBasePath);
					File[] allFiles = dir.listFiles();
					
					// Relies on getCrsScriptType having returned CLIENT_MONITOR, which means the
					// directory holds exactly one entry. The result of renameTo is not checked, so
					// a failed rename leaves the file under its old name without an exception.
					File cmScriptFile = allFiles[0];
					
					final String cmScriptNameWithObs = cmScriptFile.getCanonicalPath() + ".obs";
					
					File renamedFile = new File(cmScriptNameWithObs);
					cmScriptFile.renameTo(renamedFile);
		        }
		        catch (Exception e)
		        {
		            final String error = "Failed to prepare data for uploading from BAC to Central Repository. Reason: " + e.getMessage();
		            logger.error(error);
		            throw new TACApiException(error, e);
		        }
		    }
		}
}
