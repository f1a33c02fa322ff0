/*
 * Saves and restores an EnrichmentSimpleOperand as a single graph object whose one property
 * carries the operand value. toCmdbGraph tests emptiness first, then the value's Java type, and
 * builds a property of the matching type. fromCmdbGraph reads that property back, tests emptiness
 * first, then the value's type, and calls the matching factory method. Both directions handle
 * String, Integer, Long, Float, Double, Boolean and Date.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentSimpleOperand;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl.EnrichmentSimpleOperandFactory;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.memento.EnrichmentSimpleOperandMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.CmdbGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.ModifiableCMDBGraph;
import com.melsaro.topaz.cmdb.shared.model.graph.impl.CmdbGraphFactory;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;

import java.util.Date;

/**
 * Converts an EnrichmentSimpleOperand to a graph of one object whose "simpleOperand" property
 * holds the operand's value with its own type; an empty operand is stored as an empty property.
 */
class EnrichmentSimpleOperandMementoImpl extends AbstractEnrichmentMemento implements EnrichmentSimpleOperandMemento {

    /**
     * Property name shared by both directions; renaming it on one side only makes stored operands
     * fail to load with the missing-attribute error.
     */
    private static final String SIMPLE_OPERAND = "simpleOperand";

    public EnrichmentSimpleOperandMementoImpl() {
        super();
    }

    public EnrichmentSimpleOperandMementoImpl(DataFactory dataFactory) {
        super(dataFactory);
    }

    /**
     * Rejects null input; any other bean that is not an EnrichmentSimpleOperand fails at the cast
     * with ClassCastException.
     */
    public CmdbGraph toCmdbGraph(CmdbBeanData cmdbBeanData, int index) {
        if (cmdbBeanData == null) {
            throw new IllegalArgumentException("cmdbBeanData can't be null");
        }
        EnrichmentSimpleOperand simpleOperand = (EnrichmentSimpleOperand) cmdbBeanData;

        CmdbProperties cmdbProperties = CmdbPropertyFactory.createProperties();
        cmdbProperties.add(createOperandProperty(simpleOperand));

        // The object is created under the ENRICHMENT_SIMPLE_OPERAND name, and the graph holds this
        // one object and no links.
        CmdbObject cmdbObject = createObject(EnrichmentSimpleOperand.ENRICHMENT_SIMPLE_OPERAND, cmdbProperties);
        ModifiableCMDBGraph cmdbGraph = CmdbGraphFactory.createModifiableCMDBGraph();
        cmdbGraph.addObject(cmdbObject);
        return cmdbGraph;
    }

    private static CmdbProperty createOperandProperty(EnrichmentSimpleOperand simpleOperand) {
        Object value = simpleOperand.getSimpleOperand();
        // Emptiness is tested before the value, so an empty operand is always written as an empty
        // string-typed property, whatever value it returns.
        if (simpleOperand.isEmptyValue()) {
            return CmdbPropertyFactory.createEmptyProperty(SIMPLE_OPERAND, CmdbSimpleTypes.CmdbString);
        }
        // Each branch keeps the value's own type: an Integer 42 goes to the Integer overload of
        // createProperty and a Double 42.0 to the Double one, so reading back can pick the same
        // factory method.
        if (value instanceof String) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (String) value);
        }
        if (value instanceof Integer) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Integer) value);
        }
        if (value instanceof Long) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Long) value);
        }
        if (value instanceof Float) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Float) value);
        }
        if (value instanceof Double) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Double) value);
        }
        if (value instanceof Boolean) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Boolean) value);
        }
        if (value instanceof Date) {
            return CmdbPropertyFactory.createProperty(SIMPLE_OPERAND, (Date) value);
        }
        // A value of any other type, such as a Character, cannot be stored and is refused here.
        throw new IllegalArgumentException("Simple operand of type " + value.getClass().getName() + " can't be stored");
    }

    /**
     * The simpleOperand property is required; an empty one gives the empty operand.
     */
    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator cmdbGraphIterator) {
        // Reads the object the iterator is currently on, so the caller must have positioned it on
        // the operand's object.
        CmdbObject cmdbObject = cmdbGraphIterator.getCurrentObject();
        CmdbProperty cmdbProperty = cmdbObject.getProperty(SIMPLE_OPERAND);
        if (cmdbProperty == null) {
            throw new IllegalArgumentException("simpleOperand attribute is missing");
        }
        // Checked before the value is read, matching how toCmdbGraph writes an empty operand, so
        // an empty property becomes the empty operand whatever its declared type.
        if (cmdbProperty.isValueEmpty()) {
            return EnrichmentSimpleOperandFactory.createEmptySimpleOperand();
        }
        Object value = cmdbProperty.getValue();
        if (value instanceof String) {
            return EnrichmentSimpleOperandFactory.create((String) value);
        }
        if (value instanceof Integer) {
            return EnrichmentSimpleOperandFactory.create((Integer) value);
        }
        if (value instanceof Long) {
            return EnrichmentSimpleOperandFactory.create((Long) value);
        }
        if (value instanceof Float) {
            return EnrichmentSimpleOperandFactory.create((Float) value);
        }
        if (value instanceof Double) {
            return EnrichmentSimpleOperandFactory.create((Double) value);
        }
        if (value instanceof Boolean) {
            return EnrichmentSimpleOperandFactory.create((Boolean) value);
        }
        // Any value not matched above is taken to be a Date; a value of another type ends in
        // ClassCastException.
        return EnrichmentSimpleOperandFactory.create((Date) value);
    }
}
