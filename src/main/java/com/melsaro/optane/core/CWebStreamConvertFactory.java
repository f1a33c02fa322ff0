package com.melsaro.optane.core;

public final class CWebStreamConvertFactory {
	/**
	 * One instance, created at class load. Every caller gets this same object.
	 */
	private static CWebStreamConvert webStreamConvert = new CWebStreamConvert();
	
	/**
	 * Private constructor. Cannot instantiate this class
	 *
	 */
	private CWebStreamConvertFactory() {
	}
	
	/**
	 * Returns the shared object for converting from/to web stream
	 * 
	 * @return IWebStreamConvert object
	 */
	public static IWebStreamConvert getObject() {
		
		return webStreamConvert;
	}

}
