package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationModifiableData;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Represents a unit of change notification to the data source.
 */
public interface TqlDataSourceNotificationData extends Serializable
{
	/**
	 * Must be checked before calling getAddedData.
	 */
	boolean hasAddedData();

	/**
	 * Return the added data. The return value can be empty. Note that the caller
	 * must call the method hasAddedData before invoking the getAddedData method.
	 * @return the added data. The return value can be empty.
	 */
	TqlNotificationModifiableData getAddedData();

	/**
	 * Must be checked before calling getRemovedData.
	 */
	boolean hasRemovedData();

	/**
	 * Return the removed data. The return value can be empty. Note that the caller
	 * must call the method hasRemovedData before invoking the getRemovedData method.
	 * @return the removed data. The return value can be empty.
	 */
	TqlNotificationModifiableData getRemovedData();

	/**
	 * Must be checked before calling getUpdatedData.
	 */
	boolean hasUpdatedData();

	/**
	 * Return the updated data. The return value can be empty. Note that the caller
	 * must call the method hasUpdatedData before invoking the getUpdatedData method.
	 * @return the updated data. The return value can be empty.
	 */
	TqlNotificationModifiableData getUpdatedData();

	/**
	 * append the notification data to the current notification data.
	 * @param notificationData	the notification data to append to the current instance.
	 */
	void append(TqlDataSourceNotificationData notificationData);

	/**
	 * return the size of the notification data.
	 * @return the size of the notification data.
	 */
	int size();

	/**
	 * May be null, for example when the notification holds no removed links or is the empty
	 * instance.
	 */
	Map getObjectIDToClassNameMap();

	/**
	 * This method is used to check whether this notification data instance is
	 * relevant in context of the passed pattern and class model. This is useful for
	 * those patterns that are grouped together in a single instance of a
	 * scheduler datasource. This method will return 'true' if any of the modifiable
	 * datas - added, removed and updated contain any information related to the
	 * classes that are involved in the passed in pattern as well as in links between
	 * these patterns. Note that the classes involved in the pattern can be exact
	 * classes also - in which case the class model argument will be used to get the
	 * derived classes.
	 * @param pattern	the pattern against which we would like to determine the
	 * 				   	relevancy of the notification data
	 * @param classModel	the class model corresponding to the pattern
	 * @return boolean indicating whether this notification data is relevant for the
	 * 				   passed in pattern and class model.
	 */
	boolean isRelevant(PatternGraph pattern, CmdbClassModel classModel);

	/**
	 * This getter method returns the cached set of class types represented
	 * by this notification data.
	 * Note that this method will return a null if the
	 * constructClassTypeSetMethod has not been called on this object.
	 * @return 	a set of strings representing the class types affected by this
	 * 		  	notification.
	 */
	Set getClassTypeSet();

	/**
	 * This method constructs the set of classTypes represented by the passed in
	 * notification data. Note that this method can be a relatively expensive
	 * method, so its potentially most efficient to call it after the all the data
	 * for this notification object has been accumulated.
	 */
	void constructClassTypeSet();

}
