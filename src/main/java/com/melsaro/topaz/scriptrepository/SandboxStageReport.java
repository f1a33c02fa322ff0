package com.melsaro.topaz.scriptrepository;

/**
 * Mutable record of one verification stage: a test description, expected and actual values, a
 * numeric status with its text, and optional extra information.
 */
public class SandboxStageReport
{
	private String testDesc			=	null;
	/**
	 * The constructor leaves this and extraInfo null; only their setters fill them.
	 */
	private String expectedValue	=	null;
	private String actualValue		=	null;
	private String stageStatusDesc	=	null;
	/**
	 * The constructor always overwrites -1, so a built object holds whatever status the caller
	 * passed.
	 */
	private int	   stageStatus		=	-1;
	private String extraInfo		=	null;
	
	public SandboxStageReport(String testDesc ,
							   String actualValue,
							   String stageStatusDesc,
							   int    stageStatus)
	{
		this.testDesc			=	testDesc;
		this.actualValue		=	actualValue;
		this.stageStatusDesc	=	stageStatusDesc;
		this.stageStatus		=	stageStatus;
	}
	public String getTestDesc()
	{
		return testDesc;
	}
	public void setTestDesc(String testDesc)
	{
		this.testDesc = testDesc;
	}	
	
	public String getExpectedValue()
	{
		return expectedValue;
	}
	public void setExpectedValue(String expectedValue)
	{
		this.expectedValue = expectedValue;
	}
	public String getActualValue()
	{
		return actualValue;
	}
	public void setActualValue(String actualValue)
	{
		this.actualValue = actualValue;
	}
	public String getStageStatusDesc()
	{
		return stageStatusDesc;
	}
	public void setStageStatusDesc(String stageStatusDesc)
	{
		this.stageStatusDesc = stageStatusDesc;
	}	
	public String getExtraInfo()
	{
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo)
	{
		this.extraInfo = extraInfo;
	}	
	public int getStageStatus()
	{
		return stageStatus;
	}
	public void setStageStatus(int stageStatus)
	{
		this.stageStatus = stageStatus;
	}
}
