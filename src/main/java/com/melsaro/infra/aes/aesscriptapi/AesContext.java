package com.melsaro.infra.aes.aesscriptapi;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
* Script context bound to a native token, used by scripts for logging,
* publishing and filter related queries.
*/
public class AesContext implements Serializable
{
    /**
     * Handle of the native script context. Zero means detached, as set by detach(), or a failed
     * createToken in readObject.
     */
    private int token;
    
    /**
     * Fixed so serialized streams stay compatible; change it only if the serialized form changes
     * incompatibly.
     */
    static final long serialVersionUID = 3777178643766259409L;
    
    ////////////////////////////////////////////////////////////////////////////
    //
    //  Logging level
    //
    ////////////////////////////////////////////////////////////////////////////

    public static final int LOG_LEVEL_FATAL    = 0x00000001;
    /**
     * Each level is a distinct bit, so levels can be combined as a mask.
     */
    public static final int LOG_LEVEL_ERROR    = 0x00000002;
    public static final int LOG_LEVEL_WARNING  = 0x00000004;
    public static final int LOG_LEVEL_FLOW     = 0x00000008;
    public static final int LOG_LEVEL_DEBUG    = 0x00000010;
    public static final int LOG_LEVEL_DEBUG1   = 0x00000020;
    public static final int LOG_LEVEL_DEBUG2   = 0x00000040;
    public static final int LOG_LEVEL_DEBUG3   = 0x00000080;
    public static final int LOG_LEVEL_DEBUG4   = 0x00000100;
    public static final int LOG_LEVEL_DEBUG5   = 0x00000200;
    
    /**
     * Runs once when the class is first loaded. The library must be loaded before initIDs, because
     * initIDs is itself native.
     */
    static
    {
        System.loadLibrary("aes_java_script_api");
        
        initIDs(); // initialize field and methods IDs for calling from C++
    }
    
    /**
     * The token comes from native code; the constructor does no validation, so zero gives a
     * detached context.
     */
    public AesContext(int _token)
    {
        token = _token;
    }

    /**
     * Only zeroes the Java handle. Later calls pass a token of 0 to native code.
     */
    public void detach()
    {
        token = 0;
    }
    
    public int getToken()
    {
        return token;
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    //  Logger methods
    //
    ////////////////////////////////////////////////////////////////////////////

    public boolean shouldPrintDebug()
    {
        return shouldPrintDebug(token);
    }
    
    /**
     * log_level is expected to be one of the LOG_LEVEL_* bit values above.
     */
    public boolean shouldPrintDebugEx(int log_level)
    {
        return shouldPrintDebugEx(token, log_level);
    }
    
    public void printDebug(String message)
    {
        printDebug(token, message);
    }
    
    public void printDebugEx(int log_level, String message)
    {
        printDebugEx(token, log_level, message);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    //  Filter's general data methods
    //
    ////////////////////////////////////////////////////////////////////////////
    
    /**
    * Publishes a sample.
    *@throws AesScriptException when publishing fails.
    */
    public void publish(AesSample sample)
        throws AesScriptException
    {
        // A negative native result is the only failure signal. Zero and positive values count as
        // success.
        if(publish(token, sample.getToken())<0)
        {
            throw new AesScriptException("Failed to publish sample");        
        }
    }
    
    /**
    * Gets filter's name.
    *@return string representation of filter's object ID.
    */
    public String getFilterID()
    {
        return getFilterID(token);
    }
    
    /**
    * Marks the current script as modified.
    */
    public void setModified()
    {
        setModified(token);
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    //  Time and timer methods
    //
    ////////////////////////////////////////////////////////////////////////////
    
    /**
    * Gets current system time.
    *@return time as it received from the system clock.
    */
    public int getSystemTime()
    {
        return getSystemTime(token);
    }
    
    /**
     * Declared to throw AesScriptException, but the native call returns its int unchecked.
     */
    public int getTimeZoneDiff(AesSample sample)
        throws AesScriptException
    {
        return getTimeZoneDiff(token, sample.getToken());
    }
    
    public String getProfileName(AesSample sample)
        throws AesScriptException
    {
        return getProfileName(token, sample.getToken());
    }
    
    /**
    * @return true if the filter should publish when it is deleted.
    */
    public boolean shouldPublishUponDeletion()
    {
        return shouldPublishUponDeletion(token);
    }
    
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // Serialization methods to enable passing this object to other methods
    //
    ///////////////////////////////////////////////////////////////////////////

    private void writeObject(ObjectOutputStream s)
        throws IOException
    {
        // default serialization
        s.defaultWriteObject();
        
        // store filter id for creating new context while deserialization
        String filterID = getFilterID();
        s.writeObject(filterID);
    }
    
    /**
     * The token is not carried across the stream. A new native context is created from the filter
     * id that writeObject stored.
     */
    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException
    {
        // default deserialization
        s.defaultReadObject();
    
        // create new context for the stored filter id
        try
        {
            // Must be read in the same order writeObject wrote it: default fields first, then the
            // filter id string.
            String filter_id = (String)s.readObject();
            token = createToken(filter_id);
            // createToken returns zero on failure. That is turned into an IOException, because
            // readObject cannot throw AesScriptException.
            if( token==0 )
                throw new AesScriptException("Failed to create script context for "+filter_id);
        }
        catch(AesScriptException e)
        {
            // Only the message text is kept; the original exception is not chained as a cause.
            throw new IOException(e.toString());
        }
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // native API
    //
    ///////////////////////////////////////////////////////////////////////////

    private native boolean shouldPrintDebug(int token);
    
    private native boolean shouldPrintDebugEx(int token, int log_level);
    
    private native void printDebug(int token, String message);
    
    private native void printDebugEx(int token, int log_level, String message);
    
    private native int publish(int token, int sample_token);
    
    private native String getFilterID(int token);
    
    private native void setModified(int token);
    
    private native int getSystemTime(int token);
    
    private native int getTimeZoneDiff(int token, int sample_token);
    
    private native String getProfileName(int token, int sample_token);
    
    private native boolean shouldPublishUponDeletion(int token);
    
    private static native void initIDs();
    
    private static native int createToken(String filter_id);
    
    ///////////////////////////////////////////////////////////////////////////
    
}
