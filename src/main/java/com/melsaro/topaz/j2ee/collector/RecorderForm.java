/*
 * Struts form bean carrying the file name and command text a recorder page submits;
 * SampleLogRecorder acts on the commands "Start Record", "Stop Record" and "Register".
 */
package com.melsaro.topaz.j2ee.collector;

import org.apache.struts.action.ActionForm;

public class RecorderForm extends ActionForm
{
    private String fileName;
    private String command;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public String getCommand()
    {
        return command;
    }

    public void setCommand(String command)
    {
        this.command = command;
    }
}
