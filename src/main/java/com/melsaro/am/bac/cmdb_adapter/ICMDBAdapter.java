package com.melsaro.am.bac.cmdb_adapter;

import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbNode;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.am.bac.cmdb_adapter.operations.CmdbAdapterOperationsBulk;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The CMDB Adapter layer.
 * the layer for BAC components usage.
 *  
 *
 */

public interface ICMDBAdapter {
    
    /**
     * The caller identifier to be asscoiated with calls
     * to the CMDB server.  
     */
    static final String CMDB_ADAPTER_CALLER_ID = "CMDB_ADAPTER_LAYER";
    
    /**
     * constructDimension is used to create a dimension with all the required properties 
     * @param parentCI
     * @param cmdbObjective (can be null and objective needs to be attached later)
     * @param type the type of the dimension as it appears in BAC menus
     * @param ruleType if the value is null a default value is used
     * @param creatorOrigin String stating the creators of the Dimension (BAC application OR other source)  
     * @return CMDBAdapterDimension to be used in BAC application
     */
    public CmdbDimension constructDimension(CmdbObject parentCI, CmdbObjective cmdbObjective, Integer type, Integer ruleType, String creatorOrigin) throws ClassModelValidationException;
    
    /**
     * addDimension is used to save newly created dimension to the CMDB
     * @param parentCI
     * @param cmdbDimension
     * @return boolean 
     * @throws ClassModelValidationException 
     * @throws CmdbResponseException 
     */
    public boolean addDimension(CmdbObject parentCI, CmdbDimension cmdbDimension) throws ClassModelValidationException, CmdbResponseException;
    
    /**
     * deletes a dimension identified by its id
     * @param parentID
     * @param dimensionId
     * @return boolean 
     * @throws ClassModelValidationException 
     */
    public boolean deleteDimension(CmdbObjectID parentID, CmdbObjectID dimensionId) throws ClassModelValidationException, CmdbResponseException;
    
    /**
     * updateDimension is used to update dimension's properties
     * @param parentCI
     * @param cmdbDimension
     * @param disableDiscovery
     * @return boolean 
     */
    public boolean updateDimension(CmdbObject parentCI, CmdbDimension cmdbDimension, boolean disableDiscovery) throws CmdbResponseException;
    
    /**
     * creates a CmdbObjective for given a type.
     * A predefined set of properties can be passed too.
     * @param type KPI types like the one at com.melsaro.topaz.bac.shared.kpi.KPIType
     * @param properties
     * @return the crated objective or null if falied
     */
    public CmdbObjective constructObjective(Integer type, Map properties);
    
    /**
     * Using the newly created CmdbObjective, addObjective creates a thresholds object in the CMDB.
     * @param cmdbItemId details which cmdb item to add the objective to.
     * @param cmdbObjective
     * @return true if the objective added successfully
     * @throws ClassModelValidationException 
     * @throws CmdbResponseException 
     */
    public boolean addObjective(CmdbObjectID cmdbItemId, CmdbObjective cmdbObjective) throws ClassModelValidationException, CmdbResponseException;
    
    /**
     * deletes an objective identified by its id
     * @param ParentID
     * @param objectiveId
     * @return boolean 
     * @throws ClassModelValidationException 
     */
    public boolean deleteObjective(CmdbObjectID ParentID, CmdbObjectID objectiveId) throws ClassModelValidationException, CmdbResponseException;
    
    /**
     * updates objective properties
     * @param objectiveId
     * @param cmdbObjective
     * @return boolean 
     * @throws ClassModelValidationException 
     */
    public boolean updateObjective(CmdbObjectID objectiveId, CmdbObjective cmdbObjective) throws ClassModelValidationException, CmdbResponseException;
    
    /**
     * updateObjective is used to update objective's properties
     * @param objectiveId
     * @param cmdbObjective
     * @param disableDiscovery
     * @return boolean 
     * @throws ClassModelValidationException 
     */
    public boolean updateObjective(CmdbObjectID objectiveId, CmdbObjective cmdbObjective, boolean disableDiscovery) throws ClassModelValidationException, CmdbResponseException;

    /**
     * Performs bulk operations on CMDB objects.
     * @param operations
     */
    public void doCmdbBulkOperations(CmdbAdapterOperationsBulk operations) throws ClassModelValidationException, CmdbResponseException;

    /**
     * getNodes return topology nodes according to given objectIDs using BAC specific View 
     * @param items a CmdbObjectIds of all the nodes ids existing in tree
     * @param viewName to be used. 
     * @return a CmdbGraph containing the nodes according to the view
     */
    CmdbGraph getNodes(CmdbObjectIds items, String viewName) throws CmdbResponseException;
    
    /**
     * Returns the nodes matching the given pattern, restricted to objectIds and shaped by the
     * named view.
     */
    CmdbGraph getNodes(ModifiablePattern p, Collection objectIds, String viewName) throws CmdbResponseException;
    
    /**
     * Returns a Map of the nodes that the given pattern yields for the given object ids.
     */
    Map GetNodesMap(ModifiablePattern p, CmdbObjectIds objectIds) throws CmdbResponseException;
    
    /**
     * Like getNodes(items, viewName), narrowed further by the property-update filter, the
     * objective restrictions and the ids-to-filter-by collection compared on filterAttribute.
     */
    CmdbGraph getNodes(CmdbObjectIds items, String viewName, Map propertiesForUpdateFilter, Map objectivesRestrictionsMap, Collection idsToFilterBy, String filterAttribute)
        throws CmdbResponseException ;
    
    /**
     * Pattern-based node map, keeping only nodes whose filterAttribute matches an entry in
     * idsToFilterBy; unlike the other overloads it declares no CmdbResponseException.
     */
    Map GetNodesMap(ModifiablePattern p, CmdbObjectIds objectIds, Collection idsToFilterBy, String filterAttribute);
    
    /**
     * getNodes return CI
     * @param items a CmdbObjectIds of all the nodes ids existing in tree
     * @param viewName VIEW name to be used
     * @param firstLevelNeighboursCiRestrictionsMap
     * @param firstAndSecondLevelsNeighboursRestrictionMap
     * @return a CmdbGraph containing the nodes according to the view
     */
    CmdbGraph getNodes(CmdbObjectIds items, String viewName, Map firstLevelNeighboursCiRestrictionsMap, Map firstAndSecondLevelsNeighboursRestrictionMap)
        throws CmdbResponseException;
    
    
    /**
     * Returns one flat Map holding both the items and their objectives, with dashboardObjIds, the
     * update filter and the id filter applied.
     */
    public Map getItemsAndObjectivesFlatMap(CmdbObjectIds items, String viewName, CmdbObjectIds dashboardObjIds,
                                            Map propertiesForUpdateFilter, Collection idsToFilterBy,
                                            String filterAttribute);


    /**
     * Returns the KPIs of the given objects, selected with ciPropertyValueMap.
     */
    List getKPIs(CmdbObjectIds objectIds, Map ciPropertyValueMap);
    
    
    /**
     * GetNodesMap return CI
     * @param searchNodesById a CmdbObjectIds of all the nodes ids existing in tree
     * @param viewName VIEW name to be used
     * @param firstLevelNeighboursCiRestrictionsMap
     * @param firstAndSecondLevelsNeighboursRestrictionMap
     * @param idsToFilterBy
     * @param filterAttribute
     * @return a Map containing the nodes according to the view
     */
    public Map GetNodesMap(CmdbObjectIds searchNodesById, String viewName, 
    		                                Map firstLevelNeighboursCiRestrictionsMap, Map firstAndSecondLevelsNeighboursRestrictionMap, 
    		                                Collection idsToFilterBy, String filterAttribute);
    
    /**
     * Pattern-based node map filtered on filterAttribute against objIds, with the ids in
     * idsToBeRemoved left out of the result.
     */
    public Map GetNodesMap(ModifiablePattern p, CmdbObjectIds items, Collection objIds, String filterAttribute, Collection idsToBeRemoved);
    
    /**
     * GetNodesMap return CI
     * @param searchNodesById a CmdbObjectIds of all the nodes ids existing in tree
     * @param viewName VIEW name to be used
     * @param firstLevelNeighboursCiRestrictionsMap
     * @param firstAndSecondLevelsNeighboursRestrictionMap
     * @return a Map containing the nodes according to the view
     */
    public Map GetNodesMap(CmdbObjectIds searchNodesById, String viewName,
    		                                Map firstLevelNeighboursCiRestrictionsMap, Map firstAndSecondLevelsNeighboursRestrictionMap);
    
    /**
	 * Get the node topology with all the linked neighbors
	 * 
	 * @param ciId the tree parent node 
	 * @param ciTypesToFilterBy
	 * @param viewName the view to be used
	 * @return CmdbNode object
	 */
    CmdbNode getCmdbNode(String ciId, Collection ciTypesToFilterBy, String viewName);
    
    /**
     * Builds an unsaved CmdbObject of the qualified class from the given property map, id and
     * display label.
     */
    CmdbObject constructObject(String classNameQualified, Map propertyNameToValueMap, String id, String displayLabel) throws ClassModelValidationException;
    
    /**
     * Builds a CmdbObject carrying an existing id and the given properties, to be sent as an
     * update.
     */
    CmdbObject createObjectForUpdate(CmdbObjectID cmdbObjectID, String className, Map propertyNameToValueMap);
    
    /**
     * Builds a CmdbObject carrying an existing id, used to update attributes only.
     */
    CmdbObject createObjectForAttributeUpdate(CmdbObjectID cmdbObjectID, String className, Map propertyNameToValueMap);
    
    /**
     * Saves the object in the CMDB and reports whether it was added.
     */
    boolean addObject(CmdbObject object) throws CmdbResponseException;
    
    /**
     * Builds a link of the qualified class from end1ID to end2ID carrying the given properties.
     */
    CmdbLink createLink(String linkClassQualifiedName, CmdbObjectID end1ID, CmdbObjectID end2ID, Map properties) throws ClassModelValidationException;
    
    /**
     * Builds a link between existing ends, to be sent as an update.
     */
    CmdbLink createLinkForUpdate(String linkClassQualifiedName, CmdbObjectID end1ID, CmdbObjectID end2ID) throws ClassModelValidationException;
    
    /**
     * Sets a single property value on an existing CMDB object.
     */
    void updateObjectProperty(CmdbObjectID cmdbObjectID, String className, String propName, Object propValue) throws CmdbResponseException;
    
    /**
     * Factory for creating CMDB objects and properties under this adapter's class model.
     */
    DataFactory getDataFactory();
    
    /**
     * The CMDB context tied to this adapter's customer and user.
     */
    CmdbContext getContext();
    
    /**
     * The class model that constructed objects are validated against.
     */
    CmdbClassModel getClassModel();
}
