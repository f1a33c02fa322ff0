/*
 * Converts pattern links to and from the CMDB property form. createProperties adds the two end
 * element numbers on top of the properties the parent memento writes. fromCmdbGraph reads those
 * numbers back from the iterator's current object and builds a link through PatternGraphFactory.
 * The names PATTERN_LINK_END1 and PATTERN_LINK_END2 are the shared contract between the writing
 * and the reading side, and getType reports LINK_TYPE.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBeanData;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.common.memento.impl.AbstractCmdbMemento;
import com.melsaro.topaz.cmdb.shared.model.graph.iterator.CmdbGraphIterator;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternElement;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.impl.PatternElementNumberFactory;

public class PatternLinkMemento extends PatternElementMemento {
    public static final String PATTERN_LINK_END1 = "pattern_linkend1";
    public static final String PATTERN_LINK_END2 = "pattern_linkend2";
    public static final String LINK_TYPE = AbstractCmdbMemento.getClassName(PatternLink.class.getName());

    public PatternLinkMemento() {
    }

    public PatternLinkMemento(DataFactory df) {
        super(df);
    }

    public CmdbProperties createProperties(PatternElement element) {
        CmdbProperties properties = super.createProperties(element);
        // Each end is stored as a plain Integer of its element number. For a link from element 3
        // to element 5 this adds pattern_linkend1=3 and pattern_linkend2=5, which getEnd1Number
        // and getEnd2Number turn back into element numbers 3 and 5.
        properties.add(CmdbPropertyFactory.createProperty(PATTERN_LINK_END1, new Integer(((PatternLink) element).getEnd1Number().getNumber())));
        properties.add(CmdbPropertyFactory.createProperty(PATTERN_LINK_END2, new Integer(((PatternLink) element).getEnd2Number().getNumber())));
        return properties;
    }

    public String getType() {
        return LINK_TYPE;
    }

    public CmdbBeanData fromCmdbGraph(CmdbGraphIterator graphIterator) {
        CmdbObject linkObject = graphIterator.getCurrentObject(); //gets the object that this iterator currently points to
        return PatternGraphFactory.createPatternLink(getElementNumber(linkObject), getEnd1Number(linkObject), getEnd2Number(linkObject), /* elementCondition */getElementCondition(linkObject, graphIterator), getIsVisible(linkObject)/* visible */, getName(linkObject));
    }

    protected PatternElementNumber getEnd1Number(CmdbObject object) {
        // The cast to Integer matches the Integer value that createProperties writes under the
        // same property name.
        return PatternElementNumberFactory.createElementNumber(((Integer) object.getProperty(PATTERN_LINK_END1).getValue()));
    }

    protected PatternElementNumber getEnd2Number(CmdbObject object) {
        return PatternElementNumberFactory.createElementNumber(((Integer) object.getProperty(PATTERN_LINK_END2).getValue()));
    }

}
