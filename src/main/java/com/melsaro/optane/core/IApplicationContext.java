package com.melsaro.optane.core;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.sequence.ISequenceManager;

/**
 * This interface contains the Application settings.
 *
 */
public interface IApplicationContext {

    /**
     * Returns true if this object correctly points to a Quality Center Application
     * @return Flag which is true if this is a Quality Center Application and false if it is not. 
     */
    public abstract boolean isValid();

    /**
     * Returns the configuration file entry.
     * @return the configuration file entry.
     */
    public abstract IConfigFile getConfigFile();

    /**
     * Returns the port number
     * @return the port number
     */
    public abstract int getPort();

    /**
     * Returns the external TD machine name
     * @return the external TD machine name
     */
    public abstract String getExternalTDMachineName();

    /**
     * @param context the database context
     * @return the sequence manager.
     */
    public abstract ISequenceManager getSequenceManager(CBaseDBContext context);

    /**
     * Returns the application type of Quality Center
     * @return the application type of Quality Center
     */
    public abstract EnApplicationType getAppType();

    /**
     * Returns the application name
     * @return a printable string
     */
    public abstract String getAppName();


}
