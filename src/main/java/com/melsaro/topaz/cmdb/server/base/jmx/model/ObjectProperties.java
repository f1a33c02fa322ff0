/*
 * Returns a plain-text listing of one object's type and properties. The constructor builds a
 * one-node pattern and a layout once and keeps them in fields. Each call to
 * retriveObjectProperties first runs setPatternId, which swaps node 1's condition for one limited
 * to the given object ID. It then runs an ad hoc map query with the stored pattern and layout and
 * formats the first object returned for node 1. Because the stored pattern is changed in place on
 * every call, setPatternId has to run before the query is built.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.model;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocMap;
import com.melsaro.topaz.cmdb.shared.tql.result.TqlResultMap;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 *         This class ObjectProperties implements the interface ObjectPropertiesMBean.
 *         This class provides the method to retrive the attibutes of an Object with a indicated Object ID.
 * 
 * @see ObjectPropertiesMBean
 */
public class ObjectProperties extends AbstractCmdbJmx implements ObjectPropertiesMBean
{
    /**
     * Built once in createPattern; node 1's condition is replaced on every lookup by setPatternId.
     */
    protected ModifiablePattern _pattern;
    /**
     * Holds the layout for element 1; it is built once and never changed after construction.
     */
    protected PatternLayout _patternLayout;
    private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();

    public ObjectProperties()
    {
        // The fields must be filled here, because setPatternId looks up node 1 in _pattern and
        // would have nothing to modify otherwise.
        createPattern();
    }


    /**
     * @see ObjectPropertiesMBean#retriveObjectProperties(int, String)
     */
    public String retriveObjectProperties(int customerID, String objectID) throws Exception
    {
        StringBuffer list = new StringBuffer();
        // This must run before the query is created, since the query is given the pattern as it
        // stands now, restricted to this ID.
        setPatternId(objectID);
        TqlQueryGetAdHocMap query = new TqlQueryGetAdHocMap(_pattern, _patternLayout);
        invokeOperation(query, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory
                .createCMDBCustomerID(customerID), 1, "JMX"));
        // The map is read only after invokeOperation has run the query.
        TqlResultMap map = query.getResultMap();
        try
        {
            // Element number 1 must match the node number used in createPattern and setPatternId,
            // or no objects come back for the node.
            CmdbObjects objects = map.getObjects(PatternElementNumberFactory.createElementNumber(1));
            // A missing or empty result is not an error here: it is logged and a message string is
            // returned in place of a listing.
            if(objects==null||objects.isEmpty())
            {
                _infoLogger.info("Retrive Object Properties :objectID:"+objectID+" dosn't exsits in CMDB!");
                return "There is no object with id:"+objectID+" in cmdb!";
            }
            // Only the first object is listed; because the node is limited to a single ID, at most
            // that one object is expected.
            CmdbObject object = (CmdbObject)objects.getObjectsIterator().next();
            // The output starts with a "type: ..." line, followed by one line per property, for
            // example "key:name value: host1".
            list.append("type: "+object.getType()+"\n");
            ReadOnlyIterator propertiesItr = object.getPropertiesIterator();           
            while(propertiesItr.hasNext())
            {
                CmdbProperty property = (CmdbProperty)propertiesItr.next();
                list.append("key:"+property.getKey()+" value: "+property.getValue()+"\n");
            }
        }
        catch(Exception e)
        {
            // Any exception thrown inside the block is logged together with the original exception
            // text, and the caller receives a new exception with a fixed message.
            _infoLogger.info("Retrive Object Properties :objectID:"+objectID+" failed!"+e);
            throw new Exception("Retrive Object Properties :objectID:"+objectID+" failed! There is no object with id:"+objectID+" in cmdb!");
        }
        // Reached only when an object was found, so the returned text always starts with the type
        // line.
        return list.toString();
    }


    /**
     * The node built here has class "object" but no ID restriction; setPatternId supplies the
     * restriction before each query.
     */
    protected void createPattern()
    {
        PatternElementNumber number = PatternElementNumberFactory.createElementNumber(1);
        ElementCondition condition = PatternConditionFactory.createElementCondition("object", true);
        PatternNode node = PatternGraphFactory.createModifiablePatternNode(number, condition, true, null, "");
        ModifiablePatternGraph pgraph = PatternGraphFactory.createModifiableGraph();
        pgraph.addNode(node);
        // The pattern is put in the PATTERN_GROUP_ALL group under the fixed name
        // "ObjectProperties", with an empty first argument.
        _pattern = PatternDefinitionFactory.createPattern("", "ObjectProperties", PatternGroupId.PATTERN_GROUP_ALL,
                pgraph);
        _patternLayout = PatternLayoutFactory.createLayout();
        // The element layout is set with setAllLayer(true) and attached to element number 1, so it
        // applies to the same node the result is read from.
        ElementSimpleLayout elayout = PatternLayoutFactory.createElementSimpleLayout();
        elayout.setAllLayer(true);
        _patternLayout.setElementLayout(number, elayout);

    }


    /**
     * Rewrites node 1 of the stored pattern so that it matches only the object whose ID string is
     * given.
     */
    protected void setPatternId(String idStr)
    {
        // The node is fetched from the modifiable graph by the same element number 1 that
        // createPattern used.
        ModifiablePatternNode node = _pattern.getModifiableGraph().getModifiableNode(PatternElementNumberFactory.createElementNumber(1));
        CmdbObjectID id = CmdbObjectID.Factory.restoreObjectID(idStr);
        CmdbObjectIds ids = CmdbObjectIdsFactory.create();
        ids.add(id);
        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition("object", true);
        // The new condition keeps class "object", passes null for properties and restricts the
        // node to the one restored ID.
        ElementCondition newCondition = PatternConditionFactory.createElementCondition(classCondition, null, ids);
        // The condition is replaced in place on the stored pattern, so each call overwrites the
        // previous lookup's restriction.
        node.setCondition(newCondition);

    }
}
