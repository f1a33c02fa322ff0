/*
 * Deletes a single object or link from the CMDB for one customer. Removing an object is direct:
 * the ID string is restored and passed to a strict remove operation. Removing a link takes a
 * detour. It builds a two-node ad hoc pattern anchored on the given end object and queries the
 * graph it matches. It then scans the returned links for the given link ID and removes the
 * matching link object. If none matches, it throws IllegalArgumentException before any update is
 * sent.
 */
package com.melsaro.topaz.cmdb.server.base.jmx.model;

import com.melsaro.topaz.cmdb.server.base.jmx.AbstractCmdbJmx;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbContextFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.link.remove.ModelUpdateRemoveLinksStrict;
import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.object.remove.ModelUpdateRemoveObjectsStrict;
import com.melsaro.topaz.cmdb.shared.tql.definition.ModifiablePattern;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementClassCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementPropertiesCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ModifiableNodeLinksCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl.PatternConditionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl.PatternGraphFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.group.PatternGroupId;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.impl.PatternDefinitionFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.impl.PatternLayoutFactory;
import com.melsaro.topaz.cmdb.shared.tql.operation.query.impl.TqlQueryGetAdHocGraph;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * &lt;p&gt;
 * The class DeleteCmdbEntity implements the interface DeleteCmdbEntityMBean. This class provides the method to delete
 * an Object/Link in CMDB.
 * 
 * @see DeleteCmdbEntityMBean
 */
public class DeleteCmdbEntity extends AbstractCmdbJmx implements DeleteCmdbEntityMBean
{
    /**
     * @see DeleteCmdbEntityMBean#removeCMDBObject(int, String)
     */
    public void removeCMDBObject(int customerID, String objectIDString)
    {
        // restore CmdbObject from the string of object ID
        CmdbObjectID objectID = CmdbObjectID.Factory.restoreObjectID(objectIDString);

        // invoke ModelUpdateRemoveObjectsStrict operation
        ModelUpdateRemoveObjectsStrict removeObject = new ModelUpdateRemoveObjectsStrict(objectID);
        // The context label names the action, so this removal can be told apart from the link
        // operations, which carry their own labels.
        invokeOperation(removeObject, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory
                .createCMDBCustomerID(customerID), 1, "JMX - Remove Object"));
    }

    /**
     * @see DeleteCmdbEntityMBean#removeCMDBLink(int, String, String)
     */
    public void removeCMDBLink(int customerID, String linkID, String endID) throws IllegalArgumentException
    {
        // Retrieve object Ids based on endID
        CmdbObjectIds cmdbObjectIDs = CmdbObjectIdsFactory.create();
        // The end object's ID becomes the ID restriction on the first pattern node, anchoring the
        // query to that one object.
        cmdbObjectIDs.add(CmdbObjectID.Factory.restoreObjectID(endID));

        // Declare two ITworld objects
        PatternElementNumber itWorldNumber1 = PatternElementNumberFactory.createElementNumber(1);
        // Numbers 1 and 2 name the two nodes and number 3 names the link; the link cardinalities
        // and the pattern link below refer back to these same numbers.
        PatternElementNumber itWorldNumber2 = PatternElementNumberFactory.createElementNumber(2);

        // Declare a link
        PatternElementNumber linkNumber = PatternElementNumberFactory.createElementNumber(3);

        // Create pattern properties condition
        ElementPropertiesCondition properties = PatternConditionFactory.createElementPropertiesCondition();

        // Create pattern class condition
        ElementClassCondition classCondition = PatternConditionFactory.createElementClassCondition("it_world", true);

        // Create an element condition using the former two conditions
        ElementCondition itWorldCondition1 = PatternConditionFactory.createElementCondition(classCondition, properties,
                cmdbObjectIDs);

        // Unlike the first node, the second node has no ID restriction, so it can match any
        // it_world object at the far end of a link.
        ElementCondition itWorldCondition2 = PatternConditionFactory.createElementCondition("it_world", true);

        // The link condition names the class "link", which decides which links the query can
        // return and so which links can be found and removed.
        ElementCondition linkCondition = PatternConditionFactory.createElementCondition("link", true);

        // Create a node link condition and add a link cardinality to it
        ModifiableNodeLinksCondition itWorldLinkCondition1 = PatternConditionFactory.createNodeLinksCondition();
        // Each node is required to take part in link number 3, with the cardinality bounds passed
        // as 1 and -1.
        itWorldLinkCondition1.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(),
                1, -1));

        ModifiableNodeLinksCondition itWorldLinkCondition2 = PatternConditionFactory.createNodeLinksCondition();
        itWorldLinkCondition2.addLinkCardinality(PatternConditionFactory.createLinkCardinality(linkNumber.getNumber(),
                1, -1));

        // Create a pattern node using the former condition
        PatternNode itWorldNode1 = PatternGraphFactory.createPatternNode(itWorldNumber1, itWorldCondition1, true,
                itWorldLinkCondition1);

        // The second node carries its own node-links condition for the same link number, so both
        // ends are tied to link 3.
        PatternNode itWorldNode2 = PatternGraphFactory.createPatternNode(itWorldNumber2, itWorldCondition2, true,
                itWorldLinkCondition2);

        // Create a pattern link between the two nodes using the former condition
        PatternLink it_it = PatternGraphFactory.createPatternLink(linkNumber, itWorldNumber1, itWorldNumber2,
                linkCondition, true, false);

        // Construct a pattern graph using the former pattern node and pattern link
        ModifiablePatternGraph patternGraph = PatternGraphFactory.createModifiableGraph();
        // Both nodes must be added to the graph before the link that connects element numbers 1
        // and 2.
        patternGraph.addNode(itWorldNode1);
        patternGraph.addNode(itWorldNode2);
        patternGraph.addLink(it_it);

        // Create a pattern using the former pattern graph
        PatternGroupId patternGroup = PatternGroupId.PATTERN_GROUP_VIEW;
        // The empty first argument and the fixed name "link_locator_pattern" are passed to the
        // factory as they are; the pattern exists only for this ad hoc query.
        ModifiablePattern pattern = PatternDefinitionFactory.createPattern("", "link_locator_pattern", patternGroup,
                patternGraph);

        // Create a layout for the pattern
        PatternLayout patternLayout = PatternLayoutFactory.createLayout();

        // Query the pattern
        TqlQueryGetAdHocGraph getGraph = new TqlQueryGetAdHocGraph(pattern, patternLayout);
        // The query result is only available from getGraph once this call returns.
        invokeOperation(getGraph, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory
                .createCMDBCustomerID(customerID), 1, "JMX - Get Pattern results for link removal"));

        CmdbGraph cmdbGraph = getGraph.getResultGraph();

        boolean foundLink = false;
        CmdbLink tempLink = null;
        // The link ID is restored from its string once, before the scan, and compared with each
        // returned link by equals.
        CmdbLinkID cmdbLinkID = CmdbLinkID.Factory.restoreLinkID(linkID);
        ReadOnlyIterator iterator = cmdbGraph.getLinksIterator();

        // The loop stops at the first match, so tempLink is then the matching link; when nothing
        // matches, tempLink holds the last link examined, which is why foundLink and not tempLink
        // decides what happens next.
        while (iterator.hasNext() && !foundLink)
        {
            tempLink = (CmdbLink) iterator.next();
            if (tempLink.getID().equals(cmdbLinkID))
            {
                foundLink = true;
            }
        }
        if(!foundLink)
        {
            // Thrown when the link is absent from the links around the end object, including when
            // the result graph has no links at all; no remove operation is sent in that case.
            throw new IllegalArgumentException("Found no link with the specified id");
        }

        // The link object taken from the query result, not just its ID, is handed to the strict
        // remove operation.
        ModelUpdateRemoveLinksStrict removeLink = new ModelUpdateRemoveLinksStrict(tempLink);
        // The link's toString is appended to the context label, so the description names the exact
        // link being removed.
        invokeOperation(removeLink, CmdbContextFactory.createCmdbContext(CmdbCustomerID.Factory
                .createCMDBCustomerID(customerID), 1, "JMX - Remove Link" + tempLink.toString()));
    }
}
