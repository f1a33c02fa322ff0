/*
 * Callbacks for an operation entering and leaving a queue, plus setting its context and reading a
 * raw stack-trace list.
 */
package com.melsaro.topaz.cmdb.shared.manage.operation;

import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;

import java.util.List;

public interface CmdbOperationExecutionLog {
	public void onQueueEntrance();
	
	public void onQueueExit();
	
	public void setContext(CmdbContext cmdbContext);
	
	public List getStackTrace();
}
