/*
 * Converts an enrichment link definition to and from a CMDB graph so that it can be stored and
 * rebuilt later. toCmdbGraph flattens the link's two end node numbers, its own node number, its
 * action, its class name and the caller's index into properties of one root object, and attaches
 * the link's enrichment attributes when there are any. fromCmdbGraph reads those properties back
 * from the iterator's current object and decodes an optional first child with the attributes
 * memento returned by getCmdbMemento. It then builds the link from an enrichment param plus the
 * two end numbers. The property names used in the two methods must match for the round trip to
 * work.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentLinkFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentParamFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentLinkMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

class EnrichmentLinkMementoImpl extends AbstractEnrichmentMemento implements EnrichmentLinkMemento {

    public EnrichmentLinkMementoImpl() {
        super();
    }

    public EnrichmentLinkMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * The bean must be an EnrichmentLink, or the cast throws ClassCastException. The index
     * argument is stored as the "index" property, so a link at position 2 of its list is written
     * with index=2.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            // Rejecting null here gives a clear message instead of a NullPointerException from the
            // first getter call.
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        // Each property below uses a fixed name that fromCmdbGraph looks up. Node numbers are
        // stored as boxed Integer values of getNumber(), so ends 3 and 5 become nodeNumberEnd1=3
        // and nodeNumberEnd2=5. fromCmdbGraph casts these values back to Integer, so the stored
        // type must stay Integer.
        EnrichmentLink enrichmentLink = (EnrichmentLink) cmdbBeanData;

        // create the property bag
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();

        // create the properties for the link.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("nodeNumberEnd1", new Integer(enrichmentLink.getNodeNumberEnd1().getNumber()));
        cmdbProperties.add(cmdbProperty);
        cmdbProperty = CmdbPropertyFactory.createProperty("nodeNumberEnd2", new Integer(enrichmentLink.getNodeNumberEnd2().getNumber()));
        cmdbProperties.add(cmdbProperty);
        cmdbProperty = CmdbPropertyFactory.createProperty("index", new Integer(index));
        cmdbProperties.add(cmdbProperty);
        // The action is stored as its toString text, and fromCmdbGraph turns it back into an
        // action through AbstractEnrichmentActionMemento.getAction.
        cmdbProperty = CmdbPropertyFactory.createProperty("action", enrichmentLink.getAction().toString());
        cmdbProperties.add(cmdbProperty);
        cmdbProperty = CmdbPropertyFactory.createProperty("nodeNumber", new Integer(enrichmentLink.getNodeNumber().getNumber()));
        cmdbProperties.add(cmdbProperty);
        cmdbProperty = CmdbPropertyFactory.createProperty("className", enrichmentLink.getClassName());
        cmdbProperties.add(cmdbProperty);

        // The base class createObject builds the root object from the property bag, typed as
        // ENRICHMENT_LINK.
        CmdbObject cmdbObjectRoot = createObject(EnrichmentLink.ENRICHMENT_LINK, cmdbProperties);

        ModifiableCMDBGraph cmdbGraph = null;
        // With attributes, the graph comes from toCmdbGraphList, which receives both the root
        // object and the attributes. Without them the graph holds only the root, so fromCmdbGraph
        // later finds no child and builds the param with null attributes.
        if (enrichmentLink.getEnrichmentAttributes() != null) {
            EnrichmentAttributes enrichmentAttributes = enrichmentLink.getEnrichmentAttributes();
            cmdbGraph = toCmdbGraphList(cmdbObjectRoot, enrichmentAttributes);
        } else {
            // nothing is contained in the graph, just create the single object
            cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
            cmdbGraph.addObject(cmdbObjectRoot);
        }

        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        //make sure the required properties exist
        CmdbObject cmdbObjectRoot = cmdbGraphIterator.getCurrentObject();
        CmdbProperty cmdbProperty = cmdbObjectRoot.getProperty("action");
        // Checking and parsing the action text is left to getAction rather than done here.
        CmdbConstants.Enrichment.Action action = AbstractEnrichmentActionMemento.getAction(cmdbProperty);

        cmdbProperty = cmdbObjectRoot.getProperty("nodeNumber");
        // A property that is absent and one whose value is empty are rejected alike, both with the
        // "missing" message.
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("nodeNumber attribute is missing");
        }
        // The cast requires the stored value to be an Integer, as toCmdbGraph writes it.
        PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber((Integer) cmdbProperty.getValue());

        cmdbProperty = cmdbObjectRoot.getProperty("className");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("className attribute is missing");
        }
        String className = (String) cmdbObjectRoot.getProperty("className").getValue();

        EnrichmentMutableAttributes enrichmentMutableAttributes = null;

        // Only the first child is decoded, and only as enrichment attributes. A separate child
        // iterator is used, so the cmdbGraphIterator variable is not reassigned.
        if (cmdbGraphIterator.hasNextChild()) {
            CmdbGraphIterator childIterator = cmdbGraphIterator.nextChildIterator();
            EnrichmentAttributesMemento enrichmentAttributesMemento = (EnrichmentAttributesMemento) getCmdbMemento(EnrichmentAttributes.ENRICHMENT_ATTRIBUTES);
            enrichmentMutableAttributes = (EnrichmentMutableAttributes) enrichmentAttributesMemento.fromCmdbGraph(childIterator);
        }

        // create the EnrichmentParam object
        EnrichmentParam enrichmentParam = EnrichmentParamFactory.create(action, nodeNumber, className, enrichmentMutableAttributes);

        // The end numbers are read through cmdbGraphIterator.getCurrentObject(), which is expected
        // to be the link root that holds the nodeNumberEnd1 and nodeNumberEnd2 written by
        // toCmdbGraph.
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        // get the EnrichmentLink properties
        cmdbProperty = cmdbObject.getProperty("nodeNumberEnd1");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("nodeNumberEnd1 attribute is missing");
        }

        PatternElementNumber nodeNumberEnd1 = PatternElementNumberFactory.createElementNumber((Integer) cmdbProperty.getValue());
        
        cmdbProperty = cmdbObject.getProperty("nodeNumberEnd2");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("nodeNumberEnd2 attribute is missing");
        }

        PatternElementNumber nodeNumberEnd2 = PatternElementNumberFactory.createElementNumber((Integer) cmdbProperty.getValue());
        
        //instantiate EnrichmentLink object
        EnrichmentLink enrichmentLink = EnrichmentLinkFactory.create(enrichmentParam, nodeNumberEnd1, nodeNumberEnd2);
        // The link combines the shared param (action, node number, class name, attributes) with
        // the two end numbers.
        return enrichmentLink;
    }
}
