/*
 * Stores a join function's property conditions by being an ArrayList of them, kept in the order
 * added. Callers read them through a read-only iterator, validate them against the classes on both
 * ends of the link, and get a digest from the list's string form.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ConditionOperator;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;

public class PatternLinkJoinfParameterImpl extends ArrayList implements PatternLinkJoinfParameter {

    public PatternLinkJoinfParameterImpl() {
    }

    /**
     * Add a join function condition.
     * This condition compares a property of each end of the link
     */
    public void addJoinfPropertyCondition(JoinfPropertyCondition propertyCondition) {
        super.add(propertyCondition);
    }

    /**
     * Wraps the list's own iterator, so conditions come back in insertion order.
     */
    public ReadOnlyIterator getIterator() {
        return new ReadOnlyIteratorImpl(super.iterator());

    }

    /**
     * Each condition must name an existing attribute on end1's class and then on end2's class, and
     * must use EQUEL or NOT_EQUEL. The first failing check throws TqlValidationException with
     * INVLID_JOINF_PARAMETER, and an empty list passes. For example, a condition whose two
     * attributes both exist still fails if it uses any other operator.
     */
    public void validate(
        CmdbClassModel cmdbClassModel,
        CmdbClass end1ElementClass,
        CmdbClass end2ElementClass) throws TqlValidationException {

        ReadOnlyIterator itr = getIterator();
        CmdbAttributes end1Atters = end1ElementClass.getAllAttributes();
        CmdbAttributes end2Atters = end2ElementClass.getAllAttributes();
        while(itr.hasNext()) {
            JoinfPropertyCondition pcondition = (JoinfPropertyCondition)itr.next();
            if(end1Atters.getAttributeByName(pcondition.getEnd1PropertyName()) == null) {
                throw new TqlValidationException("Invalid joinf parameter: "+pcondition.getEnd1PropertyName()
                    +" is not part of end class:"+end1ElementClass.getName(), ErrorCode.INVLID_JOINF_PARAMETER);
            }
            if(end2Atters.getAttributeByName(pcondition.getEnd2PropertyName()) == null) {
                throw new TqlValidationException("Invalid joinf parameter: "+pcondition.getEnd2PropertyName()
                    +" is not part of end class:"+end2ElementClass.getName(), ErrorCode.INVLID_JOINF_PARAMETER);
            }
            if(!pcondition.getOperator().equals(ConditionOperator.EQUEL)
                && !pcondition.getOperator().equals(ConditionOperator.NOT_EQUEL)) {
                throw new TqlValidationException("Invalid joinf parameter: "+pcondition.getOperator().getName()
                    +" is not supported!", ErrorCode.INVLID_JOINF_PARAMETER);
            }
        }
    }

    /**
     * Uses ArrayList.toString, which lists each condition's toString in order, so the same
     * conditions added in a different order give a different digest.
     */
    public CmdbDigest getDigest() {
        return (CmdbDigestFactory.generateDigest("" + toString()));
    }
}
