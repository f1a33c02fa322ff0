/*
 * Declares reading, replacing and deleting named groups of frames, plus commit and Rollback to
 * finish a batch; getGroup and commit can throw WatchDogSiteScopeException.
 */
package com.melsaro.am.admin.watchdog.wrapper;

import com.melsaro.am.admin.watchdog.logic.HostConfig;

import java.util.List;

public interface WatchDogRepository {

	public List getGroup(String groupName) throws WatchDogSiteScopeException;
	
	public void setGroup(String groupName, List group);
	
	public void setGroup( String pGroupName, List pFrames, HostConfig pHostConfig);
	
	public void deleteGroup(String groupName);
	
	public void commit() throws WatchDogSiteScopeException;

	public void Rollback();
}
