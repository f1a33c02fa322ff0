/*
 * An exception that carries an error code from ErrorCodes, along with the new script name, the new
 * transaction name and a conflicting existing script name. Other instances can be attached to one
 * thrown exception, so a single throw can report several conflicts. The string fields default to
 * empty rather than null.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

import java.util.ArrayList;

public class ScriptUploadException extends Exception {

    private String m_newScriptName = "";
    private String m_newTransName = "";
    private int m_errorCode = 0;
    private String m_existingScriptName = "";
    /**
     * Raw list, and only addScriptUploadException adds to it.
     */
    private ArrayList m_alErrors = new ArrayList();    
	
    /**
     * Code 1 marks a transaction name already used in a script, and code 2 one already used for a
     * URL.
     */
    public interface ErrorCodes {
        int TRANSACTION_NAME_ALREADY_EXISTS_IN_SCRIPT = 1;
        int TRANSACTION_NAME_ALREADY_EXISTS_IN_URL = 2;
    }
    /**
     * The message becomes an empty string.
     */
    public ScriptUploadException(int errorCode) {
        this("", errorCode);
    }
    public ScriptUploadException(String message, int errorCode) {
        super(message);
        setErrorCode(errorCode);
    }
    public String getExistingScriptName() {
        return m_existingScriptName;
    }
    public void setExistingScriptName(String existingScriptName) {
        m_existingScriptName = existingScriptName;
    }
    public String getNewTransName() {
        return m_newTransName;
    }
    public void setNewTransName(String transName) {
        m_newTransName = transName;
    }
    public int getErrorCode() {
        return m_errorCode;
    }
    public void setErrorCode(int errorCode) {
        m_errorCode = errorCode;
    }  
    public String getNewScriptName() {
        return m_newScriptName;
    }
    public void setNewScriptName(String scriptName) {
        m_newScriptName = scriptName;
    }
    public void addScriptUploadException(ScriptUploadException e){
        m_alErrors.add(e);
    }
    /**
     * Returns a new array on each call, and an empty one when nothing has been added.
     */
    public ScriptUploadException[] getScriptUploadException(){
        return (ScriptUploadException[])m_alErrors.toArray(new ScriptUploadException[0]);
    }
}
