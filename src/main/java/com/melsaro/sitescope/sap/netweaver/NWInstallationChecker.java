/*
 * Checks whether the NetWeaver JMX client library can be loaded, by trying to load one of its
 * classes by name; any failure is logged and reported as false.
 */
package com.melsaro.sitescope.sap.netweaver;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * This class is used to check if all correct libraries are installed.
 */
public class NWInstallationChecker {

	private static  Log LOG = LogFactory.getEasyLog(NWInstallationChecker.class);
	

	/**
	 * Class.forName also runs static initializers, so a broken library surfaces as
	 * ExceptionInInitializerError; that catch must precede LinkageError, its superclass, and the
	 * final Throwable catch keeps any other failure from escaping.
	 */
	static public boolean isExternalLibsAvailible() {
		String NW_CLASS_PATH = "com.sap.jmx.remote.JmxConnectionFactory";
		try {
			Class.forName(NW_CLASS_PATH);
			
			return true;
		} catch (ExceptionInInitializerError e) {
			LOG.error("Class.forName failed due to initialization problems of " + NW_CLASS_PATH, e);
			LOG.debug("Class.forName failed due to initialization problems of " + NW_CLASS_PATH +". Exception caught with the message: " + e.getMessage());
		} catch (LinkageError e) {
			LOG.error("Class.forName failed due to linkage problems of " + NW_CLASS_PATH + ". Exception caught with the message: " + e.getMessage());
			LOG.debug("Class.forName failed due to linkage problems of " + NW_CLASS_PATH, e);
		} catch (ClassNotFoundException e) {
			LOG.error(NW_CLASS_PATH + " not found in the classpath" + ". Exception caught with the message: " + e.getMessage());
			LOG.debug(NW_CLASS_PATH + " not found in the classpath", e);
		} catch (Throwable e) {
			LOG.error("Error while creating Class " + NW_CLASS_PATH + ". Exception caught with the message: " + e.getMessage());
			LOG.debug("Error while creating Class " + NW_CLASS_PATH, e);
		}
		
		return false;
	}
	
}
