package com.melsaro.sitescope.ems.core.error;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ErrorCodesMapper
{
    /**
     * Static-only utility; the private constructor blocks instantiation.
     */
    private ErrorCodesMapper() {}

    private static ResourceBundle s_resourceBundel = null;
    private static final String ERROR_RESOURCE = "com.melsaro.sitescope.ems.core.error.resource.ems_error_codes";
    
    /**
     * This method gets the error message this way:
     * In the resourece bundle every entry contains the following data:<key, message>, 
     * where the key is the error code, 
     * and the message is the message the user want to get. 
     * Returns null if there is no message for the error code.
     */
    public static String getErrorMessage(int iErrorCode)
    {
        // Loads the bundle on first use, so every lookup goes through this check.
        verifyInstance();
        
        // Bundle keys are the decimal form of the code, e.g. 10 looks up "10".
        String sErrorKey = "" + iErrorCode;

        try
        {
           return s_resourceBundel.getString(sErrorKey);
        }
        catch(MissingResourceException mrEx)
        {
           // An unknown code yields null rather than an exception, so callers must handle null.
           return null;
        }
    }
    
    /**
     * Synchronized so concurrent first calls load the bundle only once; a missing bundle throws
     * MissingResourceException here.
     */
    private static synchronized void verifyInstance()
    {
        if(null == s_resourceBundel)
            s_resourceBundel = ResourceBundle.getBundle(ERROR_RESOURCE);
    }
    
    public static void main(String args[])
    {
        System.out.println("CODE 1: " + ErrorCodesMapper.getErrorMessage(1) + "\n\n");
        System.out.println("CODE 10: " + ErrorCodesMapper.getErrorMessage(10));
    }
}
