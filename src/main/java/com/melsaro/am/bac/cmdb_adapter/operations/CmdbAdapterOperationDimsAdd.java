/*
 * Collects KPI dimensions for configuration items and turns them into CMDB model update
 * operations. Callers pass batches to addKpisForCI, which lets storeSelectorsExpressionOnNode
 * adjust each dimension's selector expression against its parent node and queues any node updates
 * that call produces. getModelOperations then builds dimension objects, objectives and two kinds
 * of links from everything gathered and appends three batch operations after the queued node
 * updates.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddUpdateOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class CmdbAdapterOperationDimsAdd extends CmdbAdapterOperationAbstract
{
	/**
	 * Every dimension accepted by addKpisForCI, in arrival order; read by getKpis and
	 * getModelOperations.
	 */
	private ArrayList _kpisList = new ArrayList();
	/**
	 * Shared result list: node updates are appended during addKpisForCI and the three batch
	 * operations during getModelOperations, which returns this same list.
	 */
	private ArrayList _cmdbOperations = new ArrayList();

	public CmdbAdapterOperationDimsAdd(ICMDBAdapter	cmdbAdapter)
	{
		_cmdbAdapter = cmdbAdapter;
		setOperationType("CMDB_ADAPTER_OP_DIMS_ADD");
	}

	/**
	 * The parent CI and its starting selector expression are read from the first dimension only,
	 * so a batch is expected to share one parent; dimensions may be changed in place before they
	 * are appended to the KPI list.
	 */
	public void addKpisForCI(CmdbDimension[] kpis)
	{
		// cmdb operations for storing kpis selector expressions on parent ci
		
		ArrayList cmdbValueUpdatesOperations=new ArrayList();
				
		// A null or empty batch adds nothing and queues no operations.
		if(kpis == null || 
		   kpis.length==0)
		{
			//got null just return
			return;
		}
	
		CmdbObject parentCI = null;
		String nodeSelectorExpressionValue = null;
		// store the kpis in the kpis list
		for(int i=0; i<kpis.length; i++)
		{
			CmdbDimension currentDimension = kpis[i];
			if(parentCI == null)
			{
				parentCI = currentDimension.getParentCI();
				// Read once per batch and then carried across iterations; it changes only when a
				// dimension produced node updates.
				nodeSelectorExpressionValue =(String) CmdbPropertiesUtils.getNodeProperty(parentCI, "selector_expression");
			}
			// save the effective properties
			Map dimenisionProperties = currentDimension.getProperties();

			// The original expression is captured before the call below may replace it; EmptyValue
			// is treated like an absent value and leaves null.
			Object kpiSelectorExpressionObject = dimenisionProperties.get("selector_expression");
			String kpiSelectorExpressionValue = null;
			if (kpiSelectorExpressionObject != null &&
				kpiSelectorExpressionObject != CmdbConstants.Property.EmptyValue)
			{
				kpiSelectorExpressionValue = kpiSelectorExpressionObject.toString();
			}
			
			// The scratch list is reused for each dimension, so it is cleared to keep earlier
			// dimensions' node updates from being queued twice.
			cmdbValueUpdatesOperations.clear();

			// first check if we need to set the selector property on ci
			dimenisionProperties = storeSelectorsExpressionOnNode(_cmdbAdapter, dimenisionProperties, parentCI,cmdbValueUpdatesOperations,nodeSelectorExpressionValue);

				
			// check if the selector expression was changed to an empty value because it was the 
			// same expression as the node
			Object newKpiSelectorExpressionObject = dimenisionProperties.get("selector_expression");
			String newKpiSelectorExpressionValue = null;
			if (newKpiSelectorExpressionObject != null &&
				newKpiSelectorExpressionObject != CmdbConstants.Property.EmptyValue)
			{
				newKpiSelectorExpressionValue = newKpiSelectorExpressionObject.toString();
				//the kpis should be updated with the inheritedselectr expression attribute
				currentDimension.setSelectorExpression(newKpiSelectorExpressionValue);
			}

			kpis[i] = currentDimension;

			// When node updates were produced, they are queued and this dimension's original
			// expression becomes the node value for later dimensions; e.g. node value A and a
			// first KPI B that produces updates, so the second KPI is handled against B.
			if(cmdbValueUpdatesOperations.size()>0)
			{
				_cmdbOperations.addAll(cmdbValueUpdatesOperations);
				nodeSelectorExpressionValue = kpiSelectorExpressionValue; 
			}

		}

		Collection newKpisCollection = Arrays.asList(kpis);
		_kpisList.addAll(newKpisCollection);
	}

	public CmdbDimension[] getKpis()
	{
		CmdbDimension[] rc = (CmdbDimension[])_kpisList.toArray(new CmdbDimension[0]);
		return rc;
	}

	public ArrayList getModelOperations()
	{

		// All three collections skip entries whose ID is already present; e.g. two KPIs with the
		// same objective yield one objective but, with distinct dimension IDs, two objective
		// links.
		CmdbObjects dimensionsToAdd = CmdbObjectFactory.createObjects();
		CmdbObjects objectivesToadd = CmdbObjectFactory.createObjects();
		CmdbLinks linksToAdd = CmdbLinkFactory.createLinks();

		Map emptyProps =new Hashtable();
		//for each kpi create the dimension, objective and links
		Iterator kpisListIterator = _kpisList.iterator();
		while(kpisListIterator.hasNext())
		{
			CmdbDimension currentDimension = (CmdbDimension) kpisListIterator.next();
			Map dimProps = currentDimension.getProperties();
			//Create the dimension
			CmdbObject dimension = _cmdbAdapter.constructObject(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, dimProps, null, null);
			CmdbObjectID dimensionId = dimension.getID();
			if(!dimensionsToAdd.contains(dimensionId)) dimensionsToAdd.add(dimension);

			//Create the objective
			CmdbObjective virtualObjective = currentDimension.getObjective();
			CmdbObject objective = virtualObjective.getCmdbObject();
			CmdbObjectID objectiveId = objective.getID();
			if(!objectivesToadd.contains(objectiveId)) objectivesToadd.add(objective);

			//Create Dim->objective link
			CmdbLink dimensionObjectiveLink = _cmdbAdapter.createLink(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED, dimension.getID(), objective.getID(), emptyProps);
			CmdbLinkID dimensionObjectiveLinkID = dimensionObjectiveLink.getID();
			if(!linksToAdd.contains(dimensionObjectiveLinkID)) linksToAdd.add(dimensionObjectiveLink);
			
			//Create Node->Dim link
			CmdbLink nodeDimensionLink = _cmdbAdapter.createLink(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_DIMENSION_OF_QUALIFIED, currentDimension.getParentCI().getID(), dimensionId, emptyProps);
			CmdbLinkID nodeDimensionLinkID = nodeDimensionLink.getID();
			if(!linksToAdd.contains(nodeDimensionLinkID)) linksToAdd.add(nodeDimensionLink);
		}

		// Dimensions are added or updated, objectives only added when absent, and links added,
		// updated or ignored; each call appends these three operations to the shared list again.
		_cmdbOperations.add( new ModelUpdateAddOrUpdateObjects(dimensionsToAdd));
		_cmdbOperations.add( new ModelUpdateAddOrIgnoreObjects(objectivesToadd));
		_cmdbOperations.add( new ModelUpdateAddUpdateOrIgnoreLinks(linksToAdd));

		return _cmdbOperations;
	}

}
