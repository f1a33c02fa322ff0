package com.melsaro.topaz.tmc.bizprocess.alert.alert_container;

import com.melsaro.topaz.tmc.bizprocess.alert.EngineAlertConstants;

/**
 * Alert action that runs a command line (kept in the COMMAND_LINE_VALUE property). User defined
 * actions are run the same way, with the output of the command received back.
 */
public class RunExe extends AlertAction
{
	/**
	 * Stays false unless setReceiveOutput(true) is called.
	 */
	private boolean _receiveOutput = false;

	public RunExe()
	{
		// Every RunExe gets RUN_EXE_ACTION as its action type when it is built.
		_action_type = EngineAlertConstants.current.RUN_EXE_ACTION;
	}

	public void setReceiveOutput(boolean receiveOutput)
	{
		_receiveOutput = receiveOutput;
	}
}
