package com.melsaro.am.bac.cmdb_adapter.operations;

import com.melsaro.am.bac.cmdb_adapter.CMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.ICMDBAdapter;
import com.melsaro.am.bac.cmdb_adapter.utils.CmdbPropertiesUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base for adapter operations. Subclasses set the adapter, the operation type and, where used, the
 * user-update flag. Operations built here are returned as lists and are not sent by this class.
 */
public abstract class CmdbAdapterOperationAbstract implements ICmdbAdapterOperation
{
    //initialize the static logger variable
    protected static transient Log _logger = LogFactory.getEasyLog(CmdbAdapterOperationAbstract.class);

    /** operation type */
    private String _operationType = "";
    /**
     * the associated CMDB adapter
     */
    protected ICMDBAdapter _cmdbAdapter = null;
    /**
     * updated by the user: true|false 
     */
    protected boolean _updatedByUser = false;
    
    /**
     * Returns the operation type
     * 
     * @return String
     */
    public String getOperationType()
    {
        return _operationType;
    }
        
    /**
     * Sets the operation type
     */
    public void setOperationType(String operationType)
    {
        _operationType = operationType;
    }
    
    /**
     * Moves the KPI selectors expression to the parent node when the node has
     * no selectors expression of its own, and clears it from the dimension
     * properties when it was stored on the node or equals the node's value.
     * This method must be called before the CmdbObject for the dimension is constructed,
     * thus a map of properties is passed, not a CmdbObject representing the dimension object.
     * 
     * @param cmdbAdapter
     * @param dimenisionProperties
     * @param parentNode
     * @param cmdbOperations: operations needed to update the parent node are appended here
     * @param nodeSelectorExpressionOverride: used instead of the node's value when not null
     * @return the (possibly modified) dimension properties map
     */
    protected static Map storeSelectorsExpressionOnNode(ICMDBAdapter cmdbAdapter, 
                                                                          Map dimenisionProperties,
                                                                          CmdbObject parentNode,
                                                                          ArrayList cmdbOperations,
                                                                          String nodeSelectorExpressionOverride)
    {
        /*
         * the name of the "SelectorsExpression" property
         */
        String selectorsExpressionKey = "selector_expression";

        // Declared outside the try block so the catch handlers can put it in their log messages.
        // It stays null if the failure happens before the value is read.
        String kpiSelectorsExpressionValue = null;
        try
        {
            // A temporary dimension object is built only to read the expression through the same
            // property lookup used for nodes. It is not added to any operation list.
            CmdbObject kpiDimension = cmdbAdapter.constructObject(CMDBAdapter.CMDBConstants.CLASS_NAME_DIMENSION_QUALIFIED, dimenisionProperties, null, null);
            Object kpiSelectorsExpressionValueObject = CmdbPropertiesUtils.getNodeProperty(kpiDimension, selectorsExpressionKey);
            if (kpiSelectorsExpressionValueObject != null)
            {
                kpiSelectorsExpressionValue = kpiSelectorsExpressionValueObject.toString();
            }
            // if kpiSelectorsExpressionValue is null or an empty string
            // then no further processing is needed
            if (kpiSelectorsExpressionValue != null && !kpiSelectorsExpressionValue.equals(""))
            {
                /*
                 * Check whether a property can be set in-place
                 */
                String nodeSelectorExpressionValue = (String) CmdbPropertiesUtils.getNodeProperty(parentNode, selectorsExpressionKey);
                // A non-null override replaces the node's stored value, even an empty string. An
                // empty override therefore makes the node look as if it had no expression.
                if (nodeSelectorExpressionOverride != null)
                {
                    nodeSelectorExpressionValue = nodeSelectorExpressionOverride;
                }
                
                /*
                 * only save the selectors expression on the node when the node has none
                 */
                if (nodeSelectorExpressionValue == null || nodeSelectorExpressionValue.equals(""))
                {
                    // Runs only when the node has no expression of its own. The KPI value is then
                    // moved up to the node.
                    ArrayList cmdbOperationsUpdateObjectProperty = null;
                    CmdbAdapterOperationObjectUpdate cmdbAdapterOperationObjectUpdate = new CmdbAdapterOperationObjectUpdate(cmdbAdapter,
                                                                                                                            parentNode.getID(),
                                                                                                                            parentNode.getType(),
                                                                                                                            selectorsExpressionKey,
                                                                                                                            kpiSelectorsExpressionValue);
                    // The node update operations go into the caller's list before any dimension
                    // operation is added, so the node update comes first in the list.
                    cmdbOperationsUpdateObjectProperty = cmdbAdapterOperationObjectUpdate.getModelOperations();
                    if (cmdbOperationsUpdateObjectProperty != null)
                    {
                        // The dimension value is cleared only once the node update has been
                        // queued. If no operations come back, the dimension keeps its own value,
                        // so the expression is never lost.
                        cmdbOperations.addAll(cmdbOperationsUpdateObjectProperty);
                        
                        /*
                         * save an empty value for "selectors expression" on the KPI dimension 
                         */
                        dimenisionProperties.put(selectorsExpressionKey, CmdbConstants.Property.EmptyValue);
                    }
                    else
                    {
                        // Only logged. The dimension properties stay unchanged in this case.
                        _logger.error("Got an empty operations list for updating selectors expression on the node level.");
                    }
                }
                else
                {
                    // the parent node already has a selectors expression; drop the KPI value only if it is the same
                    if (kpiSelectorsExpressionValue.equals(nodeSelectorExpressionValue))
                    {
                        // A value equal to the node's is cleared because the node already holds
                        // it. A different value stays on the dimension.
                        dimenisionProperties.put(selectorsExpressionKey, CmdbConstants.Property.EmptyValue);
                    }
                }
            }
        }
        catch (CmdbResponseException e)
        {
            _logger.error("Caught exception while trying to update object's property, cmdbObjectID = " + parentNode.getID() + 
                                   "; className = " + parentNode.getType() + "; propertyName = " + selectorsExpressionKey +
                                   "; propertyValue = " + kpiSelectorsExpressionValue, e);
            // Rethrown after logging, so the caller's whole operation fails.
            throw e;
        }
        catch (NullPointerException e)
        {
            // A NullPointerException anywhere in the try block is taken to mean the node class has
            // no such property. The method then returns the properties unchanged, or partly
            // changed if the exception came late, and the expression stays on the KPI.
            _logger.info("Cannot update selectors expression on a node which is not of sub-class of class 'monitor'. " +
                         "Saving selectors expression on the KPI level. " + 
                         "cmdbObjectID = " + parentNode.getID() + 
                         "; className = " + parentNode.getType() + 
                         "; propertyName = " + selectorsExpressionKey +
                         "; propertyValue = " + kpiSelectorsExpressionValue);
        }
            
        
        // The same map that was passed in, possibly changed in place. Callers also reassign the
        // returned value.
        return dimenisionProperties;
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
