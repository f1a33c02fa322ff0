/*
 * Names the operation and the task queue "Tql Results Utils Task" for a TQL XML result query;
 * running the query and applying a response both throw UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;

public class TqlQueryGetResultXML extends AbstractTqlQuery
{
    /**
     * Read by getXmlString; only setXmlString assigns it.
     */
    private String _xmlString;

    public TqlQueryGetResultXML(CmdbPatternID patternID)
    {
    }

    @Override
    public String getOperationName()
    {
        return "Tql Query: Get Result Xml.";
    }

    @Override
    public String getExecutionTaskQueueName()
    {
        // Names the task queue this query runs on.
        return "Tql Results Utils Task";
    }

    @Override
    protected void tqlQuery(SubsystemManager manager, CmdbResponse response)
    {
        throw new UnsupportedOperationException("Not implemented Yet.");
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        throw new UnsupportedOperationException("Not implemented Yet.");
    }

    public String getXmlString()
    {
        return _xmlString;
    }

    /**
     * A null string throws IllegalArgumentException.
     */
    private void setXmlString(String xmlString)
    {
        if (xmlString == null)
        {
            throw new IllegalArgumentException("xmlString was null.");
        }
        _xmlString = xmlString;
    }
}
