/*
 * Converts an enrichment regular expression, which is a pattern string plus a group number, to and
 * from a CMDB graph with one object. toCmdbGraph writes the two values as the properties
 * "regularExpression" and "group" on that object. fromCmdbGraph reads them back from the
 * iterator's current object and rebuilds the expression through
 * EnrichmentRegularExpressionFactory. No children are written or read.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentRegularExpression;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentRegularExpressionFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentRegularExpressionMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

class EnrichmentRegularExpressionMementoImpl extends AbstractEnrichmentMemento implements EnrichmentRegularExpressionMemento {

    public EnrichmentRegularExpressionMementoImpl() {
        super();
    }

    public EnrichmentRegularExpressionMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * The index argument is accepted but not written to the graph, unlike in the link and object
     * mementos.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }

        EnrichmentRegularExpression enrichmentRegularExpression = (EnrichmentRegularExpression) cmdbBeanData;

        // The graph holds exactly one object, so fromCmdbGraph needs no child traversal.
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();

        // create the property bag
        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();

        // create the properties for the regular expression.
        String regularExpression = enrichmentRegularExpression.getRegularExpression();
        CmdbProperty cmdbProperty = CmdbPropertyFactory.createProperty("regularExpression", regularExpression);
        cmdbProperties.add(cmdbProperty);
        int group = enrichmentRegularExpression.getGroup();
        // The group is boxed as an Integer, so group 2 is stored as Integer 2 and unboxed with
        // intValue() when read back. The stored type must stay Integer for that cast to work.
        cmdbProperty = CmdbPropertyFactory.createProperty("group", new Integer(group));
        cmdbProperties.add(cmdbProperty);

        CmdbObject cmdbObject = createObject(EnrichmentRegularExpression.ENRICHMENT_REGULAR_EXPRESSION, cmdbProperties);
        cmdbGraph.addObject(cmdbObject);

        return cmdbGraph;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        //make sure the required properties exist
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        CmdbProperty cmdbProperty = cmdbObject.getProperty("regularExpression");
        // A property that is absent or reports an empty value throws IllegalArgumentException
        // before any cast is attempted.
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("regularExpression attribute is missing");
        }

        String regularExpression = (String) cmdbProperty.getValue();

        cmdbProperty = cmdbObject.getProperty("group");
        if (cmdbProperty == null || cmdbProperty.isValueEmpty()) {
            throw new IllegalArgumentException("group attribute is missing");
        }

        // A value of any other type than Integer throws ClassCastException here.
        int group = ((Integer) cmdbProperty.getValue()).intValue();

        // create the EnrichmentRegularExpression object
        EnrichmentRegularExpression enrichmentRegularExpression = EnrichmentRegularExpressionFactory.create(regularExpression, group);

        return enrichmentRegularExpression;
    }
}
