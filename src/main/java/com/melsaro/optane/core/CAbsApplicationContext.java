package com.melsaro.optane.core;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.sequence.CSequenceManagerFactory;
import com.melsaro.optane.core.sequence.ISequenceManager;

/**
 * <p>
 * Abstract base application context. Implements IApplicationContext with support for:
 * <ul>
 * <li>App type</li>
 * <li>App name</li>
 * <li>App config file</li>
 * </ul>
 * 
 */
public abstract class CAbsApplicationContext implements IApplicationContext
{
    /** The name of this application. */
    private String                 m_appName                = null;

    private IConfigFile            m_configFile             = null;

    private EnApplicationType      m_appType                = null;

    /**
     * Zero until setPort is called; no range is checked.
     */
    private int		       m_port		   	    = 0;

    private String		       m_ExternalTDMachineName = null;

    
    /** Constructs a new application context. */
    protected CAbsApplicationContext(String appName, IConfigFile configFile, EnApplicationType appType)
    {
        // Name and config file are rejected here when null, so getAppName and getConfigFile never
        // return null on a constructed instance.
        if (appName == null || configFile == null)
        {
            throw new IllegalArgumentException("Cannot create application context : Invalid input");
        }

        // The type is checked on its own so that this failure gets its own message.
        if (appType == null)
        {
            throw new IllegalArgumentException("Cannot create application context : Invalid application type");
        }

        m_appName = appName;
        m_configFile = configFile;
        m_appType = appType;
    }

    /**
     * @return The name of this application.
     */
    public final String getAppName()
    {
        return m_appName;
    }

    /**
     * @return The app config file.
     */
    public final IConfigFile getConfigFile()
    {
        return m_configFile;
    }


    /**
     * Note : extending classes can override this method.
     */
    public ISequenceManager getSequenceManager(CBaseDBContext dbContext)
    {
        // Subclasses may override this to supply a different sequence manager for the given
        // database context.
        return CSequenceManagerFactory.getSequenceManager(dbContext);
    }


    /**
     * @return The type of this application.
     */
    public final EnApplicationType getAppType()
    {
        return m_appType;
    }

    /**
     * @return true if context object is valid.
     */
    public final boolean isValid()
    {
        // The constructor rejects a null config file or type and neither can be set later, so this
        // is true for every constructed instance.
        boolean isValid = (m_configFile != null) && (m_appType != null);
        return isValid;
    }

    public final int getPort()
    {
        return m_port;
    }

    public final void setPort(int port)
    {
        m_port = port;
    }

    public final String getExternalTDMachineName()
    {
        return m_ExternalTDMachineName;
    }

     public final void setExternalTDMachineName(String machineName)
    {
        m_ExternalTDMachineName = machineName;
    }


}
