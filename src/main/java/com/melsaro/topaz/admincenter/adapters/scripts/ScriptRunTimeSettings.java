/*
 * Holds two modem-speed flag and value pairs, plus the name and id of the script they belong to.
 * ScriptHelper fills it from a .cfg file and writes the modem fields back, and the same object is
 * kept in the HTTP session. A new instance has both flags false, both speeds 0, no name and id -1.
 */
package com.melsaro.topaz.admincenter.adapters.scripts;

public class ScriptRunTimeSettings
{
    /**
     * A speed keeps its value when its flag is false, so check the flag before using the number.
     */
    private boolean m_useModemSpeed = false;
    private int m_modemSpeed = 0;
    private boolean m_useCustomModemSpeed = false;
    private int m_customModemSpeed = 0;
    private String m_scriptName = null; 
    /**
     * Stays -1 until setScriptId is called.
     */
    private int m_scriptId = -1; 

    //Modem speed
    public boolean getUseModemSpeed()
    {
        return m_useModemSpeed;
    }
    public void setUseModemSpeed(boolean p_useModemSpeed)
    {
        m_useModemSpeed = p_useModemSpeed;
    }
	
    public int getModemSpeed()
    {
        return m_modemSpeed;

    }
    public void setModemSpeed(int p_modemSpeed)
    {
        m_modemSpeed = p_modemSpeed;
    }	
    public String getScriptName()
    {
        return m_scriptName;
    }
    public void setScriptName(String p_scriptName)
    {
        m_scriptName = p_scriptName;
    }
    public int getScriptId()
    {
        return m_scriptId;
    }
    public void setScriptId(int p_scriptId)
    {
        m_scriptId = p_scriptId;
    }
    public boolean getUseCustomModemSpeed()
    {
        return m_useCustomModemSpeed ;
    }
    public void setUseCustomModemSpeed(boolean p_useCustomModemSpeed)
    {
        m_useCustomModemSpeed = p_useCustomModemSpeed;
    }
    public int getCustomModemSpeed()
    {
        return m_customModemSpeed;

    }
    public void setCustomModemSpeed(int p_customModemSpeed)
    {
        m_customModemSpeed = p_customModemSpeed;
    }	
}
