/*
 * Keeps a pending batch of group edits in memory: frame lists to write, keyed by group id, and ids
 * to delete, with no id left in both. getGroup reads through that batch before falling back to the
 * group's .mg file under the root's groups directory. commit first removes deleted groups through
 * a configuration session, then writes every staged group in one call, then saves the watchdog
 * configuration and refreshes static pages. Rollback only drops the staged batch.
 */
package com.melsaro.am.admin.watchdog.wrapper;

import COM.freshtech.ConfigurationManager.CommitException;
import COM.freshtech.ConfigurationManager.ConfigManagerSession;
import COM.freshtech.ConfigurationManager.mg.MGFrameFile;
import COM.freshtech.SiteScope.PlatformNew;
import COM.freshtech.SiteScope.SiteScopeGroup;

import com.melsaro.am.admin.watchdog.logic.HostConfig;
import com.melsaro.am.admin.watchdog.logic.WatchdogConfig;
import com.melsaro.am.admin.watchdog.logic.WatchdogException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jgl.Array;

class WatchDogRepositoryImpl implements WatchDogRepository {

	private Map _groupsToAddOUpdate = new HashMap();
	private Set _groupsToDelete = new HashSet();
	private Set _hostConfigs = new HashSet();
		
	public List getGroup(String groupId)
		throws WatchDogSiteScopeException
	{
		List frames = null;
		
		// A pending deletion hides the group even while its file still exists, so callers get null
		// rather than an empty list.
		if(_groupsToDelete.contains(groupId))
		{
			// already deleted group
			return null;
		}
		
		// The staged list itself is returned, so edits to it change what commit writes.
		frames = (List)_groupsToAddOUpdate.get(groupId);
		if(frames != null)
		{
			return frames;
		}
		
		// group already exists in repository
		String groupFileFullPath = _getFullGroupFilePath(groupId);
		
		try 
		{
			frames = WatchDogSiteScopeApi.jglArray2List(MGFrameFile.readFromFile(groupFileFullPath));
		} 
		catch(IOException e) 
		{
			// Any IOException yields a new empty list, which callers cannot tell apart from a
			// group file with no frames.
			frames = new ArrayList();
		}
		
		return frames;
	}

	public void setGroup(String groupId, List frames)
	{
		_groupsToAddOUpdate.put(groupId, frames);
		_groupsToDelete.remove(groupId);
	}


	public void setGroup( String pGroupId, List pFrames, HostConfig pHostConfig)
	{
		setGroup( pGroupId, pFrames);

		try {
			// setHostConfig runs now, not at commit; a WatchdogException is only logged, and the
			// frames stay staged.
			WatchdogConfig.setHostConfig( pHostConfig );
		}
		catch( WatchdogException e ) {
			WatchDogSiteScopeApi.log( "Failed to set config for group '" + pGroupId +"'" );
		}
		
		_hostConfigs.add( pHostConfig );
	}	
	public void deleteGroup(String groupId)
	{		
		_groupsToAddOUpdate.remove(groupId);
		_groupsToDelete.add(groupId);
	}

	public void commit()
		throws WatchDogSiteScopeException 
	{
		ConfigManagerSession cm = new ConfigManagerSession("TopazHostGroup");
		
		// delete groups
		Iterator iter = _groupsToDelete.iterator();
		while(iter.hasNext())
		{
			String groupId = (String)iter.next();
			cm.remove(groupId);
		}

		try 
		{
			cm.commit();
		} 
		catch(CommitException e) 
		{
			// On failure nothing has been cleared yet, so the whole batch is still staged.
			throw new WatchDogSiteScopeException("Failed to commit deleted groups", e);
		}
		
		// empty deleted groups set
		_groupsToDelete.clear();
		
		// update/add groups
		HashMap newMap = new HashMap();
		iter = _groupsToAddOUpdate.keySet().iterator();
		while(iter.hasNext())
		{
			String groupId = (String)iter.next();
			List list = (List)_groupsToAddOUpdate.get(groupId);
			Array array = WatchDogSiteScopeApi.list2JglArray(list);
			newMap.put(_getFullGroupFilePath(groupId), array );
		}
		
		try {
			MGFrameFile.writeAndDetectFiles(newMap);
		} 
		catch(IOException e) 
		{
			WatchDogSiteScopeApi.log("Failed to save groups to SiteScope repository", e);
			// By this point deletions are already committed and cleared, while the staged writes
			// are kept.
			throw new WatchDogSiteScopeException("Failed to commit added/updated groups", e);
		}
		
		// empty updated groups map
		_groupsToAddOUpdate.clear();

		WatchdogConfig.saveConfig();
		_hostConfigs.clear();
		
		SiteScopeGroup.updateStaticPages();
	}

	public void Rollback()
	{
		_groupsToAddOUpdate.clear();
		_groupsToDelete.clear();
	}
	
	private static String _getFullGroupFilePath(String groupId)
	{
		String groupFilePath = PlatformNew.getRoot() +
							File.separator + "groups" +
							File.separator + groupId + ".mg";
		return groupFilePath;
	}
}
