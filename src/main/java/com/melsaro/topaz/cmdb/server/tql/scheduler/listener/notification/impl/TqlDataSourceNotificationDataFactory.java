/*
 * Builds TqlDataSourceNotificationDataImpl instances from added, removed and updated change data.
 * The overload taking TqlNotificationData puts empty modifiable data in place of each null part.
 * It rebuilds the changes of each part that is present as a modifiable result map, so its result
 * has three non-null parts plus the given class-name map. The other two overloads pass a null map.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl;

import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;

import java.util.Map;

/**
 * A facility to create instance of TqlDataSourceNotificationData.
 */
public class TqlDataSourceNotificationDataFactory
{
	/**
	 * Passes the three parts through as given, including nulls, with no object-ID-to-class-name
	 * map.
	 */
	public static TqlDataSourceNotificationData create(TqlNotificationModifiableData added, TqlNotificationModifiableData removed,
			TqlNotificationModifiableData updated)
	{
		return new TqlDataSourceNotificationDataImpl(added, removed, updated, null);
	}

	public static TqlDataSourceNotificationData create(TqlNotificationData added,
			TqlNotificationData removed, TqlNotificationData updated, Map objectIDToClassNameMap)
	{
		TqlNotificationModifiableData modifiableAdded = null;
		TqlNotificationModifiableData modifiableRemoved = null;
		TqlNotificationModifiableData modifiableUpdated = null;

		// Example: added present, removed and updated null gives a notification whose added data
		// holds the changes from added and whose other two parts are empty.
		if (added == null)
		{
			modifiableAdded = TqlNotificationDataFactory.create();
		}
		else
		{
			modifiableAdded = TqlNotificationDataFactory.create(toModifiableResult(added.getChanges()));
		}

		if (removed == null)
		{
			modifiableRemoved = TqlNotificationDataFactory.create();
		}
		else
		{
			modifiableRemoved = TqlNotificationDataFactory.create(toModifiableResult(removed.getChanges()));
		}

		if (updated == null)
		{
			modifiableUpdated = TqlNotificationDataFactory.create();
		}
		else
		{
			modifiableUpdated = TqlNotificationDataFactory.create(toModifiableResult(updated.getChanges()));
		}

		return new TqlDataSourceNotificationDataImpl(modifiableAdded, modifiableRemoved, modifiableUpdated, objectIDToClassNameMap);
	}

	/**
	 * Produces three empty parts and a null class-name map by way of the three-argument overload.
	 */
	public static TqlDataSourceNotificationData create()
	{
		TqlNotificationModifiableData added = TqlNotificationDataFactory.create();
		TqlNotificationModifiableData removed = TqlNotificationDataFactory.create();
		TqlNotificationModifiableData updated = TqlNotificationDataFactory.create();
		return create(added, removed, updated);
	}

	/**
	 * Changes results from TqlResultMap into TqlModifiableResultMap.
	 * @param resultMap the TqlResultMap to be used to create the TqlModifiableResultMap.
	 * @return  the TqlModifiableResultMap created from the passed in map.
	 */
	private static TqlModifiableResultMap toModifiableResult(TqlResultMap resultMap)
	{
		// Turns the getChanges result of each part that is present into the modifiable result type
		// that TqlNotificationDataFactory.create takes.
		TqlModifiableResultMap modifiableResultMap
			= TqlResultFactory.createModifiableResultMap(resultMap);
		return modifiableResultMap;
	}
}
