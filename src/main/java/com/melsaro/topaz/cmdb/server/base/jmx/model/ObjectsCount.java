/*
 * Counts objects of a given type for a customer. Each call builds a one-node pattern for that
 * type, using the derived flag from the caller. It wraps the pattern in a result-count query, runs
 * the query through the inherited invokeOperation, and returns the size of the result count.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.model;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetResultCount;

public class ObjectsCount extends AbstractCmdbJmx implements ObjectsCountMBean
{
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
    /**
     * Starts as the default customer's ID, and each call overwrites it with the customer passed in
     * before the context is built.
     */
    private int _customerID = CmdbConstants.Customer.Default.ID.getID();

    /**
     * @see com.melsaro.topaz.cmdb.server.base.jmx.model.ObjectsCountMBean#retriveObjectCounts(int, java.lang.String, boolean)
     */
    public int retriveObjectCounts(int customerID, String type, boolean isDerived) throws Exception
    {
        // The context below is built from this field, which now holds the caller's customer ID.
        _customerID = customerID;
        // Node number 1 uses the requested type and isDerived flag; the remaining arguments are
        // passed as "", true and two nulls.
        PatternNode node = PatternGraphFactory.createPatternNode(1, "", type, isDerived, true, null, null);
        ModifiablePatternGraph pGraph = PatternGraphFactory.createModifiableGraph();
        pGraph.addNode(node);
        // The pattern is placed in PATTERN_GROUP_ALL under the fixed name "JMXObjectCount".
        Pattern p = PatternDefinitionFactory.createPattern("", "JMXObjectCount", PatternGroupId.PATTERN_GROUP_ALL,
                pGraph);
        // The count query is built on the pattern alone, with no layout, unlike the property and
        // link lookups.
        TqlQueryGetResultCount query = new TqlQueryGetResultCount(p);
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory
                .createCMDBCustomerID(_customerID), 1, "JMX"));
        // The returned number is the size() of the result count, read after invokeOperation has
        // filled the query.
        return query.getResultCount().size();
    }

}
