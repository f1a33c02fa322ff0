/*
 * Fetches the group IDs held by the patterns cache manager and returns them as a Vector. The
 * Vector is stored on the query and also added to the response under KEY_GROUPS, so
 * updateQueryWithResponse can restore it on the receiving side.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;

import java.util.Vector;

public class TqlQueryGetGroups extends AbstractTqlQuery 
{
    TqlQueryGetGroups()
    {
    }
    
    public String getOperationName() 
    {
        return "Tql Query: Get groups";
    }

    /**
     * Runs the query on the patterns cache task queue, which is the queue served by the cache
     * manager that tqlQuery casts to.
     */
    public String getExecutionTaskQueueName() 
    {
        return "Tql Patterns Cache Task";
    }

    protected void tqlQuery(SubsystemManager manager, CmdbResponse response) 
    {
        // The manager passed in must be a TqlPatternsCacheManager; any other subsystem manager
        // causes a ClassCastException.
        TqlPatternsCacheManager patternManager = (TqlPatternsCacheManager)manager;
        Vector groups = patternManager.getGroupIds();
        response.addResult(KEY_GROUPS, groups);
        setGroups(groups);
    }

    public void updateQueryWithResponse(CmdbResponse response) 
    {
        setGroups((Vector)response.getResult(KEY_GROUPS));
    }

    public Vector getGroups() 
    {
        return _groups;
    }

    private void setGroups(Vector groups) 
    {
        _groups = groups;
    }


    protected String getShortRequestMessage() 
    {
        return "No parameters.";
    }

    protected String getDetailedRequestMessage() 
    {
        return getShortRequestMessage();
    }

    /**
     * Relies on the groups having been set by tqlQuery or updateQueryWithResponse.
     */
    protected String getShortResponseMessage() 
    {
        return getGroups().toString();
    }

    protected String getDetailedResponseMessage() 
    {
        return getShortResponseMessage();
    }    

    protected static final String KEY_GROUPS = "groupIds";
    Vector _groups;
}
