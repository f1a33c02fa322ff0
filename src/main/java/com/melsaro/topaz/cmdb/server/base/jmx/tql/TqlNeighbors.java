/*
 * Returns a text dump of the graph around one CMDB object for a customer. The object id arrives as
 * a string and is restored to an id. The neighbors query then runs to the given depth with a
 * layout covering all types, and the result graph is rendered as a string.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.tql;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetNeighborsGraph;

public class TqlNeighbors extends AbstractCmdbJmx implements TqlNeighborsMBean {
    /* (non-Javadoc)
     * @see com.melsaro.topaz.cmdb.server.base.jmx.tql.TqlNeighborsMBean#retriveObjectNeighbors(int, java.lang.String, int)
     */
    public String retriveObjectNeighbors(int customerID, String objectId, int depth) throws Exception {
        // The string must be in a form restoreObjectID accepts; it is converted before any query
        // runs.
        CmdbObjectID srcId = CmdbObjectID.Factory.restoreObjectID(objectId);


        // create type layout for all types
        ElementTypeLayout typeLayout = PatternLayoutFactory.createTypeLayout();

        // Depth is passed through unchanged; no range check is made here.
        TqlQueryGetNeighborsGraph query = new TqlQueryGetNeighborsGraph(srcId, depth, typeLayout);
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory.createCMDBCustomerID(customerID), 1, "JMX"));

        // The text form comes from CmdbGraph.Utils.toString.
        return CmdbGraph.Utils.toString(query.getResultGraph());
    }

}
