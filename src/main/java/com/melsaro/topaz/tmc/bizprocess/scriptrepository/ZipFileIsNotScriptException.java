/*
 * A ScriptRepositoryException subtype that only passes its message to the parent.
 */
package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

public class ZipFileIsNotScriptException extends ScriptRepositoryException {

	public ZipFileIsNotScriptException(String msg) {
		super(msg);
	}

}
