/*
 * Converts an enrichment object definition to and from a CMDB graph. toCmdbGraph stores the
 * caller's index, the action text, the node number and the class name as properties of one root
 * object, and attaches the enrichment attributes when there are any. fromCmdbGraph checks and
 * reads those properties from the iterator's current object, decodes an optional first child with
 * the attributes memento from getCmdbMemento, and passes the resulting enrichment param to
 * EnrichmentObjectFactory. Unlike the link memento, no end node numbers are involved, so the
 * object is rebuilt from the param alone.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentObject;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentObjectFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl.EnrichmentParamFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentAttributesMemento;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentObjectMemento;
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

class EnrichmentObjectMementoImpl extends AbstractEnrichmentMemento implements EnrichmentObjectMemento {

    /**
     * EnrichmentObjectMementoFactory.create reaches both constructors; the DataFactory form passes
     * its factory on to the base class.
     */
    public EnrichmentObjectMementoImpl() {
        super();
    }

    public EnrichmentObjectMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * The bean must be an EnrichmentObject, or the cast throws ClassCastException. An object at
     * position 0 of its list is stored with index=0.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        EnrichmentObject enrichmentObject = (EnrichmentObject) cmdbBeanData;

        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();

        // These property names must match the ones read in fromCmdbGraph. nodeNumber is stored as
        // a boxed Integer of getNumber(), so node 4 becomes nodeNumber=4, and it is cast back to
        // Integer when read.
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("index", new Integer(index));
        cmdbProperties.add(cmdbProperty);
        // The action is kept as text and later converted back by
        // AbstractEnrichmentActionMemento.getAction.
        cmdbProperty = CmdbPropertyFactory.createProperty("action", enrichmentObject.getAction().toString());
        cmdbProperties.add(cmdbProperty);
        cmdbProperty = CmdbPropertyFactory.createProperty("nodeNumber", new Integer(enrichmentObject.getNodeNumber().getNumber()));
        cmdbProperties.add(cmdbProperty);
        cmdbProperty = CmdbPropertyFactory.createProperty("className", enrichmentObject.getClassName());
        cmdbProperties.add(cmdbProperty);

        CmdbObject cmdbObjectRoot = createObject(EnrichmentObject.ENRICHMENT_OBJECT, cmdbProperties);

        ModifiableCMDBGraph cmdbGraph = null;
        // Without attributes the graph holds only the root, so fromCmdbGraph sees no child and
        // builds the param with null attributes.
        if (enrichmentObject.getEnrichmentAttributes() != null) {
            EnrichmentAttributes enrichmentAttributes = enrichmentObject.getEnrichmentAttributes();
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
        CmdbConstants.Enrichment.Action action = AbstractEnrichmentActionMemento.getAction(cmdbProperty);

        cmdbProperty = cmdbObjectRoot.getProperty("nodeNumber");
        // A property that is absent and one with an empty value both fail with the same "missing"
        // message.
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("nodeNumber attribute is missing");
        }
        PatternElementNumber nodeNumber = PatternElementNumberFactory.createElementNumber((Integer) cmdbProperty.getValue());

        cmdbProperty = cmdbObjectRoot.getProperty("className");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("className attribute is missing");
        }
        // The value must be a String, or the cast throws ClassCastException.
        String className = (String) cmdbObjectRoot.getProperty("className").getValue();

        EnrichmentMutableAttributes enrichmentMutableAttributes = null;

        if (cmdbGraphIterator.hasNextChild()) {
            // The iterator variable itself is moved to the child here. Nothing after this block
            // reads from it, so the move does not change the param built below.
            cmdbGraphIterator = cmdbGraphIterator.nextChildIterator();
            EnrichmentAttributesMemento enrichmentAttributesMemento = (EnrichmentAttributesMemento) getCmdbMemento(EnrichmentAttributes.ENRICHMENT_ATTRIBUTES);
            enrichmentMutableAttributes = (EnrichmentMutableAttributes) enrichmentAttributesMemento.fromCmdbGraph(cmdbGraphIterator);
        }

        // create the EnrichmentParam object
        EnrichmentParam enrichmentParam = EnrichmentParamFactory.create(action, nodeNumber, className, enrichmentMutableAttributes);

        //instantiate EnrichmentObject object
        EnrichmentObject enrichmentObject = EnrichmentObjectFactory.create(enrichmentParam);
        
        return enrichmentObject;
    }
}
