/*
 * Keeps script repository settings in fields that start with built-in defaults. At construction,
 * initialize() replaces the defaults with values read from system keys, and the instance then
 * passes itself to ScriptRepositoryManager.initialize. Each setter first updates its field and
 * then persists the value under the same key through TMCUtil.setSystemKey. Any failure is logged
 * and never thrown, so callers get no signal when a value was not saved. The two queue folder
 * paths are computed once from the default base directory and are never recalculated.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazConfiguration;

import java.io.File;

import org.apache.log4j.Category;

public class ScriptRepositoryConfiguratorImpl implements ScriptRepositoryConfigurator
{
    /**
     * Each key is used twice: initialize() reads it at startup, and the matching setter writes it
     * back.
     */
    private static final String SCRIPT_VALIDATOR_CLASS_KEY = "ScriptRepositoryValidatorClass";
    private static final String SYSTEM_BASE_DIR_KEY = "ScriptRepositoryBaseDir";
    private static final String SOURCE_CONTROL_CLASS_KEY = "ScriptRepositorySourceControlClass";
    private static final String USE_VALIDATOR_KEY = "ScriptRepositoryUseValidator";
    private static final String LOAD_VALIDATOR_KEY = "ScriptRepositoryLoadValidator";
    private static final String SOURCE_CONTROL_MAX_VERSIONS_KEY = "ScriptRepositoryMaxVersions";
    private static final String SANDBOX_VERIFICATION_TIMEOUT_KEY = "ScriptRepositoryVerificationTimeout";

    private Category m_cat = null;
    /**
     * Default upper bound on stored script versions, used when the max-versions key is unset.
     */
    private int m_maxScript = 10;
    /**
     * The value is stored under its key as a decimal string and parsed back with Integer.valueOf,
     * so a configured value must be a plain integer in milliseconds.
     */
    private int m_verificationTimeout = 1800000; //30 minutes

    // These intervals are fixed values; they have no setters
    private int m_sandboxQueueInterval = 20000;    // queue refresh interval in milliseconds
    private int m_sandboxRegisterTimeout = 10000; // time in milliseconds to wait for a sandbox reply
    /**
     * Both flags default to the string "false" and are returned unparsed.
     */
    private String m_useValidator= "false";
    private String m_loadValidator= "false";
	/**
	 * These are fully qualified class names, used as-is whenever their keys are unset.
	 */
	private String m_validatorClass="com.melsaro.topaz.scriptrepository.ScriptValidatorSandboxImpl";
	private String m_sourceControlClass="com.melsaro.topaz.scriptrepository.SourceControlDefaultImpl";
	/**
	 * Field initializers run before the constructor body, so this path comes from the Topaz home
	 * directory. For example, a home of /opt/topaz gives /opt/topaz/ScriptRepository.
	 */
	private String m_baseDirectory = new File(TopazConfiguration.getTopazHome()).getAbsolutePath() + File.separator + "ScriptRepository";
    /**
     * Built from the default base directory while the field is initialized, before initialize()
     * reads the base-directory key. A configured or later-set base directory therefore does not
     * move this folder or the ExtQueue folder.
     */
    private String m_sandboxQueueDir = m_baseDirectory + File.separator + "SandboxQueue";
    private String m_sandboxExtQueueDir = m_baseDirectory + File.separator + "ExtQueue";

    /**
     * The logger is created before the try block because the catch block logs through it.
     * initialize() must run before ScriptRepositoryManager.initialize(this) so that the manager
     * sees the configured values. An exception from either step is logged as fatal and swallowed,
     * so construction still completes.
     */
    public ScriptRepositoryConfiguratorImpl()
    {
        m_cat = Log4jCategoryFactory.getInstance(getClass()); 	// Initialize the Logger
        try
        {
            initialize();
            ScriptRepositoryManager.initialize(this);
            m_cat.info( "\n***************************************************\nScript Repository Manager was loaded successfully\n********************************************\n" );
        }
        catch(Exception e)
        {
            m_cat.fatal("\n***************************************************\nFailed to load Script Repository Manager\n***************************************************\n", e);
        }
    }

    /**
     * Each lookup passes the current field value as its default, so an unset key keeps the
     * built-in value. The string settings are assigned before the numeric ones are parsed.
     */
    private void initialize()
    {
        // read values from the system keys, keeping the defaults when unset
        m_validatorClass = TMCUtil.getSystemKey( SCRIPT_VALIDATOR_CLASS_KEY, m_validatorClass );
        m_baseDirectory  = TMCUtil.getSystemKey( SYSTEM_BASE_DIR_KEY, m_baseDirectory );
        m_sourceControlClass= TMCUtil.getSystemKey( SOURCE_CONTROL_CLASS_KEY, m_sourceControlClass);
        m_useValidator= TMCUtil.getSystemKey( USE_VALIDATOR_KEY, m_useValidator);
        m_loadValidator= TMCUtil.getSystemKey( LOAD_VALIDATOR_KEY, m_loadValidator);

        String verificationTimeout = TMCUtil.getSystemKey(SANDBOX_VERIFICATION_TIMEOUT_KEY, String.valueOf(m_verificationTimeout));
        // A non-numeric value makes Integer.valueOf throw NumberFormatException. That skips the
        // max-versions read and the manager initialization, and the constructor's catch block
        // handles it.
        m_verificationTimeout = Integer.valueOf(verificationTimeout).intValue();

        String maxVersions = TMCUtil.getSystemKey(SOURCE_CONTROL_MAX_VERSIONS_KEY, String.valueOf(m_maxScript));
        m_maxScript = Integer.valueOf(maxVersions).intValue();
    }

    public String getBaseDir(){return m_baseDirectory;}
    /**
     * The field is assigned before the key is written, so a failed write leaves the new directory
     * in memory but not persisted. The queue folder paths are not updated.
     */
    public void setBaseDir(String newDir)
    {
        try
        {
            m_baseDirectory=newDir;
            TMCUtil.setSystemKey( SYSTEM_BASE_DIR_KEY, newDir );
            m_cat.info("ScriptRepositoryConfigurator:  baseDir changed to "+newDir);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+SYSTEM_BASE_DIR_KEY,e);
        }
    }

    public String getScriptValidatorClass() {return m_validatorClass;}
    /**
     * The validator class name is assigned outside the try block, so it changes in memory even
     * when persisting it fails.
     */
    public void setScriptValidatorClass( String newClassName )
    {
        m_validatorClass=newClassName;
        try
        {
            TMCUtil.setSystemKey( SCRIPT_VALIDATOR_CLASS_KEY, newClassName );
            m_cat.info("ScriptRepositoryConfigurator:  validator class changed to "+newClassName);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+SCRIPT_VALIDATOR_CLASS_KEY,e);
        }
    }

    public String getSourceControlClass() {return m_sourceControlClass;}
    public void setSourceControlClass( String p_sourceControlClass )
    {
        try
        {
            m_sourceControlClass=p_sourceControlClass;
            TMCUtil.setSystemKey( SOURCE_CONTROL_CLASS_KEY, p_sourceControlClass );
            m_cat.info("ScriptRepositoryConfigurator:  sourcecontrol class changed to "+p_sourceControlClass);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+SOURCE_CONTROL_CLASS_KEY,e);
        }
    }

    public String getUseValidator() {return m_useValidator;}
    public void setUseValidator(String p_useValidator)
    {
        try
        {
            m_useValidator=p_useValidator;
            TMCUtil.setSystemKey( USE_VALIDATOR_KEY, p_useValidator );
            m_cat.info("ScriptRepositoryConfigurator:  use validator changed to "+p_useValidator);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+USE_VALIDATOR_KEY,e);
        }
    }
    public String getLoadValidator() {return m_loadValidator;}
    public void setLoadValidator(String loadValidator)
    {
        try
        {
            m_loadValidator=loadValidator;
            TMCUtil.setSystemKey( LOAD_VALIDATOR_KEY, loadValidator );
            m_cat.info("ScriptRepositoryConfigurator:  load validator changed to "+loadValidator);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+LOAD_VALIDATOR_KEY,e);
        }
    }
    public String getSandboxQueueFolder() {return m_sandboxQueueDir;}
    public String getSandboxExtQueueFolder() {return m_sandboxExtQueueDir;}

    public int getVerificationTimeout() { return m_verificationTimeout; }
    /**
     * The int is handed straight to setSystemKey without a range check, and the field changes
     * before the write is attempted.
     */
    public void setVerificationTimeout(int interval)
    {
        m_verificationTimeout = interval;
        try
        {
            TMCUtil.setSystemKey( SANDBOX_VERIFICATION_TIMEOUT_KEY, interval );
            m_cat.info("ScriptRepositoryConfigurator:  verification results timeout changed to "+interval);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+SANDBOX_VERIFICATION_TIMEOUT_KEY,e);
        }
     }

    /**
     * Both values are fixed: 20000 ms between queue refreshes and 10000 ms to wait for a sandbox
     * reply.
     */
    public int getQueueRefreshInterval() { return m_sandboxQueueInterval; }
    public int getSandboxReplyTimeout() { return m_sandboxRegisterTimeout; }

    public int getMaxScriptVersions() { return m_maxScript; }
    /**
     * No bounds check: zero or negative values are stored and persisted as given.
     */
    public void setMaxScriptVersions(int maxVersions)
    {
       m_maxScript = maxVersions;
        try
        {
            TMCUtil.setSystemKey( SOURCE_CONTROL_MAX_VERSIONS_KEY, maxVersions );
            m_cat.info("ScriptRepositoryConfigurator:  max script versions changed to "+maxVersions);
        }
        catch (Exception e)
        {
            m_cat.error("ScriptRepositoryConfigurator: could not setSystemKey  "+SOURCE_CONTROL_MAX_VERSIONS_KEY,e);
        }
    }
}
