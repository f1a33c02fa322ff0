/*
 * Retrieves the priority types held by the patterns cache manager as a Vector. It stores them in
 * the response under KEY_PRIORITIES and in the field, so that updateQueryWithResponse can restore
 * them from the same key.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.Vector;

public class TqlQueryGetPriorities extends AbstractTqlQuery {

    private Vector _priorities;
    /**
     * Static key shared by tqlQuery and updateQueryWithResponse; it is not final, so it must hold
     * the same value when the response is written and when it is read.
     */
    protected static String KEY_PRIORITIES = "KEY_PRIORITIES";

    /**
     * Package-private, so only classes in this package can create this query.
     */
    TqlQueryGetPriorities() {
    }

    public String getOperationName() {
        return "Tql Query: Get Priorities Ids";
    }

    public String getExecutionTaskQueueName() {
        return "Tql Patterns Cache Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) {
        TqlPatternsCacheManager patternManager = (TqlPatternsCacheManager) manager;
        Vector priorities = patternManager.getPriorityTypes();
        response.addResult(KEY_PRIORITIES, priorities);
        this.setPriorities(priorities);
    }

    public void updateQueryWithResponse(CmdbResponse response) {
        this.setPriorities((Vector) response.getResult(KEY_PRIORITIES));
    }

    public Vector getPriorities() {
        return _priorities;
    }

    private void setPriorities(Vector priorities) {
        this._priorities = priorities;
    }
}
