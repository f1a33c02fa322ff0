/*
 * Manages single URL monitors in a profile. Each monitor is a script named "SelfServ", the profile
 * id, an underscore and the monitor name, and it is paired with one profile transaction that has
 * the monitor's name. Create and update build the script from a template in a per-user temp
 * directory, pack and upload it, save the matching transaction and then set the script's hosts.
 * uploadScript stops a running profile around these steps and restarts it afterwards. Reads go the
 * other way: script names are mapped back to monitor names, and a URLMonitorBean is filled from
 * the profile's transaction map and the script's run-time settings.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.UserAdapter;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptRunTimeSettings;
import com.melsaro.topaz.admincenter.api.monitors.ScriptAgentProfileApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.profile.TopazTransaction;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptPacker;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.util.io.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class URLMonitorApi extends BaseScriptApi {
	
	private static Log logger = LogFactory.getEasyLog(URLMonitorApi.class);
	/**
	 * Character class used by matchSpecialCharacters: a monitor name that contains any one of
	 * these characters is rejected when createUrlMonitorBean reads a bean back.
	 */
	private static final String SPECIAL_CHARACTERS = "[\\x20\\x22\\x23\\x24\\x25\\x26\\x27\\x28\\x29\\x2A\\x2B\\x2C\\x2E\\x2F\\x3A\\x3B\\x3C\\x3E\\x3F\\x40\\x5B\\x5C\\x5D\\x5E\\x60\\x7B\\x7C\\x7D\\x7E]";

	public URLMonitorApi(TACClientsContext context) {
		super(context);
	}

	/**
	 * Not supported for URL monitors: every call throws a RuntimeException, not a TACApiException.
	 */
	public ScriptContext[] getRepositoryScripts() throws TACApiException {
		throw new RuntimeException("Unsuported method");
	}

	/**
	 * Single URL scripts are told apart from other scripts only by the "SelfServ" prefix, which
	 * monitorNameToScriptName and URLMonitorBean.getScriptName both add.
	 */
	public static boolean isSingleURLScript(String scriptName) {
		return scriptName.startsWith("SelfServ");
	}

	/**
	 * Profile 12 and monitor "Home" give "SelfServ12_Home". URLMonitorBean.getScriptName uses the
	 * same format, so the two must change together.
	 */
	private static String monitorNameToScriptName(int profileId, String monitorName) {
		StringBuffer sbScriptName = new StringBuffer(100);
		sbScriptName.append("SelfServ").append(profileId).append("_")
				.append(monitorName);
		return sbScriptName.toString();
	}

	/**
	 * Reverses monitorNameToScriptName by keeping everything after the first underscore, so
	 * "SelfServ12_My_Page" gives "My_Page". With no underscore, indexOf gives -1 and the whole
	 * string is returned.
	 */
	private static String scriptNameToMonitorName(String script) {
		return script.substring(script.indexOf("_") + 1);
	}

	/**
	 * The profile id lookup runs outside the try, so its TACApiException reaches the caller as is.
	 * Inside the try, the result is true only when a transaction has this name (case ignored) and
	 * is marked as existing in at least one script. Any failure in the lookup or the loop is
	 * wrapped with both names.
	 */
	public boolean isTranRunsInProfile(String transName, String profileName)
			throws TACApiException {

		ActiveAgentProfileApi profileApi = ActiveAgentProfileApi
				.getProfileApi(getContext());
		int profileId = profileApi.getProfileID(profileName);

		try {
			TopazTransaction[] trans = ProfileAdapter
					.getProfileTransactions(profileId);
			for (int i = 0; i < trans.length; i++) {
				TopazTransaction tran = trans[i];
				if ((tran.getExistInScript() > 0)
						&& (tran.getTransactionName().equalsIgnoreCase(transName)))
					return true;
			}
			return false;
		} catch (Exception e) {
			throw new TACApiException("Error occurred while checking " +
					"whther transaction name:" + transName + " exists in one of " +
					"the scripts associated with profile name:"+profileName, e);
		}
	}

	/**
	 * Passes 0 as the transaction id, while update passes the id it finds by alias.
	 */
	public void createURLMonitor(URLMonitorBean bean) throws Exception{
		// Upload a new script
		uploadScript(bean, 0);
		
        // Runs after uploadScript and uses the bean's script name, which is built from the same
        // profile id and alias that the upload used.
        updateScriptHosts(bean.getScriptName(), bean.getHosts(), bean.getProfileName());
	}

	public void updateURLMonitor(URLMonitorBean bean) throws Exception {
		// If no transaction matches the alias exactly, -1 is passed on to the upload and to
		// saveTransaction.
		uploadScript(bean, getTransactionIdFromAliasName(bean));
		
		updateScriptHosts(bean.getScriptName(), bean.getHosts(), bean.getProfileName());
	}

	/**
	 * The temporary bean is used only to derive the script name from profile id and alias. Every
	 * transaction with exactly this name is marked as not in a script, but only the last match is
	 * saved. The returned array is whatever deleteScript returns.
	 */
	public String[] deleteURLMonitor(String aliasName, int profileId) throws Exception {
		URLMonitorBean bean = new URLMonitorBean();
		bean.setProfileId(profileId);
		bean.setAlias(aliasName);
		String scriptName = bean.getScriptName();
		TopazTransaction[] trans = ProfileAdapter.getProfileTransactions(profileId);
		TopazTransaction tx = null;
		for(int i = 0; i < trans.length; i++) {
			if(trans[i].getTransactionName().equals(aliasName)) {
				trans[i].setExistInScript(0);
				tx = trans[i];
			}
		}
		// With no matching transaction, nothing is saved or deleted and the error is logged before
		// it is thrown.
		if(tx == null) {
			String msg = "Trying to delete single URL Monitor name="+scriptName+
				" but transaction name="+aliasName+" not found.";
			logger.error(msg);
			throw new Exception(msg);
		}
		ProfileAdapter.saveTransactions(profileId,
										new TopazTransaction[]{tx},
										scriptName);
		return deleteScript(scriptName,profileId);
	}

	/**
	 * Keeps only the profile's SelfServ script monitors and returns their monitor names. The
	 * HashSet drops duplicates, and the order of the result is not defined.
	 */
	public String[] getSingleUrlMonitorList(String profileName) throws Exception {
		HashSet result = new HashSet();
		ScriptAgentProfileApi profileApi = ScriptAgentProfileApi.getScriptAgentProfileApi(getContext());
		String[] scripts = profileApi.getScriptMonitorsNames(profileName);
		for(int i = 0; i < scripts.length; i++) {
			if(isSingleURLScript(scripts[i])) {
				result.add(scriptNameToMonitorName(scripts[i]));
			}
		}
		return (String[]) result.toArray(new String[result.size()]);
	}

	/**
	 * Reads the profile's transactions once and shares that map across every bean built. Names in
	 * scriptNames without the SelfServ prefix are skipped.
	 */
	public URLMonitorBean[] getSingleURLBeansFromScriptList(String profileName,
				String[] scriptNames) throws Exception {
		ArrayList result = new ArrayList();
		Map mpTrans = getProfileTransactions(profileName);
		for(int i = 0; i < scriptNames.length; i++) {
			if(isSingleURLScript(scriptNames[i])) {
				String singleUrlName = scriptNameToMonitorName(scriptNames[i]);
				URLMonitorBean bean = createUrlMonitorBean(profileName, singleUrlName,
													mpTrans);
				result.add(bean);
			}
		}
		return (URLMonitorBean[]) result.toArray(new URLMonitorBean[result.size()]);
	}
	
	/**
	 * Single-monitor entry point: it fetches a new transaction map on each call.
	 */
	public URLMonitorBean createUrlMonitorBean(String profileName, 
				String singleUrlName) throws Exception {
		Map transactions = getProfileTransactions(profileName);
		return createUrlMonitorBean(profileName, singleUrlName, transactions);
	}
	
	private URLMonitorBean createUrlMonitorBean(String profileName,
										String singleUrlName,
										Map transactionsMap) throws Exception {
		ScriptAgentProfileApi profileApi = 
			ScriptAgentProfileApi.getScriptAgentProfileApi(getContext());
		// The id is needed to rebuild the script name, e.g. "SelfServ12_Home", for the hosts and
		// run-time settings lookups.
		int profileId = profileApi.getProfileID(profileName);
		String scriptName = monitorNameToScriptName(profileId, singleUrlName);
		
		URLMonitorBean bean = new URLMonitorBean();

        // A name with any special character is refused before any transaction data is read.
        if(matchSpecialCharacters(singleUrlName,SPECIAL_CHARACTERS))
        {
            throw new TACApiException("Illegal Characters in Transaction Name "+singleUrlName);
        }
        bean.setAlias(singleUrlName);
        // The map is keyed by exact transaction name, so the alias has to match in case as well.
        if(!transactionsMap.containsKey(bean.getAlias()))
        {
        	throw new Exception("Unexpected exception occurred where transaction name:"
        			+bean.getAlias()+" not found in profie name:"+profileName);
        }
        bean.setHosts(getScriptHosts(scriptName, profileName));
        TopazTransaction tran = (TopazTransaction)(transactionsMap.get(bean.getAlias())); 
        bean.setDescription(tran.getTransactionDescription());
        bean.setURL(tran.getSingleURLTransactionURL());
        bean.setEnableBreakdowns(tran.isTransactionBreakdownAnalysis());
        bean.setEnableJ2EEBreakdowns(tran.isApplicationBreakdownAnalysis());
        bean.setPerformComponentBreakdown(tran.isComponentBreakdownAnalysis());
        bean.setReportAdditionalError(tran.isTransactionBreakdownErrorAnalysis());
        
        // Stored values are milliseconds and the bean holds seconds, e.g. 2500 becomes 2.5.
        // uploadScript multiplies by 1000 again on the way back.
        bean.setThresholdFrom(tran.getTransactionRankFrom()/(float)1000.0);
        bean.setThresholdTo(tran.getTransactionRankTo()/(float)1000.0);
        bean.setTimedOut(tran.getTransactionTimeout()/(float)1000.0);

        // Text check counts as on only when check text is stored; otherwise the bean keeps its
        // defaults (empty text, check off).
        if(tran.getTextCheckData() != null && tran.getTextCheckData().length() > 0)
        {
        	bean.setUseTextCheck(true);
        	// Flag values 0 and 1 are read as a web_reg_find check, with 1 meaning the text must
        	// exist. Larger values are decoded as the bit mask built by
        	// URLMonitorBean.getTextCheckFlag.
        	if(tran.getTextCheckFlag() <= 1)
        	{
        		bean.setUseWebRegFind(true);
        		bean.setTextExists(tran.getTextCheckFlag() == 1 );
        	} 
        	else 
        	{
        		bean.setUseWebRegFind((tran.getTextCheckFlag() & ScriptHelper.TextCheckMask.USE_WEB_REG_FIND) > 0);
        		bean.setTextExists((tran.getTextCheckFlag() & ScriptHelper.TextCheckMask.EXISTS_IN_PAGE) > 0);
        	}
        	bean.setTextCheck(tran.getTextCheckData());
        }

        // Authentication counts as on only when a user name is stored; the password is copied
        // along with it.
        if(tran.getUrlUser() != null && tran.getUrlUser().length() > 0)
        {
        	bean.setUseAuthentication(true);
        	bean.setAuthName(tran.getUrlUser());
        	bean.setAuthPass(tran.getUrlPasswd());
        }
        
        ScriptHelper sHelper = new ScriptHelper();
        // Run-time settings are read as the super user. The modem speed is kept only when
        // emulation is on and is 0 otherwise, which matches the rule that
        // getURLMonitorAsEncodedString uses on upload, where 0 means off.
        ScriptRunTimeSettings sRTStt = sHelper.getScriptRTSettings(scriptName, 
        		UserAdapter.getSuperUserID(), profileApi.getProfileID(profileName), null);
        
        int modemSpeed = 0;
        if(sRTStt.getUseModemSpeed())
        {
            modemSpeed = sRTStt.getModemSpeed();
        }
        bean.setModemSpeed(modemSpeed);
        return bean;
	}
	
	/**
	 * Compiles the pattern on each call; find() succeeds on the first matching character anywhere
	 * in source.
	 */
	private boolean matchSpecialCharacters(String source, String pattern)
    {
        Pattern p = Pattern.compile(pattern);     
        Matcher m = p.matcher(source);
        return m.find();
    }
	
	/**
	 * Looks at the configuration of the scripts transaction and determines if
	 * there is any reason to prevent a copy from the source profile.
	 * 
	 * @param sourceProfileId
	 * @param targetBean
	 * @return 1 if the target is the source profile, 4 if the transaction
	 *         already runs in the target profile, otherwise 0
	 * @throws Exception
	 */
	public int getCopyValidation(int sourceProfileId, URLMonitorBean targetBean)
		throws Exception {
		// The same-profile check comes first, so a copy into the source profile returns 1 even
		// when the transaction also runs there.
		if(targetBean.getProfileId() == sourceProfileId) {
			return 1;
		} else if(isTranRunsInProfile(targetBean.getAlias(), targetBean.getProfileName())) {
			return 4;
		} else {
			return 0;
		}
	}
	
	/**
	 * Uses a scratch TopazTransaction only to pack the bean's checkbox choices into one analysis
	 * value. The leading true is passed for every monitor.
	 */
	private int getScriptAnalysis(URLMonitorBean bean) {
		TopazTransaction tx = new TopazTransaction();
		tx.setAnalysis(true, bean.isEnableBreakdowns(),
				bean.isReportAdditionalError(),bean.isPerformComponentBreakdown(),
				bean.isReportSnapshoOnError(), bean.isEnableJ2EEBreakdowns());
		return tx.getTransactionAnalysis();
	}
	
	/**
	 * The steps run in a fixed order: clear the temp directory, copy the template in, write the
	 * action file, the transaction list and the run-time settings, then pack and hash the files
	 * and clear the directory again. Packing must come last so that the hash and content include
	 * every edit.
	 */
	private URLScriptContent getURLMonitorAsEncodedString(URLMonitorBean bean)
			throws Exception {
		// Prepare script in a temp place
		int profileId = bean.getProfileId();
		String topazRoot = TopazConfiguration.getTopazHome();
		// Get the actual script template path
		String urlBaseScriptsPath = topazRoot
				+ ScriptHelper.URL_TEMPLATE_SCRIPT_PATH;
		// Get the directory where the temp script file/files should be created
		StringBuffer sbScriptPath = new StringBuffer(topazRoot);
		// The temp directory is the Topaz home, then the temp scripts path, then the current
		// user's id.
		sbScriptPath.append(ScriptHelper.TEMP_SCRIPTS_PATH).append(
				getContext().getUserID());

		// Empty the temp directory. 
		FileUtils.emptyDirectory(sbScriptPath.toString());
		// Copy form path to the temp places
		FileUtils.copyDirectory(urlBaseScriptsPath, sbScriptPath.toString());

		// Create ScriptHelper entity.
		ScriptHelper sHelper = new ScriptHelper();
		// Build the Action1 file (with content reflecting the given parameters)
		// in the temp script directory
		int textCheckFlag = bean.getTextCheckFlag();
		// The action file gets the bean's URL, alias, credentials and the text check mask from
		// getTextCheckFlag.
		sHelper.createSelfServAction1File(sbScriptPath.toString(), 
											bean.getURL(), 
											bean.getAlias(),
											bean.isUseAuthentication(), 
											bean.getAuthName(), 
											bean.getAuthPass(),
											bean.isUseTextCheck(),
											textCheckFlag,
											bean.getTextCheck());
		
		String scriptName = monitorNameToScriptName(profileId, bean.getAlias());
		String[] txArr = new String[] {bean.getAlias()};
		// The script's transaction list holds exactly one entry, the alias, which ties the script
		// to the transaction that saveTransaction stores.
		sHelper.updateTransactionList(sbScriptPath.toString(), txArr, scriptName);

		// Update runtime settings
		ScriptRunTimeSettings sRTSettings = new ScriptRunTimeSettings();
		sRTSettings.setScriptName(scriptName);
		sRTSettings.setUseCustomModemSpeed(false);
		// A modem speed of 0 turns emulation off; any other value turns it on at that speed.
		if (bean.getModemSpeed() == 0) {
			sRTSettings.setUseModemSpeed(false);

		} else {
			sRTSettings.setUseModemSpeed(true);
			sRTSettings.setModemSpeed(bean.getModemSpeed());
		}
		sHelper.updateRuntimeSettings(sbScriptPath.toString(), scriptName,
				profileId, sRTSettings);

		// Encode the temp directory
		ScriptPacker sp = new ScriptPacker();
		sp.loadFiles(sbScriptPath.toString());

		URLScriptContent monitor = new URLScriptContent();
		monitor.setScriptName(scriptName);
		monitor.setScriptHash(sp.hash());
		monitor.setScriptEncodedContent(sp.getFormatedString());
		
		// Cleared only on success; if an earlier step throws, the files stay until the next call
		// empties the directory first.
		FileUtils.emptyDirectory(sbScriptPath.toString());
		return monitor;
	}

	public int getNumberOfURLMonitorsInProfile(String profileName) throws TACApiException {
		ScriptAgentProfileApi profileApi = ScriptAgentProfileApi
												.getScriptAgentProfileApi(getContext());
		// Delegates the count of active URL transactions to the script agent profile API.
		return profileApi.getActiveProfileURLTransactions(profileName);
	}

	/**
	 * Exact-case search of the profile's transactions, passing true as the adapter's second
	 * argument. It returns the first match's id, or -1 when none matches.
	 */
	private int getTransactionIdFromAliasName(URLMonitorBean bean) throws Exception {
		int transactionId = -1;
		TopazTransaction[] trans = ProfileAdapter.getProfileTransactions(
				bean.getProfileId(),true);
		for (int i = 0; i < trans.length; i++) {
			TopazTransaction tran = trans[i];
			if (tran.getTransactionName().equals(bean.getAlias())) {
				transactionId = tran.getTransactionID();
				break;
			}
		}
		return transactionId;
	}
	
	private void uploadScript(URLMonitorBean bean, int transactionId) throws Exception{
		
		// Whether the profile was running is recorded before anything changes, so the finally
		// block restarts only a profile that had been running.
		boolean bWasProfileRun = ProfileAdapter.isProfileRunning(bean.getProfileId());
		// Stop a running profile (action 4) while the script is replaced
		if(bWasProfileRun)		
			ProfileAdapter.updateProfileActions(bean.getProfileId(), 4);
		try
		{
			int iEncType = 0;
			URLScriptContent monitor = getURLMonitorAsEncodedString(bean);
			ProfileAdapter.uploadScript(monitor.getScriptName(), monitor.getScriptHash(),
						monitor.getScriptEncodedContent(), bean.getProfileId());
			// Thresholds go back to milliseconds by truncating to int, e.g. 2.5 becomes 2500 and
			// 0.0019 becomes 1. The fixed 1 after the text check flag and the iEncType of 0 are
			// the same on every call.
			ProfileAdapter.saveTransaction(bean.getProfileId(), transactionId, bean.getAlias(),
						getScriptAnalysis(bean), (int)(bean.getThresholdFrom()*1000),
						(int)(bean.getThresholdTo()*1000), (int)(bean.getTimedOut()*1000),
						bean.getURL(), bean.getDescription(),
						bean.getTextCheck(), bean.getTextCheckFlag(), 1, bean.getAuthName(),
						bean.getAuthPass(), iEncType, monitor.getScriptName());
		}
		finally
		{
			// The restart is in finally so that a failed upload or save still restarts the
			// profile. A restart failure is only logged, so any exception from the upload is the
			// one the caller sees.
			try
			{
				// Restart the profile (action 1) if it was running before
				if(bWasProfileRun)
					ProfileAdapter.updateProfileActions(bean.getProfileId(), 1);
			}
			catch(Exception e)
			{
				String msg = "Failed running profile after script upload profile name= " +
					bean.getProfileName() + " script name= "+bean.getScriptName();
				logger.warn(msg, e);
			}
		}
	}
	
	/**
	 * Keys the profile's transactions by exact name; if two share a name, the later one in the
	 * array replaces the earlier one.
	 */
	private Map getProfileTransactions(String profileName) throws TACApiException {

		ScriptAgentProfileApi profileApi = ScriptAgentProfileApi
												.getScriptAgentProfileApi(getContext());
		TopazTransaction[] trans = profileApi.getProfileTransactions(profileName);
		Map mpTrans = new HashMap(trans.length);
		for(int i = 0; i < trans.length; i++ ) {
			TopazTransaction tran = trans[i];
			mpTrans.put(tran.getTransactionName(), tran);
		}
		return mpTrans;
	}
}
