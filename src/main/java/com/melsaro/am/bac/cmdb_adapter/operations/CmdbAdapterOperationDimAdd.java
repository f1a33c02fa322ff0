package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbDimension;
import com.melsaro.am.bac.cmdb_adapter.objects.CmdbObjective;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.add.ModelUpdateAddUpdateOrIgnoreLinks;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrIgnoreObjects;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.add.ModelUpdateAddOrUpdateObjects;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Builds operations that add a dimension and its objective under a parent CI and link the three
 * together.
 */
public class CmdbAdapterOperationDimAdd extends CmdbAdapterOperationAbstract
{
    //initialize the static logger variable
    protected static transient Log _logger = LogFactory.getEasyLog(CmdbAdapterOperationDimAdd.class);
    
    /**
     * parent CI under which a dimension, objective and links need to be created 
     */
    private CmdbObject _parentNode = null;
    /**
     * the dimension to add 
     */
    private CmdbDimension _cmdbDimension = null;
    /**
     * the objective to add 
     */
    private CmdbObjective _cmdbObjective = null;
    

    /**
     * Constructs a dimension add operation.
     */
    public CmdbAdapterOperationDimAdd(ICMDBAdapter cmdbAdapter,
                                                                 CmdbObject parentNode,
                                                                 CmdbDimension cmdbDimension, 
                                                                 CmdbObjective cmdbObjective)
    {
        // Nothing here is checked for null. A null parent node, dimension or objective fails only
        // later, in getModelOperations.
        _cmdbAdapter = cmdbAdapter;
        this.setOperationType("CMDB_ADAPTER_OP_DIM_ADD");
        _parentNode = parentNode;
        _cmdbDimension = cmdbDimension;
        _cmdbObjective = cmdbObjective;
    }
    
    /**
     * Returns the parent node
     *
     * @return CmdbObject
     */
    public CmdbObject getParentNode()
    {
        return _parentNode;
    }

    /**
     * Sets the parent node
     *
     */
    public void setParentNode(CmdbObject parentNode)
    {
        _parentNode = parentNode;
    }
    
    /**
     * Returns the dimension
     *
     * @return CmdbDimension
     */
    public CmdbDimension getCmdbDimension()
    {
        return _cmdbDimension;
    }

    /**
     * Sets the dimension
     *
     */
    public void setCmdbDimension(CmdbDimension cmdbDimension)
    {
        _cmdbDimension = cmdbDimension;
    }
    
    /**
     * Returns the objective
     *
     * @return CmdbObjective
     */
    public CmdbObjective getCmdbObjective()
    {
        return _cmdbObjective;
    }

    /**
     * Sets the objective
     *
     */
    public void setCmdbObjective(CmdbObjective cmdbObjective)
    {
        _cmdbObjective = cmdbObjective;
    }
    

    /**
     * Returns an arraylist of the cmdb operations required
     * to persist all data represented by this object:
     * the dimension, the objective and the links to them.
     *
     * @return ArrayList: an arraylist of the cmdb operations
     */
    public ArrayList getModelOperations()
    {
        /*
         *  before converting the dimension to an object need to update the runtime properties 
         *  and retrieve the up-to-date properties map
         */
        _cmdbDimension.updateRuleParametersProperties();
        // Read after updateRuleParametersProperties so the map includes the refreshed rule
        // parameter properties. storeSelectorsExpressionOnNode may change this same map later.
        Map dimenisionProperties = _cmdbDimension.getProperties();
        Map objectiveProperties = _cmdbObjective.getActualProperties();
        // The link maps start empty, so both links are created with no extra properties.
        Map dimensionsLinkProperties = new Hashtable();
        Map objectiveLinkProperties = new Hashtable();
        
        // Only the parent's ID is passed. The parent object itself is read from the field inside
        // storeSelectorsExpressionOnNode.
        ArrayList cmdbOperations = getModelOperationImpl(_parentNode.getID(), dimenisionProperties, objectiveProperties, dimensionsLinkProperties, objectiveLinkProperties);
        return cmdbOperations;
    }
    
    /**
     * Returns an ArrayList of the operations required
     * to persist all data represented by this object.
     *
     * @param parentNodeId: object id of the parent node
     * @param dimenisionProperties: dimension properties as a map
     * @param objectiveProperties: objective properties as a map
     * @param dimensionsLinkProperties: properties of the parent-dimension link
     * @param objectiveLinkProperties: properties of the dimension-objective link
     * @return ArrayList
     * @throws ClassModelValidationException
     * @throws CmdbResponseException
     */
    private ArrayList getModelOperationImpl(CmdbObjectID parentNodeId, 
                                                                     Map dimenisionProperties,
                                                                     Map objectiveProperties,
                                                                     Map dimensionsLinkProperties,
                                                                     Map objectiveLinkProperties ) 
        throws ClassModelValidationException, CmdbResponseException
    {
        // Kept outside the try block so the validation log can show which of the four parts were
        // built before the failure. Parts not yet built print as null.
        CmdbObject dimension = null;
        CmdbObject objective = null;
        CmdbLink viewDimensionLink = null;
        CmdbLink dimensionObjectiveLink = null;
        
        ArrayList cmdbOperations = new ArrayList();
        
        try
        {
            /*
             * if needs to save "scope of contents" on node level, then modify dimension properties
             */
            dimenisionProperties = CmdbAdapterOperationAbstract.storeSelectorsExpressionOnNode(_cmdbAdapter, dimenisionProperties, _parentNode, cmdbOperations, /*nodeSelectorExpressionOverride*/null);
            
            /*
             * form dimension, objective and links cmdb objects
             */
            dimension = _cmdbAdapter.constructObject(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, dimenisionProperties, null, null);
            // The objective is built from its actual properties and is not touched by the selector
            // expression logic.
            objective = _cmdbAdapter.constructObject(CMDBAdapter.CMDBConstants.CLASS_NAME_OBJECTIVE_QUALIFIED, objectiveProperties, null, null);
            // Links are created only after both objects exist because they need the object IDs.
            // The parent-dimension link comes first, then the dimension-objective link.
            viewDimensionLink = _cmdbAdapter.createLink(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_DIMENSION_OF_QUALIFIED, parentNodeId, dimension.getID(), dimensionsLinkProperties);
            dimensionObjectiveLink  = _cmdbAdapter.createLink(CMDBAdapter.CMDBConstants.CLASS_LINK_NAME_OBJECTIVE_OF_QUALIFIED, dimension.getID(), objective.getID(), objectiveLinkProperties);

            /*
             * add operations to the operations list   
             */
            // first dimension and then objective
            cmdbOperations.add(new ModelUpdateAddOrUpdateObjects(dimension));
            // The dimension is added or updated, but an objective that already exists is left as
            // it is.
            cmdbOperations.add(new ModelUpdateAddOrIgnoreObjects(objective));
            // Link operations follow the object operations, so their end points are placed in the
            // list first.
            cmdbOperations.add(new ModelUpdateAddUpdateOrIgnoreLinks(viewDimensionLink));
            cmdbOperations.add(new ModelUpdateAddUpdateOrIgnoreLinks(dimensionObjectiveLink));
        }
        catch(ClassModelValidationException e)
        {
            _logger.error("Failed to construct dimension, objective and links for dimension add operation. " + 
                          "dimension = " + dimension + "; objective = " + objective + 
                          "; viewDimensionLink = " + viewDimensionLink + 
                          "; dimensionObjectiveLink = " + dimensionObjectiveLink, e);
            // Rethrown after logging. Any operations already added to the local list are dropped.
            throw e;
        }
        catch(CmdbResponseException e)
        {
            // This also covers an exception rethrown by storeSelectorsExpressionOnNode after that
            // method has logged it.
            _logger.error("Failed to add dimension to the CMDB.", e);
            throw e;
        }

        return cmdbOperations;
    }
    

    
    /**
     * Loads a class by name and reports a missing class as NoClassDefFoundError.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
