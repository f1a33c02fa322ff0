/*
 * Collects model changes between deployment callbacks into three result maps (added, removed and
 * updated), each created lazily on its first callback and keyed by fixed V0 object and link
 * element numbers. When onFinishDeployment runs, each map that exists is wrapped in a TQL change
 * record with a null pattern and version 0/0. The records go through
 * TqlDataSourceNotificationDataFactory into one data-source notification. Its class-type set is
 * built, and it is sent as a scheduler model-change command. The maps are then dropped, so the
 * object and link callbacks must come before onFinishDeployment for their changes to be sent.
 */
package com.melsaro.topaz.cmdb.server.tql.scheduler.listener.model;

import com.melsaro.topaz.cmdb.server.tql.operation.command.impl.TqlCommandSchedulerModelChange;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.TqlDataSourceNotificationData;
import com.melsaro.topaz.cmdb.server.tql.scheduler.listener.notification.impl.TqlDataSourceNotificationDataFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.model.change.manage.AbstractModelChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddElement;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlModifiableResultMap;
import com.melsaro.topaz.cmdb.shared.tql.result.impl.TqlResultFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbPatternVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbResultVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;
import com.melsaro.topaz.cmdb.shared.tql.result.version.impl.CmdbVersionFactory;

import java.util.Map;

public class ScheduleModelChangeListenerFineGrainedImpl extends
		AbstractModelChangeListenerFineGrained
{
	/**
	 * Holds the added objects and links of the current batch; it is null until the first add
	 * callback and null again after onFinishDeployment.
	 */
	private TqlModifiableResultMap _addedMap;

	private TqlModifiableResultMap _removedMap;

	private TqlModifiableResultMap _updatedMap;

	/**
	 * Set only by the two-argument onRemoveLinks and passed into every notification built
	 * afterwards; it is never reset, so it keeps its last value across batches.
	 */
	private Map _objectIDToClassNameMap;

	public ScheduleModelChangeListenerFineGrainedImpl(
			CmdbCustomerID customerID)
	{
		super(customerID);
	}

	public void onStartDeployment()
	{
		// Nothing to be done; this callback is implemented to satisfy the
		// interface.
	}

	public void onFinishDeployment()
	{
		TqlNotificationData addedChangeData = null;
		TqlNotificationData removedChangeData = null;
		TqlNotificationData updatedChangeData = null;

		// A null map means no callback of that kind arrived in this batch, so that part stays null
		// and the factory later puts empty data in its place.
		if (this.getAddedMap() != null)
		{
			addedChangeData = new TqlChangeAddElement(getModelPattern(),
					getAddedMap(), getModelVersion());
		}

		if (this.getRemovedMap() != null)
		{
			removedChangeData = new TqlChangeRemoveElement(
					getModelPattern(), getRemovedMap(), getModelVersion());
		}

		if (this.getUpdatedMap() != null)
		{
			updatedChangeData = new TqlChangeRemoveElement(
					getModelPattern(), getUpdatedMap(), getModelVersion());
		}

		// If any of the modifiable results map contains some data then
		// construct datasource notification data object.
		if ((addedChangeData != null) || (removedChangeData != null)
				|| (updatedChangeData != null))
		{
			// Example: a batch with only onAddObjects calls leaves removed and updated null, so
			// the notification gets the added changes plus empty removed and updated data.
			TqlDataSourceNotificationData changeData = TqlDataSourceNotificationDataFactory
					.create(addedChangeData, removedChangeData,
							updatedChangeData,
							this.getObjectIDToClassNameMap());
			// Before sending this data construct the set of classTypes for the
			// datasource.
			changeData.constructClassTypeSet();
			// Reached only when at least one map was filled; a batch with no callbacks sends no
			// command.
			TqlCommandSchedulerModelChange schedulerModelChange = new TqlCommandSchedulerModelChange(
					changeData);
			executeOperation(schedulerModelChange);	
		}

		// Clean up so we are ready for the next runthrough.
		setAddedMap(null);
		// The maps are dropped rather than cleared, so the next batch's first callback creates
		// fresh ones through the factory.
		setRemovedMap(null);
		setUpdatedMap(null);
	}

	/**
	 * Every notification carries pattern version 0 and result version 0; no counter is kept
	 * between batches.
	 */
	private CmdbVersion getModelVersion()
	{
		CmdbPatternVersion patternVersion = CmdbVersionFactory
				.createPatternVersion(0L);
		CmdbResultVersion resultVersion = CmdbVersionFactory
				.createResultVersion(0L);
		CmdbVersion version = CmdbVersionFactory.createVersion(
				patternVersion, resultVersion);
		return version;
	}

	/**
	 * Returns null, so the change records built in onFinishDeployment carry no pattern.
	 */
	private Pattern getModelPattern()
	{
		// TODO: Do we need to return the model pattern from changes to model?
		return null;
	}

	/**
	 * Objects go under the fixed V0 object node number; repeated calls in one batch add into the
	 * same map.
	 */
	public void onAddObjects(CmdbObjects addedObjects)
	{
		if (this.getAddedMap() == null)
		{
			this.setAddedMap(TqlResultFactory.createModifiableResultMap());
		}

		getAddedMap().addObjects(getObjectsElementNumber(), addedObjects);

	}

	public void onRemoveObjects(CmdbObjects objectsToRemove)
	{
		if (this.getRemovedMap() == null)
		{
			this.setRemovedMap(TqlResultFactory.createModifiableResultMap());
		}

		getRemovedMap().addObjects(getObjectsElementNumber(), objectsToRemove);
	}

	public void onUpdateObjects(CmdbObjects updatedObjects)
	{
		if (this.getUpdatedMap() == null)
		{
			this.setUpdatedMap(TqlResultFactory.createModifiableResultMap());
		}

		getUpdatedMap().addObjects(getObjectsElementNumber(), updatedObjects);
	}

	public void onAddLinks(CmdbLinks addedLinks)
	{
		if (this.getAddedMap() == null)
		{
			this.setAddedMap(TqlResultFactory.createModifiableResultMap());
		}
		getAddedMap().addLinks(getLinksElementNumber(), addedLinks);
	}

	/**
	 * This one-argument removal is ignored; removed links are recorded only through the overload
	 * that also supplies the object-ID-to-class-name map.
	 */
	public void onRemoveLinks(CmdbLinks removedLinks)
	{
		// Do not do anything here. 
	}

	/**
	 * Records the removed links and replaces the stored class-name map; a null map throws
	 * IllegalArgumentException, and since the links were added first, they stay in the removed
	 * map.
	 */
	public void onRemoveLinks(CmdbLinks removedLinks, Map objectIDToClassName)
	{
		if (this.getRemovedMap() == null)
		{
			this.setRemovedMap(TqlResultFactory.createModifiableResultMap());
		}
		getRemovedMap().addLinks(getLinksElementNumber(), removedLinks);
		this.setObjectIDToClassNameMap(objectIDToClassName);
	}

	public void onUpdateLinks(CmdbLinks updatedLinks)
	{
		if (this.getUpdatedMap() == null)
		{
			this.setUpdatedMap(TqlResultFactory.createModifiableResultMap());
		}
		getUpdatedMap().addLinks(getLinksElementNumber(), updatedLinks);
	}

	/**
	 * All objects share one fixed element number and all links another, so the results are grouped
	 * only by element kind.
	 */
	private PatternElementNumber getObjectsElementNumber()
	{
		return CmdbConstants.Tql.V0.OBJECT_NODE_NUMBER;
	}

	private PatternElementNumber getLinksElementNumber()
	{
		return CmdbConstants.Tql.V0.LINK_NODE_NUMBER;
	}

	private TqlModifiableResultMap getAddedMap()
	{
		return _addedMap;
	}

	private void setAddedMap(TqlModifiableResultMap addedMap)
	{
		this._addedMap = addedMap;
	}

	private TqlModifiableResultMap getRemovedMap()
	{
		return _removedMap;
	}

	private void setRemovedMap(TqlModifiableResultMap removedMap)
	{
		this._removedMap = removedMap;
	}

	private TqlModifiableResultMap getUpdatedMap()
	{
		return _updatedMap;
	}

	private void setUpdatedMap(TqlModifiableResultMap updatedMap)
	{
		this._updatedMap = updatedMap;
	}

	private Map getObjectIDToClassNameMap()
	{
		return _objectIDToClassNameMap;
	}

	private void setObjectIDToClassNameMap(Map objectIDToClassNameMap)
	{
		if (objectIDToClassNameMap == null)
		{
			throw new IllegalArgumentException(
					"objectIDToClassNameMap was null.");
		}

		_objectIDToClassNameMap = objectIDToClassNameMap;
	}

}
