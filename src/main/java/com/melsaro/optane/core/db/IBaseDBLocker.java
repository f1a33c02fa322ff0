package com.melsaro.optane.core.db;

import com.melsaro.optane.core.CTdException;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

/**
 * Database locks on objects, owned by session ids.
 */
public interface IBaseDBLocker
{
	/**
	 * 10. The name gives the unit as hours.
	 */
	public static final int DEFAULT_LOCK_SPAN_LIMIT_HOURS = 10;
	/**
	 * lock an object for cms by session id
	 * @param dbContext
	 * @param isTransacted
	 * @param objId
	 * @param sessionId
	 * @param objType
	 * @param comments
	 * @return
	 * @throws CTdException
	 */
	public String lockObject(CBaseDBContext dbContext, boolean isTransacted, String objId, String sessionId, int objType, String comments)
	throws CTdException;
		
	/**
	 * Unlock an object for cms by the session id
	 * @param dbContext
	 * @param isTransacted
	 * @param lockId
	 * @param sessionId
	 * @return
	 * @throws CTdException
	 */
	public String unlockObject(CBaseDBContext dbContext, boolean isTransacted, int lockId, String sessionId)
	throws CTdException;
	
	/**
	 * check if an object is locked by the db - regardless to users.
	 * @param dbContext
	 * @param type
	 * @param id
	 * @return
	 * @throws CTdException
	 */
	public String isObjectLocked(CBaseDBContext dbContext, int type, String id)
	throws CTdException;
	
	/**
	 * check if an object is locked by a session other than the given one.
	 * @param dbContext
	 * @param objId
	 * @param sessionId
	 * @param objType
	 * @return
	 * @throws CTdException
	 */
	public boolean isObjectLockedByAnotherSession(CBaseDBContext dbContext, String objId, String sessionId, int objType) 
	throws CTdException;
	

	/**
	 * lock a graph of objects
	 * @param context
	 * @param isTransacted
	 * @param objTable
	 * @param objKey
	 * @param ssid
	 * @param objType
	 * @param relations
	 * @throws CTdException
	 */
	public String recursiveObjLock(CBaseDBContext context, boolean isTransacted,
				String objTable, String objKey, String ssid, int objType, 
				Collection relations)
	throws CTdException;
		
	/**
	 * lock a graph of objects, show the UI just the first object
	 * @param context
	 * @param isTransacted
	 * @param objTable
	 * @param objKey
	 * @param ssid
	 * @param objType
	 * @param sqlStruct
	 * @throws CTdException
	 */
	public String recursiveObjLock(CBaseDBContext context, boolean isTransacted,
				String objTable, String objKey, String ssid, int objType, 
				CSQLStruct sqlStruct)
	throws CTdException;
	
	/**
	 * unlock objects recursively
	 * @param context
	 * @param isTransacted
	 * @param tblName
	 * @param objType
	 * @param objRef
	 * @throws CTdException
	 */
	public void recursiveObjUnlock(CBaseDBContext context, boolean isTransacted, 
									String tblName, int objType, 
									Collection objRef)
	throws CTdException;
	
	
	/**
	 * Delete the rows in the db for this table id
	 * @param dbContext
	 * @param isTransacted
	 * @param objId
	 * @param lockType
	 * @param objectType
	 * @throws CTdException
	 */
	public void deleteLockRecord(CBaseDBContext dbContext, boolean isTransacted, int objId, String lockType, String objectType)
	throws CTdException;
	
	/**
	 * Delete the rows in the db for this session id
	 * @param dbContext
	 * @param sessionId
	 * @throws CTdException
	 */
	public void deleteLockRecords(CBaseDBContext dbContext, int sessionId)
	throws CTdException;
	
	/**
	 * Delete the locks of sessions that are no longer active
	 * @param dbContext
	 * @param sessionsList
	 * @throws RemoteException
	 */
	public void deleteLocksOfInactiveSessions(CBaseDBContext dbContext, List sessionsList)
	throws java.rmi.RemoteException;
}
