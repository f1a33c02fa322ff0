/*
 * Carries one single URL monitor's settings between the pages and URLMonitorApi: thresholds in
 * seconds, modem speed, analysis checkboxes, text check, authentication, URL, alias, description
 * and hosts. The constructor seeds the checkboxes from the default analysis bits. The script name
 * and the text check flag are derived on demand rather than stored, so profileId and alias must be
 * set before getScriptName is relied on.
 */
package com.melsaro.topaz.admincenter.api.monitors.activeagent;

import com.melsaro.topaz.admincenter.adapters.ProfileAdapter;
import com.melsaro.topaz.admincenter.adapters.scripts.ScriptHelper;

/**
 * Desktop bean that holds data form an script uploaded through: SelfServ
 * 
 * It will be user by page allowing creation of single url scirpt monitor.
 * 
 */
public class URLMonitorBean {
	// General script property
	private int profileId = -1;
	/**
	 * Only used for messages and lookups by name; it is not checked against profileId.
	 */
	private String profileName = null;

	// Thresholds under URL monitor
	private float thresholdFrom = ScriptHelper.Thresholds.getDefaultThresholdGood();
	/**
	 * All three thresholds are in seconds, and URLMonitorApi converts them to and from
	 * milliseconds.
	 */
	private float thresholdTo =ScriptHelper.Thresholds.getDefaultThresholdPoor();
	private float timedOut = ScriptHelper.Thresholds.getDefaultThresholdTimedOut();

	// Modem speed of the script; 0 means no modem speed emulation
	private int modemSpeed = 0;

	// Checkboxes selections
	private boolean enableBreakdowns = false;
	private boolean enableJ2EEBreakdowns = false;
	private boolean performComponentBreakdown = false;
	private boolean reportAdditionalError = false;
	/**
	 * createUrlMonitorBean never sets this checkbox, unlike the other four, so a bean that is read
	 * back keeps the constructor's value here.
	 */
	private boolean reportSnapshoOnError = false;

	// Text check
	private boolean useWebRegFind = false;
	/**
	 * Empty rather than null; createUrlMonitorBean overwrites it only when the stored text is
	 * non-empty.
	 */
	private String textCheck = "";
	private boolean isTextExists = false;
	private boolean isUseTextCheck = false;

	// Authentication
	private String authName = null;
	private String authPass = null;
	/**
	 * A separate switch: authName and authPass stay null unless they are set, whatever this flag
	 * says.
	 */
	private boolean useAuthentication = false;

	// URL
	private String URL = null;

	// Alias
	private String alias = null;

	// Monitor description
	private String description = "";
	/**
	 * An empty array by default, so getHosts never returns null unless setHosts is given null.
	 */
	private String[] hosts = new String[0];

	/**
	 * Reads the default analysis mask bit by bit, e.g. 0x2 | 0x8 = 10 turns on breakdowns and
	 * component breakdown only. If the read fails, all five checkboxes stay false.
	 */
	public URLMonitorBean() {
		try {
			// set defaults
			int defaultAnalysis = ProfileAdapter.getDefaultAnalysisValue();
			enableBreakdowns = (defaultAnalysis & 0x2) > 0;
			enableJ2EEBreakdowns = (defaultAnalysis & 0x20) > 0;
			performComponentBreakdown = (defaultAnalysis & 0x8) > 0;
			reportAdditionalError = (defaultAnalysis & 0x4) > 0;
			reportSnapshoOnError = (defaultAnalysis & 0x10) > 0;
		} catch (Exception e) {
			// Keep the field defaults if the default analysis can't be read.
		}
	}

	/**
	 * Builds the text check bit mask: EXISTS_IN_PAGE when text must exist or NOT_EXISTS_IN_PAGE
	 * when it must not, plus USE_WEB_REG_FIND for web_reg_find or USE_WEB_FIND otherwise, so
	 * existing text with web_reg_find gives 2 | 8 = 10; the result is never 0 or 1.
	 */
	public int getTextCheckFlag() {
		int textCheckFlag = 0;
		textCheckFlag = (isTextExists()) ? ScriptHelper.TextCheckMask.EXISTS_IN_PAGE : ScriptHelper.TextCheckMask.NOT_EXISTS_IN_PAGE;
		textCheckFlag |= (isUseWebRegFind()) ? ScriptHelper.TextCheckMask.USE_WEB_REG_FIND : ScriptHelper.TextCheckMask.USE_WEB_FIND;
		return textCheckFlag;
	}

	/**
	 * Same format as URLMonitorApi's name builder. With the defaults (profileId -1, alias null) it
	 * gives "SelfServ-1_null", so both fields must be set first.
	 */
	public String getScriptName() {
		return new StringBuffer().append("SelfServ").append(profileId).append(
				"_").append(getAlias()).toString();
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public float getThresholdFrom() {
		return thresholdFrom;
	}

	public void setThresholdFrom(float thresholdFrom) {
		this.thresholdFrom = thresholdFrom;
	}

	public float getThresholdTo() {
		return thresholdTo;
	}

	public void setThresholdTo(float thresholdTo) {
		this.thresholdTo = thresholdTo;
	}

	public float getTimedOut() {
		return timedOut;
	}

	public void setTimedOut(float timedOut) {
		this.timedOut = timedOut;
	}

	public int getModemSpeed() {
		return modemSpeed;
	}

	public void setModemSpeed(int modemSpeed) {
		this.modemSpeed = modemSpeed;
	}

	public boolean isEnableBreakdowns() {
		return enableBreakdowns;
	}

	public void setEnableBreakdowns(boolean isEnableBreakdowns) {
		this.enableBreakdowns = isEnableBreakdowns;
	}

	public boolean isEnableJ2EEBreakdowns() {
		return enableJ2EEBreakdowns;
	}

	public void setEnableJ2EEBreakdowns(boolean isEnableJ2EEBreakdowns) {
		this.enableJ2EEBreakdowns = isEnableJ2EEBreakdowns;
	}

	public boolean isPerformComponentBreakdown() {
		return performComponentBreakdown;
	}

	public void setPerformComponentBreakdown(boolean isPerformComponentBreakdown) {
		this.performComponentBreakdown = isPerformComponentBreakdown;
	}

	public boolean isReportAdditionalError() {
		return reportAdditionalError;
	}

	public void setReportAdditionalError(boolean isReportAdditionalError) {
		this.reportAdditionalError = isReportAdditionalError;
	}

	public boolean isReportSnapshoOnError() {
		return reportSnapshoOnError;
	}

	public void setReportSnapshoOnError(boolean isReportSnapshoOnError) {
		this.reportSnapshoOnError = isReportSnapshoOnError;
	}

	public boolean isUseWebRegFind() {
		return useWebRegFind;
	}

	public void setUseWebRegFind(boolean isUseWebRegFind) {
		this.useWebRegFind = isUseWebRegFind;
	}

	public String getTextCheck() {
		return textCheck;
	}

	public void setTextCheck(String textCheck) {
		this.textCheck = textCheck;
	}

	public boolean isTextExists() {
		return isTextExists;
	}

	public void setTextExists(boolean textExists) {
		this.isTextExists = textExists;
	}

	public boolean isUseTextCheck() {
		return isUseTextCheck;
	}

	public void setUseTextCheck(boolean useTextCheck) {
		this.isUseTextCheck = useTextCheck;
	}

	public String getAuthName() {
		return authName;
	}

	public void setAuthName(String authName) {
		this.authName = authName;
	}

	public String getAuthPass() {
		return authPass;
	}

	public void setAuthPass(String authPass) {
		this.authPass = authPass;
	}

	public boolean isUseAuthentication() {
		return useAuthentication;
	}

	public void setUseAuthentication(boolean useAuthentication) {
		this.useAuthentication = useAuthentication;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String strURL) {
		URL = strURL;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
    
    /**
     * @return Returns the hosts.
     */
    public String[] getHosts()
    {
        return hosts;
    }
    /**
     * @param hosts The hosts to set.
     */
    public void setHosts(String[] hosts)
    {
        // Keeps the caller's array as given; later changes to that array show through getHosts.
        this.hosts = hosts;
    }
}
