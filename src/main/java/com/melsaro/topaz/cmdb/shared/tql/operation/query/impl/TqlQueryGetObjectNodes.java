/*
 * Finds which pattern nodes a given object appears in, using the cached result of one pattern. The
 * server runs tqlResultUtilsExecute, which scans every object result entry, keeps the element
 * number of each entry holding the object, and stores the numbers both on the query and in the
 * response. On the caller's side, updateQueryWithResponse copies them back from the response.
 * After either step, getNodeNumbers and the response messages can be used.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.server.tql.result.resultentry.ModelObjectResultEntry;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumbers;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResult;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Get the node numbers of a specific object according to the cached result of a specific pattern.
 */
public class TqlQueryGetObjectNodes extends AbstractResultUtilsQuery
{
    private CmdbObjectID _objectID;
    /**
     * Stays null until tqlResultUtilsExecute or updateQueryWithResponse sets it.
     */
    private PatternElementNumbers _nodeNumbers;

    /**
     * Shared key that links what the server writes with what updateQueryWithResponse reads.
     */
    private static final String KEY_NODE_NUMBERS = "node_numbers";

    /**
     * Create an instance of the TqlQueryGetObjectNodes class.
     * @param patternID The pattern ID.
     * @param objectID The object ID.
     */
    public TqlQueryGetObjectNodes(CmdbPatternID patternID, CmdbObjectID objectID)
    {
        super(patternID);
        setObjectID(objectID);
    }

    public String getOperationName()
    {
        return "Tql Query: Get Object Nodes. Pattern [" + getPatternID().getPatternName() + "]";
    }

    protected void tqlResultUtilsExecute(TqlResultUtilsManager manager, CmdbResponse response)
    {
        PatternElementNumbers elementNumbers = PatternElementNumberFactory.createElementNumbers();
        // Uses the cached result of the pattern given to the constructor, fetched through the
        // inherited getResult.
        TqlResult result = getResult(manager);
        ReadOnlyIterator iter = result.getObjectResultEntryIterator();
        while (iter.hasNext())
        {
            ModelObjectResultEntry resultEntry = (ModelObjectResultEntry)iter.next();
            // An object that matches several nodes adds several element numbers, one for each
            // matching entry.
            if (resultEntry.contains(getObjectID()))
            {
                elementNumbers.addElementId(resultEntry.getElementNumber());
            }
        }

        // If no entry holds the object, an empty set is still saved, so setNodeNumbers accepts it.
        saveResult(elementNumbers, response);
    }

    private void saveResult(PatternElementNumbers elementNumbers, CmdbResponse response)
    {
        setNodeNumbers(elementNumbers);
        // Without this line, updateQueryWithResponse on the caller's side would find no value and
        // throw IllegalArgumentException.
        response.addResult(KEY_NODE_NUMBERS, elementNumbers);
    }

    public void updateQueryWithResponse(CmdbResponse response)
    {
        PatternElementNumbers elementNumbers = (PatternElementNumbers)response.getResult(KEY_NODE_NUMBERS);
        setNodeNumbers(elementNumbers);
    }

    protected String getShortRequestMessage()
    {
        return "Object ID = " + getObjectID();
    }

    protected String getShortResponseMessage()
    {
        // Needs the node numbers to be set first; before either step has run it would dereference
        // null.
        return getNodeNumbers().toString();
    }

    protected String getDetailedRequestMessage()
    {
        return getShortRequestMessage();
    }

    protected String getDetailedResponseMessage()
    {
        return getShortResponseMessage();
    }

    public PatternElementNumbers getNodeNumbers()
    {
        return _nodeNumbers;
    }

    private void setNodeNumbers(PatternElementNumbers nodeNumbers)
    {
        // Also throws if the response has no value under KEY_NODE_NUMBERS.
        if (nodeNumbers == null)
        {
            throw new IllegalArgumentException("Node numbers were null.");
        }
        _nodeNumbers = nodeNumbers;
    }

    private CmdbObjectID getObjectID()
    {
        return _objectID;
    }

    private void setObjectID(CmdbObjectID objectID)
    {
        if (objectID == null)
        {
            throw new IllegalArgumentException("Object id was null.");
        }
        _objectID = objectID;
    }
}
