package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlPatternsCacheManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;

/**
 * Retrieves the number of active tqls of group.
 */
public class TqlQueryGetNumberOfActiveTqls extends AbstractTqlQuery
{
    /**
     * The result key shared by tqlQuery and updateQueryWithResponse; both must use the same
     * string.
     */
    static final String KEY_NUMBER_OF_ACTIVE = "key_number_of_active_pql";

    /**
     * The id of the group to retrieve the number of active TQLs for.
     */
    protected PatternGroupId _groupId;

    /**
     * The number of active tqls of a specific group.
     */
    protected int _numberOfActiveTqls;

    /**
     * Constructs a new query for retrieving the number of active tqls of a specific group.
     * @param groupId The group id.
     */
    public TqlQueryGetNumberOfActiveTqls(PatternGroupId groupId)
    {
        setGroupId(groupId);
    }

    public PatternGroupId getGroupId()
    {
        return _groupId;
    }

    public void setGroupId(PatternGroupId groupId)
    {
        _groupId = groupId;
    }

    public String getOperationName()
    {
        return "Tql Query: Get number of active pqls of group  [" + getGroupId() + "]";
    }

    public String getExecutionTaskQueueName()
    {
        return "Tql Patterns Cache Task";
    }

    /**
     * The cast assumes the operation was queued to the patterns cache task named above; any other
     * manager type throws ClassCastException.
     */
    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        TqlPatternsCacheManager patternManager = (TqlPatternsCacheManager)manager;
        int numberOfActive = patternManager.getNumberOfActiveTqls(getGroupId());
        response.addResult(KEY_NUMBER_OF_ACTIVE, new Integer(numberOfActive));
        // Also stored locally, so the value can be read on the side that ran the query without
        // going through the response.
        setNumberOfActiveTqls(numberOfActive);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        // Throws NullPointerException if the response has no entry for this key.
        setNumberOfActiveTqls(((Integer)response.getResult(KEY_NUMBER_OF_ACTIVE)).intValue());
    }

    public int getNumberOfActiveTqls()
    {
        return _numberOfActiveTqls;
    }

    public void setNumberOfActiveTqls(int numberOfActiveTqls)
    {
        _numberOfActiveTqls = numberOfActiveTqls;
    }

    protected String getShortRequestMessage()
    {
        return "Requested Number of active tqls of group = " + getGroupId();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getShortResponseMessage()
    {
        return "Number of active tqls for group " + getGroupId() + " is:";
    }

    protected String getDetailedResponseMessage()
    {
        return getShortResponseMessage();
    }
}
