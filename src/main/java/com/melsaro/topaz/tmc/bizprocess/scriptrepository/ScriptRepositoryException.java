package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

/**
 * Script Repository Exception class
 */
public class ScriptRepositoryException extends Exception {
	/**
	 * Constructor for ScriptRepositoryException
	 * @param errMessage Error message to be set.
	 */
	public ScriptRepositoryException(String errMessage) {
		super(errMessage);
	}
}
