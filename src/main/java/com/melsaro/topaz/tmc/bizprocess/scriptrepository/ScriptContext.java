package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

import com.melsaro.topaz.tmc.bizobjects.location.LocationTBO;

import java.io.File;
import java.io.Serializable;
import java.util.Date;

/**
 * This class is the object which holds script information.
 */
public class ScriptContext implements Serializable {

    /**
     * ScriptStatus
     * The script status description
     */
    public static final class ScriptStatus {
        /**
         * NEW_SCRIPT
         * Newly created script.
         */
        public static final int NEW_SCRIPT = 0;

        /**
         * SCRIPT_CHECKED_OUT
         * The script is checked out.
         */
        public static final int SCRIPT_CHECKED_OUT = 1;

        /**
         * WAIT_FOR_VERIFICATION
         * The script is waiting for verification.
         */
        public static final int WAIT_FOR_VERIFICATION = 2;

        /**
         * SCRIPT_VERIFICATION_PASSED
         * The script has passed verification.
         */
        public static final int SCRIPT_VERIFICATION_PASSED = 3;

        /**
         * SCRIPT_VERIFICATION_PASSED_PRIVATE_POP
         * The script has passed verification for a private pop.
         */
        public static final int SCRIPT_VERIFICATION_PASSED_PRIVATE_POP = 4;

        /**
         * SCRIPT_VERIFICATION_FAILED
         * The script has failed verification.
         */
        public static final int SCRIPT_VERIFICATION_FAILED = 5;
    }

    /**
     * Status holds one of the ScriptStatus codes; it starts at NEW_SCRIPT.
     */
    private int		m_customerID 	= 0;
    private int		m_ownerID 		= 0;
    /**
     * Name and version start empty rather than null because equals and hashCode call methods on
     * them directly.
     */
    private String	m_scriptName 	= "";
    /**
     * The file is null until setScriptFile gets a non-null value; m_fileName is kept in step with
     * it only through that setter.
     */
    private File	m_scriptFile	= null;
	private String	m_fileName		= "";
    private int		m_status 		= ScriptStatus.NEW_SCRIPT;
    private String	m_version		= "";
    private String 	m_description	= "";
    private Date	m_lastUpdated 	= new Date();
    private String	m_errorDesc 	= "";
	/**
	 * Starts as an empty array so callers can loop over the locations without a null check.
	 */
	private LocationTBO[] m_locations	= new LocationTBO[0];
	private boolean m_scriptActive = false;


	/**
	 * constructor
	 */
	public ScriptContext(){
	}

    /**
     * constructor
     * @param customerID customer ID
     * @param ownerID    script owner id
     * @param scriptName script name
     */
    public ScriptContext(int customerID, int ownerID, String scriptName){
        // Passing a null file leaves m_fileName at its default empty string.
        this(customerID, ownerID, scriptName, null);
    }

    /**
     * constructor
     * @param customerID    customer ID
     * @param ownerID       script owner id
     * @param scriptName    script name
     * @param scriptFile    script file
     */
    public ScriptContext(int customerID, int ownerID, String scriptName, File scriptFile){
        m_customerID = customerID;
        m_ownerID = ownerID;
        m_scriptName = scriptName;
        // Goes through the setter so m_fileName is derived from the file at construction as well.
        setScriptFile(scriptFile);
    }


    /**
     * Two contexts are equal when customer, script name and version match; owner, status, file and
     * locations are ignored, so two versions of one script stay distinct.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScriptContext)) return false;

        final ScriptContext scriptContext = (ScriptContext) o;

        if (m_customerID != scriptContext.m_customerID) return false;
        // Throws NullPointerException if this context's script name was set to null.
        if (!m_scriptName.equals(scriptContext.m_scriptName)) return false;
        // Throws NullPointerException if this context's version was set to null.
        if (!m_version.equals(scriptContext.m_version)) return false;

        return true;
    }

    /**
     * Uses the same three fields as equals so equal contexts hash alike; a null name or version
     * throws here too.
     */
    public int hashCode() {
        int result;
        result = m_customerID;
        // The multiplier 29 mixes the fields, so swapping name and version values changes the
        // result.
        result = 29 * result + m_scriptName.hashCode();
        result = 29 * result + m_version.hashCode();
        return result;
    }

	/**
	 * isScriptActive - will return TRUE if there's an active script for this script name
	 * @return Returns the isScriptActive.
	 */
	public boolean isScriptActive() {
		return m_scriptActive;
	}


	/**
	 * setScriptActive - Will set a value of TRUE if there's an active script for this script name
	 * @param scriptActive The isScriptActive to set.
	 */
	public void setScriptActive(boolean scriptActive) {
		this.m_scriptActive = scriptActive;
	}

	/**
	 * Unlike equals, this tolerates a null name and a null version; the version part is omitted
	 * when it is null.
	 */
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("scriptName:");
		if (m_scriptName == null){
			buf.append("null");
		} else {
			buf.append(m_scriptName);
		}
		buf.append(";customerID:").append(String.valueOf(m_customerID));
		buf.append(";ownerID:").append(String.valueOf(m_ownerID));

		// add version
		if (m_version != null){
			buf.append(";version:").append(m_version);
		}

		return buf.toString();
	}

    /**
     * get the customer ID
     * @return the customer ID
     */
    public int getCustomerID() {
        return m_customerID;
    }

    /**
     * set the customer ID
     * @param p_customerID the customer ID
     */
    public void setCustomerID(int p_customerID) {
        this.m_customerID = p_customerID;
    }

    /**
     * get the script owner ID
     * @return the script owner ID
     */
    public int getOwnerID() {
        return m_ownerID;
    }

    /**
     * set the script owner ID
     * @param p_ownerID the script owner ID
     */
    public void setOwnerID(int p_ownerID) {
        this.m_ownerID = p_ownerID;
    }

    /**
     * get the script name
     * @return the script name
     */
    public String getScriptName() {
        return m_scriptName;
    }

    /**
     * set the script name
     * @param p_scriptName the script name
     */
    public void setScriptName(String p_scriptName) {
        this.m_scriptName = p_scriptName;
    }

    /**
     * get the script file
     * @return the script file
     */
    public File getScriptFile() {
        return m_scriptFile;
    }

    /**
     * set the script file
     * @param p_scriptFile the script file
     */
    public void setScriptFile(File p_scriptFile) {
		m_scriptFile = p_scriptFile;
		if(p_scriptFile != null)
		{
            // normalize backslashes to slashes
			String filePath = m_scriptFile.getAbsolutePath().replace('\\', '/');
			// 47 is the code of '/', so after the backslash replacement this keeps only the last
			// path segment; for "C:\s\a.usr" it gives "a.usr".
			m_fileName = filePath.substring(filePath.lastIndexOf(47) + 1, filePath.length()); //get clean scriptfile name
		}
    }

    /**
     * get the script last updated date
     * @return the script last updated date
     */
    public Date getLastUpdated() {
        return m_lastUpdated;
    }

    /**
     * set  the script last updated date
     * @param p_lastUpdated script last updated date
     */
    public void setLastUpdated(Date p_lastUpdated) {
        this.m_lastUpdated = p_lastUpdated;
    }

    /**
     * get script status
     * @return script status
     */
    public int getStatus() {
        return m_status;
    }

    /**
     * set script status
     * @param p_status the script status
     */
    public void setStatus(int p_status) {
        this.m_status = p_status;
    }

    /**
     * get the error description of verification for this script
     * @return error description of verification
     */
    public String getErrorDesc() {
        return m_errorDesc;
    }

    /**
     * set the error description of verification for this script
     * @param p_errorDesc error description of verification
     */
    public void setErrorDesc(String p_errorDesc) {
        this.m_errorDesc = p_errorDesc;
    }

    /**
     * get the script version
     * @return the script version
     */
    public String getVersion() {
        return m_version;
    }

    /**
     * set the script version
     * @param p_version the script version
     */
    public void setVersion(String p_version) {
        this.m_version = p_version;
    }

    /**
     * get the script description
     * @return the script description
     */
    public String getDescription() {
        return m_description;
    }

    /**
     * set the script description
     * @param p_description the script description
     */
    public void setDescription(String p_description) {
        this.m_description = p_description;
    }

    /**
     * Gets locations array.
     * @return the locations
     */
    public LocationTBO[] getLocations()
    {
        return m_locations;
    }

    /**
     * Sets locations array.
     * @param p_locations the locations
     */
    public void setLocations(LocationTBO[] p_locations)
    {
        m_locations = p_locations;
    }

    /**
     * Normally derived by setScriptFile, but it can be overridden here without changing the file.
     */
    public String getFileName()
    {
        return m_fileName;
    }

    public void setFileName(String p_fileName)
    {
        this.m_fileName = p_fileName;
    }
}
