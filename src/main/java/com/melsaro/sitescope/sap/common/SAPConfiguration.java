/*
 * Holds two string constants: a directory name and a Java package name.
 */
package com.melsaro.sitescope.sap.common;

public class SAPConfiguration {

	public static final String SAP_DIR = "sap";
	
	public static final String SAP_PACKAGE = "com.melsaro.sitescope.sap";
}
