/*
 * Uploads observer scripts into a monitoring profile, downloads them back and reads their
 * transaction names. Both load methods follow the same sequence: parse transaction names from the
 * script file, validate them, detach the profile's old transactions that the new script no longer
 * names, pack and upload the script, save one transaction record per name, then update the profile
 * counter. Bare script names get the OBS_EXTENSION suffix when they are looked up in the
 * repository or when a downloaded file is renamed. Temporary copies and download directories are
 * deleted in finally blocks, and cleanup failures are only logged.
 */
package com.melsaro.topaz.admincenter.api.monitors.clientmonitor;

import com.melsaro.infra.utils.io.FileUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.ProfilesAdapter;
import com.melsaro.topaz.admincenter.adapters.scripts.ObserverScriptParser;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;
import com.melsaro.topaz.admincenter.api.deployment.TopazDeployment;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorUsageException;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.admincenter.common.UsageException;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazScript;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Executes script-related operations
 */
public class ClientMonitorScriptApi extends BaseScriptApi
{
    /**
     * Shared by the load methods to warn before rethrowing and to report directories that could
     * not be deleted during cleanup.
     */
    private static Log logger = LogFactory.getEasyLog(ClientMonitorScriptApi.class);
    /**
     * Appended to bare script names for repository lookups; downloadScript compares it in lower
     * case.
     */
    private static final String OBS_EXTENSION = ".obs";

    /**
     * Private, so instances come only from the factory method below.
     */
    private ClientMonitorScriptApi(TACClientsContext context){
	    super(context);
    }

    /**
     * Returns a fresh instance on every call; nothing is cached or shared between callers.
     */
    public static ClientMonitorScriptApi getClientMonitorScriptApi(TACClientsContext context)
    {
        return new ClientMonitorScriptApi(context);
    }


	/**
	 * Checks the profile's related script names, converted to a map by scriptArrayToHash, for an
	 * exact key match; any failure is wrapped in TACApiException.
	 */
	private boolean isScriptExists(int profileId, String scriptName) throws TACApiException {
		try {
			ArrayList allScripts = ProfileAdapter.getProfileRelatedScriptNames(profileId);
			HashMap allScriptMap =  ProfilesAdapter.scriptArrayToHash(allScripts);

			return allScriptMap.containsKey(scriptName);
		} catch (Exception e) {
			throw new TACApiException("Error in isScriptExists", e);
		}
	}

	/**
	 * Resaves the script's existing transactions minus those the upload still names, with each
	 * kept one flagged as no longer in the script. Example: old A, B, C and new names b, D give A
	 * and C saved with flag 0, while B is left for saveNewTransactions. Nothing is saved if the
	 * script is not in the profile or has no transactions.
	 */
	protected void removeExistingTransaction(int profileId, String scriptName, String[] scriptTransactionNames) throws TACApiException {
		try {
            if (isScriptExists(profileId, scriptName)) {
				TopazScript script = ProfileAdapter.getScript(scriptName, profileId, false, true);

				TopazTransaction[] oldTransactions = script.getScriptTransactions();
				if(oldTransactions != null && oldTransactions.length > 0){
					HashMap oldTransactionHash = new HashMap();

					for (int i = 0; i < oldTransactions.length; i++) {
						// The flag is cleared on every old transaction first, so whatever survives
						// the removal loop below is saved as absent from the script.
						oldTransactions[i].setExistInScript(0);
						oldTransactionHash.put(oldTransactions[i].getTransactionName().toLowerCase(), oldTransactions[i]);
					}

					// Both sides are lower-cased, so a rename that only changes letter case still
					// matches the old transaction.
					for(int i=0;i<scriptTransactionNames.length;i++){
						oldTransactionHash.remove(scriptTransactionNames[i].toLowerCase());
					}
					ProfileAdapter.saveTransactions(profileId, (TopazTransaction[]) oldTransactionHash.values().toArray(new TopazTransaction[0]), scriptName);
				}
            }
		} catch (Exception e) {
			throw new TACApiException("Eror in removeExistingTransaction", e);
		}
	}

	/**
	 * Builds one record per uploaded name in input order, reusing a profile transaction with the
	 * same lower-cased name or creating one with default thresholds. Defaults are scaled by 1000,
	 * so a default of 4 is stored as 4000.
	 */
	protected void saveNewTransactions(int profileId, String scriptName, String[] scriptTransactionNames, boolean isTransactionBreakdown,
								boolean isTransactionBreakdownError, boolean isComponentBreakdown, boolean isApplicationBreakdown) throws TACApiException {
		try {
			//read default values
			int thresholdGood = ScriptHelper.Thresholds.getDefaultThresholdGood() * 1000 ;
			int thresholdPoor = ScriptHelper.Thresholds.getDefaultThresholdPoor() * 1000;
			int timedOutThreshold = ScriptHelper.Thresholds.getDefaultThresholdTimedOut() * 1000;

			// Keyed across the whole profile rather than this script, so a same-named transaction
			// from another script is reused. If two names collide, the later one wins.
			Map prfileExistingTransactions = new HashMap();
			TopazTransaction[] oldTransactions = ProfileAdapter.getProfileTransactions(profileId);

			for (int i = 0; i < oldTransactions.length; i++) {
				prfileExistingTransactions.put(oldTransactions[i].getTransactionName().toLowerCase(),oldTransactions[i]);
			}

			// This temporary object exists only to turn the flags into the combined analysis
			// integer used for new transactions. Snapshot-on-error is passed as false.
			TopazTransaction tx = new TopazTransaction();
			boolean isSnapshoOnError = false;
			tx.setAnalysis(true,isTransactionBreakdown,isTransactionBreakdownError,isComponentBreakdown,isSnapshoOnError,isApplicationBreakdown);
			int analysis = tx.getTransactionAnalysis();

			TopazTransaction[] transactionToSave = new TopazTransaction[scriptTransactionNames.length];
			for(int i=0;i<scriptTransactionNames.length;i++){
				String tranName = scriptTransactionNames[i];
				if(prfileExistingTransactions.containsKey(tranName.toLowerCase())){
					// Reused transactions get their analysis flags reset but keep their stored
					// thresholds.
					transactionToSave[i] =(TopazTransaction)prfileExistingTransactions.get(tranName.toLowerCase()) ;
					transactionToSave[i].setAnalysis(true,isTransactionBreakdown,isTransactionBreakdownError,isComponentBreakdown,isSnapshoOnError,isApplicationBreakdown);
				}
				else {
					// New records get id 0, the combined analysis value and the default
					// thresholds, and are marked as present in the script.
					TopazTransaction tran = new TopazTransaction(profileId, 0, tranName, analysis, thresholdGood, thresholdPoor, timedOutThreshold);
					tran.setExistInScript(1);
					transactionToSave[i] = tran;
				}
			}

			ProfileAdapter.saveTransactions(profileId, transactionToSave, scriptName);
		} catch (Exception e) {
			throw new TACApiException("Error in saveNewTransactions", e);
		}
	}


    /**
     * returns the transaction names of the script.
     * @param path the full pathname of the observer script
     * @return List of transaction names
     */
    public List getTransactionNames(String path) throws TACApiException {
        // Arrays.asList returns a fixed-size view, so callers that add or remove entries get
        // UnsupportedOperationException. An IOException keeps its message when it is wrapped.
        try {
            return Arrays.asList(ObserverScriptParser.getTransactionNamesFromScript(path));
        }
        catch (IOException e) {
        	throw new TACApiException(e.getMessage(), e);
        }
    }


    /**
     * Returns the id assigned by uploadScript. Profile changes happen only after the names pass
     * validation and the non-empty check. Transactions detached before a later failure are not
     * restored here.
     */
    public int loadScript(String scriptName, File scriptFile, String profileName, 
    		boolean isTransactionBreakdown, boolean isTransactionBreakdownError, 
    		boolean isComponentBreakdown, boolean isApplicationBreakdown)
    	throws TACApiException
    {
        File tmpFile = null;
        try {
            int profileId = ProfilesAdapter.getProfileID(profileName);
            
            // On a TMS deployment the file argument is ignored and the script is fetched from the
            // repository by name plus the suffix.
            boolean isTMS = TopazDeployment.getInstance().isTMS();
            if (isTMS) {
            	scriptFile = this.getScriptFile(scriptName + OBS_EXTENSION);
            }
            if(scriptFile == null) {
            	throw new TACApiException("loaded file is null");
            }
            
    	    // The script is processed from a temporary copy, and the copy's whole parent directory
    	    // is removed in the finally block.
    	    tmpFile = this.renameAndCopyFileToTmpDirectory(scriptName, scriptFile);
    	    String[] transactionNames = ObserverScriptParser.getTransactionNamesFromScript(tmpFile.getCanonicalPath());

			// Validation runs before the empty check, so bad names are rejected before anything in
			// the profile changes.
			checkTransactionNames(transactionNames);
			if (transactionNames.length == 0) {
				throw new ScriptMonitorUsageException("No transactions found", "AA_SCRIPT_MONITOR_UPLOADED_SCRIPT_DOES_NOT_CONTAIN_TRANSACTIONS");
			}

            // Must run before saveNewTransactions, which would otherwise see the stale
            // transactions as current.
            removeExistingTransaction(profileId, scriptName, transactionNames);

            ScriptPacker scriptPacker = new ScriptPacker();
            scriptPacker.loadFiles(tmpFile);
            String scriptData = scriptPacker.getFormatedString();
            // The hash is computed from the files loaded into the packer and stored with the
            // packed data.
            String scriptCRC = scriptPacker.hash();
            int scriptId = ProfileAdapter.uploadScript(scriptName, scriptCRC, scriptData, profileId);
    	      
            saveNewTransactions(profileId, scriptName, transactionNames, isTransactionBreakdown, isTransactionBreakdownError, isComponentBreakdown, isApplicationBreakdown);
    	    updateProfileCounterAfterScriptUpdate(profileId);

            return scriptId;
        } 
        catch (UsageException e) {
        	String msg = "uploadScript: failed to upload script due to problems in the script. possible reasons: script was given an illegal name, " +
            	"script is not packed correctly or script has one or more transactions with empty name." +
            	"script name: " + scriptName + " ,profile name:" + profileName;
               
        	// Rethrown unchanged so callers keep the usage-error type. These catches run in order:
        	// usage errors, then API errors, then everything else wrapped.
        	logger.warn(msg, e);
        	throw e;

        }
        catch (TACApiException e) {
        	String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
        		"script name: " + scriptName + " ,profile name:" + profileName;
        	logger.warn(msg, e);
        	throw e;
        }
        catch (Exception e) {
            String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
            	"script name: " + scriptName + " ,profile name:" + profileName;
            logger.warn(msg, e);
            // Any other exception is wrapped with the same system-problem message, so callers only
            // see TACApiException or UsageException.
            throw new TACApiException(msg, e);
        }
        finally {
        	// Deletes the parent directory of the temporary copy. Failures are only logged, so the
        	// method's return value or original exception is not replaced.
        	try {
	            if (tmpFile != null) {
	        		FileUtils.deleteDirectory(tmpFile.getParentFile());
	            }
        	}
        	catch(Exception e) {
        		if (logger.isWarnEnabled()) {
        			logger.warn("Can't delete directory: " + tmpFile.getParentFile().getAbsolutePath());
        		}
        	}
        }
    }

    /**
     * Get all the scripts in the TMS repository.
     * @return the observer scripts in the repository
     * @throws TACApiException if the scripts cannot be retrieved
     */
    public ScriptContext[] getRepositoryScripts() throws TACApiException {
    	// types = observer = 4
    	return super.getRepositoryScripts(4);
    }


    /**
     * The caller passes a bare name, and the suffix is added before the base lookup.
     */
    public ScriptContext getRepositoryScript(String scriptName) throws TACApiException {
    	return super.getRepositoryScript(scriptName+OBS_EXTENSION);
    }

    /**
     * On TMS the base call gets the suffixed name and its result is returned directly. Otherwise
     * the base call yields a folder, which is searched for a file named exactly scriptName; the
     * method returns null if there is no such file.
     */
    public File downloadScript(String scriptName, File destFolder, String profileName) throws TACApiException
    {
    	if (TopazDeployment.getInstance().isTMS()) {
        	scriptName += OBS_EXTENSION;
    		return super.downloadScript(scriptName, destFolder, profileName);
    	}
    	
    	destFolder = super.downloadScript(scriptName, destFolder, profileName);
    	 
      	//find the file in the dir
    	File scriptFile = null;
    	File[] files = destFolder.listFiles();
    	for (int i=0; i<files.length; i++) {
    		if (files[i].getName().equals(scriptName)) {
    			scriptFile  = files[i];
    			break;
    		}
    	}
        
    	//rename the file to have .obs extension
		if ((scriptFile !=  null)) {
	    	// The check is case-insensitive, so "report" becomes "report.obs" while "report.OBS"
	    	// is left as is.
	    	if (!scriptFile.getName().toLowerCase().endsWith(OBS_EXTENSION)) {
	    		File renamedFile = new File(scriptFile.getAbsolutePath() + OBS_EXTENSION);
	    		scriptFile.renameTo(renamedFile);
	    		scriptFile = renamedFile;
	    	}
    	}
    	
    	return scriptFile;
    }

	/**
	 * Reads the repository copy named with the suffix, copies it to a temporary directory and
	 * parses it. Every failure, including a missing file, is wrapped with the script name.
	 */
	public String[] getNewScriptTransactions(String scriptName) throws TACApiException {
		File scriptFile = null;
	    try {
	    	scriptFile = this.getScriptFile(scriptName + OBS_EXTENSION);
            if (scriptFile == null) {
                throw new TACApiException("loaded file is null");
            }
    	    
            File tmpFile = this.renameAndCopyFileToTmpDirectory(scriptName, scriptFile);
            
            String[] transactionNames = ObserverScriptParser.getTransactionNamesFromScript(tmpFile.getCanonicalPath());
            return transactionNames;
		} catch (Exception ex) {
			throw new TACApiException("could not get new transactions from " + scriptName, ex);
		}
	}


    /**
     * The CRS variant takes the script from an already downloaded directory and uploads it with a
     * version and a combined identifier instead of a hash. The steps otherwise match loadScript.
     */
    public int loadCrsScript(File scriptDownloadedDir, String scriptName, String crsScriptId, String crsScriptVersion, 
    						 String crsProjectName, String profileName, boolean isTransactionBreakdown, boolean isTransactionBreakdownError, 
    						 boolean isComponentBreakdown, boolean isApplicationBreakdown)
    	throws TACApiException
    {
        File scriptFile = null;
        try {
        	int profileId = ProfilesAdapter.getProfileID(profileName);

    	    scriptFile = this.findObsFile(scriptName, scriptDownloadedDir);
    	    String[] transactionNames = ObserverScriptParser.getTransactionNamesFromScript(scriptFile.getCanonicalPath());
    	    
    	    //validate Names
		    checkTransactionNames(transactionNames);
		    
			if (transactionNames.length == 0) {
				throw new ScriptMonitorUsageException("No transactions found", "AA_SCRIPT_MONITOR_UPLOADED_SCRIPT_DOES_NOT_CONTAIN_TRANSACTIONS");
			}

		    removeExistingTransaction(profileId, scriptName, transactionNames);
    
            ScriptPacker scriptPacker = new ScriptPacker();
            scriptPacker.loadFiles(scriptFile);
            String scriptData = scriptPacker.getFormatedString();
            // For example, project "Sales" and id "42" give "Sales/42".
            String crsScriptUuId =  crsProjectName + "/" + crsScriptId;
            
            int scriptId = ProfileAdapter.uploadCrsScript(scriptName, scriptData, crsScriptVersion, crsScriptUuId, profileId);
     	    
            saveNewTransactions(profileId, scriptName, transactionNames, isTransactionBreakdown, isTransactionBreakdownError, isComponentBreakdown, isApplicationBreakdown);
   	    	    
    	    updateProfileCounterAfterScriptUpdate(profileId);
    	    
            return scriptId;
        } 
        catch (UsageException e) {
        	String msg = "uploadScript: failed to upload script due to problems in the script. possible reasons: script was given an illegal name, " +
            	"script is not packed correctly or script has one or more transactions with empty name." +
            	"script name: " + scriptName + " ,profile name:" + profileName;
        	logger.warn(msg, e);
        	throw e;
        }
        catch (TACApiException e) {
        	String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
        		"script name: " + scriptName + " ,profile name:" + profileName;
        	logger.warn(msg, e);
        	throw e;
        }
        catch (Exception e) {
            String msg = "uploadScript: failed to upload Script due to problems in the system. possible reasons: no palce in file system, memory problem or full database. " +
            	"script name: " + scriptName + " ,profile name:" + profileName;
            logger.warn(msg, e);
            throw new TACApiException(msg, e);
        }
        finally {
           	try {
           		// Deletes the caller's download directory itself, not a copy, so the caller must
           		// not reuse it after this call.
           		com.melsaro.util.io.FileUtils.deleteDirectory(scriptDownloadedDir.getCanonicalPath());
        	}
        	catch(Exception e) {
        		if (logger.isWarnEnabled()) {
        			logger.warn("Enable to delete script temp directory: " + scriptDownloadedDir.getAbsolutePath(), e);
        		}
        	}
        }
    }
    
    
    /**
     * Looks for the file in two places in order: directly under the directory, then in a
     * subdirectory named after the script. For script "s" in "d", it tries "d/s" and then "d/s/s".
     */
    private File findObsFile(String scriptName, File scriptDownlodedDir) throws TACApiException {
    	File scriptFile = null;
    	File obsFile = null;
    	try {
    		//first look for the script directly under the download dir: "dir/scriptName"
    		obsFile = new File(scriptDownlodedDir.getCanonicalPath() + File.separator + scriptName);
    		if(obsFile.exists()) {
    			scriptFile = obsFile;
    		}
    		else {
	    		//otherwise look for it inside a sub dir named after the script: "dir/scriptName/scriptName"
	        	obsFile = new File(scriptDownlodedDir.getCanonicalPath() + File.separator + scriptName + File.separator + scriptName);
	    		if(obsFile.exists()) {
	    			scriptFile = obsFile;
	    		}
	    		
    		}

    		// When neither path exists this exception is thrown and then rewrapped by the catch
    		// below with a "Failed to get script file" prefix.
    		if(scriptFile == null) {
    			throw new TACApiException("Loaded script file from Central Repository is null");
    		}
    		
    		return scriptFile;
    	}
    	catch(Exception e) {
    		throw new TACApiException("Failed to get script file. Reason: " + e.getMessage(), e);
    	}
    }
}
