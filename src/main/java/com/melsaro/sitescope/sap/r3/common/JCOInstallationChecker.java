/*
 * Reports whether the SAP JCo class com.sap.mw.jco.JCO can be loaded and initialized in the
 * running JVM. isJCOExist tries Class.forName and returns true only if that call completes; on any
 * failure it logs the message at error level and the full stack trace at debug level, then returns
 * false.
 */
package com.melsaro.sitescope.sap.r3.common;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * This class checks if JCO exists and can be loaded in JRE
 */
public class JCOInstallationChecker
{
    /** Logger */
    private static Log LOG = LogFactory.getEasyLog(JCOInstallationChecker.class);

    
    /** Checks whether the JCO class can be loaded */
    public static boolean isJCOExist()
    {        
        /** JCO class existence flag. Set to false */
        boolean jcoExist = false;
        
        String JCO_CLASS_NAME = "com.sap.mw.jco.JCO";
        
        // ExceptionInInitializerError is caught before its superclass LinkageError, and the final
        // Throwable catch covers anything else, so no error escapes this method.
        try
        {
            // Loading also runs the class's static initializer, so a JCo class that is present but
            // fails to initialize still yields false.
            Class.forName(JCO_CLASS_NAME);
            jcoExist = true;
        } catch (ExceptionInInitializerError e) {
            LOG.error("Class.forName failed due to initialization problems of " + JCO_CLASS_NAME + ". Exception caught with the message: " + e.getMessage());
            LOG.debug("Class.forName failed due to initialization problems of " + JCO_CLASS_NAME, e);
        } catch (LinkageError e) {
            LOG.error("Class.forName failed due to linkage problems of " + JCO_CLASS_NAME + ". Exception caught with the message: " + e.getMessage());
            LOG.debug("Class.forName failed due to linkage problems of " + JCO_CLASS_NAME, e);
        } catch (ClassNotFoundException e) {
            LOG.error(JCO_CLASS_NAME + " not found in the classpath. Exception caught with the message: " + e.getMessage());
            LOG.debug(JCO_CLASS_NAME + " not found in the classpath", e);
        } catch (Throwable e) {
            LOG.error("Error while creating Class " + JCO_CLASS_NAME + ". Exception caught with the message: " + e.getMessage());
            LOG.debug("Error while creating Class " + JCO_CLASS_NAME, e);
        }
        
        return jcoExist;
    }
    
}
