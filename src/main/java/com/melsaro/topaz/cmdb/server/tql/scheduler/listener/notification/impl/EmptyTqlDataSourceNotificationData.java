/*
 * A single shared notification that holds no changes, handed out through getInstance. Its has
 * methods all return false, size is 0 and isRelevant is false, so callers that follow the
 * interface's check-before-get rule never reach the getters. Those getters throw
 * UnsupportedOperationException, as do append and constructClassTypeSet. getClassTypeSet still
 * answers even though constructClassTypeSet never runs.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EmptyTqlDataSourceNotificationData implements TqlDataSourceNotificationData
{
	/**
	 * The only instance per class loader; the private constructor keeps other code from creating
	 * more.
	 */
	private static final TqlDataSourceNotificationData _instance = new EmptyTqlDataSourceNotificationData();
	/**
	 * One empty set returned by every getClassTypeSet call; it is a plain HashSet, so a caller
	 * that adds to it changes what every later caller sees.
	 */
	private static final Set _setInstance = new HashSet();
	/**
	 * ctor
	 */
	private EmptyTqlDataSourceNotificationData()
	{
		super();
	}

	public static TqlDataSourceNotificationData getInstance()
	{
		return _instance;
	}
	
	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#hasAddedData()
	 */
	public boolean hasAddedData()
	{
		return false;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#getAddedData()
	 */
	public TqlNotificationModifiableData getAddedData()
	{
		// Throws because hasAddedData is false; code that skips that check fails here.
		throw new UnsupportedOperationException("This is an empty implementation.");
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#hasRemovedData()
	 */
	public boolean hasRemovedData()
	{
		return false;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#getRemovedData()
	 */
	public TqlNotificationModifiableData getRemovedData()
	{
		throw new UnsupportedOperationException("This is an empty implementation.");
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#hasUpdatedData()
	 */
	public boolean hasUpdatedData()
	{
		return false;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#getUpdatedData()
	 */
	public TqlNotificationModifiableData getUpdatedData()
	{
		throw new UnsupportedOperationException("This is an empty implementation.");
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#append(com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData)
	 */
	public void append(TqlDataSourceNotificationData notificationData)
	{
		// Appending to the shared instance is refused, so collecting data needs a real
		// notification, such as one from TqlDataSourceNotificationDataFactory.create().
		throw new UnsupportedOperationException("This is an empty implementation.");
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#size()
	 */
	public int size()
	{
		return 0;
	}
	
	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#getObjectIDToClassNameMap()
	 */
	public Map getObjectIDToClassNameMap()
	{
		// Returns null, not an empty map; callers reading it must allow for null.
		return null;
	}

	/**
	 * @see com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData#isRelevant(com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph, com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel)
	 */ 
	public boolean isRelevant(PatternGraph pattern, CmdbClassModel classModel)
	{
		// since this is an empty object this should always return false.
		return false;
	}

	/**
	 * The interface allows null before constructClassTypeSet has run; here the empty set is
	 * returned instead, and constructClassTypeSet itself throws.
	 */
	public Set getClassTypeSet()
	{
		return _setInstance;
	}
	
	public void constructClassTypeSet()
	{
		throw new UnsupportedOperationException("This is an empty implementation.");
	}

}
