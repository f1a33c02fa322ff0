package com.melsaro.topaz.tmc.bizprocess.profile;

/**
 * 
 * Data holder class used to keep information about a script.
 * This class holds the script name as well as the script instance ID.
 * 
 *
 */
class ScriptNameInfo {

    /**
     * Three-character separator between the name and the instance ID, as in "Login*|*3".
     */
    private static final String DELIMETER = "*|*";
    private String _scriptName = null;
    private int _scriptInstanceID = 0;

    /**
     * Accepts a String of the Script info including Name and InstanceID
     * 
     * scriptInfo should be in the form of "ScriptName*|*ScriptInstanceID"
     */
    public ScriptNameInfo(String scriptInfo) {
        // Fails at construction when the text has no delimiter or a non-numeric ID.
        setScriptInfo(scriptInfo);
    }

    /**
     * Get the name of the script
     */
    public String getScriptName() {
        return _scriptName;
    }

    /**
     * Set the name of the script
     */
    public void setScriptName(String scriptName) {
        _scriptName = scriptName;
    }

    /**
     * Get the instance ID of the script.
     */
    public int getScriptInstanceID() {
        return _scriptInstanceID;
    }

    /**
     * Set the instance ID for the script
     */
    public void setScriptInstanceID(String scriptInstanceID) {
        // Throws NumberFormatException for non-numeric text and leaves the old ID in place.
        _scriptInstanceID = Integer.parseInt(scriptInstanceID);
    }

    /**
     * Set the instance ID for the script
     */
    public void setScriptInstanceID(int scriptInstanceID) {
        _scriptInstanceID = scriptInstanceID;
    }

    /**
     * return the script information in the form of "ScriptName*|*ScriptInstanceID"
     */
    public String getScriptInfo() {
        return _scriptName + DELIMETER + _scriptInstanceID;
    }

    /**
     * Accepts a String of the Script info and then sets the Name and InstanceID for the script
     * 
     * scriptInfo should be in the form of "ScriptName*|*ScriptInstanceID"
     */
    public void setScriptInfo(String scriptInfo) {
        // indexOf finds the first delimiter, so a name must not contain "*|*". A missing delimiter
        // makes indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
        _scriptName = scriptInfo.substring(0, scriptInfo.indexOf(DELIMETER));
        // Everything after the first delimiter must parse as an int; for example, "Login*|*3"
        // gives the name "Login" and ID 3.
        _scriptInstanceID = Integer.parseInt(scriptInfo.substring(scriptInfo.indexOf(DELIMETER) + DELIMETER.length(),
                scriptInfo.length()));
    }

}
