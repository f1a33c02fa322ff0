/*
 * Holds a sandbox verification report as an optional general error message plus per-stage results;
 * the stage array starts empty rather than null, so it can be iterated at once.
 */
package com.melsaro.topaz.scriptrepository;

public class SandboxReport
{
	private String _generalErrMsg = null;
	private SandboxStageReport[] _reportElements = null;
	public SandboxReport()
	{
		_reportElements = new SandboxStageReport[0];
	}
	public String getGeneralErrMsg()
	{
		return _generalErrMsg;
	}
	public void setGeneralErrMsg(String msg)
	{
		_generalErrMsg = msg;
	}
	public SandboxStageReport[] getReportElements()
	{
		return _reportElements;
	}
	public void setReportElements(SandboxStageReport[] reportElem)
	{
		_reportElements = reportElem;
	}
}
