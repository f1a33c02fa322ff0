/*
 * Integer codes in the 7000 range, in two groups marked by comments. Unlike SDomApiFunctionsEnum2,
 * this interface extends neither of the other code interfaces.
 */
package com.melsaro.optane.core.webgate;

public interface STdApiFunctionsEnum  
{
	//--- TdWebApi ---
	final static public int CleanupTdSessionsResources = 7000;
	final static public int SendAllQualified = 7002;

	final static public int NotifyTdServerChange = 7006;

	final static public int DownloadZippedFiles_ID				= 7007;

	
	//--- QC ---
	final static public int GetGeneralEntityXml		= 7000;
	final static public int GetGraphXml				= 7001;
	final static public int GetQCMetrics			= 7002;
	final static public int ExecuteQCTestSet		= 7003;
	final static public int GetQCTestSetStatus		= 7004;
}
