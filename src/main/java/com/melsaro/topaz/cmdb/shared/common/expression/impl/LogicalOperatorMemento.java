/*
 * Converts a LogicalOperator to and from a CMDB graph holding a single object. toCmdbGraph stores
 * the operator's toString() text under the LOGICALOPERATOR_NAME property of a new object of type
 * TYPE and adds it to a fresh modifiable graph. fromCmdbGraph reads that property from the
 * iterator's current object and rebuilds the operator with LogicalOperator.fromString. A round
 * trip therefore depends on toString and fromString agreeing on the same text.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.common.expression.LogicalOperator;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.memento.AbstractTqlMemento;

public class LogicalOperatorMemento extends AbstractTqlMemento {


    public static final String TYPE = AbstractCmdbMemento.getClassName(LogicalOperator.class.getName());
    public static final String LOGICALOPERATOR_NAME = "logical_name";

    public CmdbGraph toCmdbGraph(CmdbBeanData op, int graphType){
       // The cast throws ClassCastException if op is not a LogicalOperator.
       LogicalOperator operator = (LogicalOperator)op;
       ModifiableCMDBGraph graph = CmdbGraphFactory.createModifiableCMDBGraph();

       CmdbProperties props = CmdbPropertyFactory.createProperties();
       CmdbProperty prop = CmdbPropertyFactory.createProperty(LOGICALOPERATOR_NAME,operator.toString());
       props.add(prop);

       CmdbObject root = CmdbObjectFactory.createObject(CmdbObjectID.Factory.createObjectID(), TYPE, props);

       graph.addObject(root);
       return graph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator itr){
        CmdbObject obj  = itr.getCurrentObject();
        // The property must be present on the current object, because its result is dereferenced
        // directly with no null or empty check.
        String operatorName = (String) obj.getProperty(LOGICALOPERATOR_NAME).getValue();
        LogicalOperator op = LogicalOperator.fromString(operatorName);
        return op;
    }

}
