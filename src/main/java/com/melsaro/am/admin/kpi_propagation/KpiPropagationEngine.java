/*
 * Static entry point for KPI propagation changes: each addition overload passes its arguments
 * unchanged to KPIAdditionMethods, and each deletion call goes to KPIDeletionMethods. Deletion by
 * links or elements takes two steps: a caller first gets a PropagationCallbackObject, whose
 * constructor loads the affected nodes right away, and later hands that object with the deleted
 * ids to deletedKpi. The node data used for deletion is therefore the state read when the callback
 * object was built, not when deletedKpi runs.
 */
package com.melsaro.am.admin.kpi_propagation;

import com.melsaro.am.admin.kpi_propagation.data_objects.KpiPropagationPairContainer;
import com.melsaro.am.admin.kpi_propagation.util.KPIAdditionMethods;
import com.melsaro.am.admin.kpi_propagation.util.KPIDeletionMethods;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;

public class KpiPropagationEngine {
    public static void addedKpi(int customerID, int userID, CmdbObjectID nodeId, int addedKpiType) {
        KPIAdditionMethods.addedKpi(customerID, userID, nodeId, addedKpiType);
    }

    public static void addedKpi(int customerID, int userID, KpiPropagationPairContainer addedKpisContainer) {
        KPIAdditionMethods.addedKpi(customerID, userID, addedKpisContainer);
    }

    public static void addedKpi(int customerID, int userID, CmdbObjectID nodeId) {
        KPIAdditionMethods.addedKpi(customerID, userID, nodeId);
    }

    public static void addedKpi(int customerID, int userID, CmdbObjectIds addedNodesIds) {
        KPIAdditionMethods.addedKpi(customerID, userID, addedNodesIds);
    }

    /**
     * Uses an empty id set for the deleted elements, so only the child (end2) nodes of the links
     * are loaded and considered.
     */
    public static PropagationCallbackObject getCallbackObjectBeforeDeletion(int customerID, int userID, CmdbLink[] links) {
        return new PropagationCallbackObject(customerID, userID, links, CmdbObjectIdsFactory.create());
    }

    public static PropagationCallbackObject getCallbackObjectBeforeDeletion(int customerID, int userID, CmdbLink[] links, CmdbObjectIds deletedIds) {
        return new PropagationCallbackObject(customerID, userID, links, deletedIds);
    }

    /**
     * Uses an empty link array, so only the given deleted element ids are loaded and considered.
     */
    public static PropagationCallbackObject getCallbackObjectBeforeDeletion(int customerID, int userID, CmdbObjectIds deletedIds) {
        return new PropagationCallbackObject(customerID, userID, new CmdbLink[0], deletedIds);
    }

    public static void deletedKpi(int customerID, int userID, CmdbObjectID childID , int kpiType) {
        KPIDeletionMethods.deletedKpi(customerID, userID, childID, kpiType);
    }

    /**
     * The callback object must come from one of the getCallbackObjectBeforeDeletion overloads,
     * which is where its node snapshot was taken.
     */
    public static void deletedKpi (PropagationCallbackObject callbackObj, CmdbObjectIds deletedElementsIDs) {
        KPIDeletionMethods.deletedKpi(callbackObj, deletedElementsIDs);
    }
}
