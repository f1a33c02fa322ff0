/*
 * Models a pattern link whose match is decided by a join function: a PatternLinkJoinfParameter
 * listing property conditions, each comparing a property on the end1 node with one on the end2
 * node. The parameter is mandatory and is the function parameter reported by getParameter. The
 * relevance methods decide from property names alone whether an object change may affect the join.
 * dependsOnProperty resolves both end nodes in a pattern graph to see whether a given type's
 * property feeds any condition. The link holds no inner nodes or links, serves as its own
 * read-only form, and is copied into a modifiable form through PatternGraphFactory.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.JoinfPropertyCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternElementFunctionParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinf;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.functions.PatternLinkJoinfParameter;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlException;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class PatternLinkJoinfImpl extends PatternLinkImpl implements PatternLinkJoinf {

    protected PatternLinkJoinfParameter _joinfParameter;

    PatternLinkJoinfImpl(
        PatternElementNumber elementNumber,
        PatternElementNumber end1Number,
        PatternElementNumber end2Number,
        ElementCondition condition,
        boolean isVisible,
        String name,
        PatternLinkJoinfParameter joinfParameter
    ) {
        super(elementNumber, end1Number, end2Number, condition, isVisible, name);
        setJoinfParameter(joinfParameter);
    }

    public PatternLinkJoinfParameter getJoinfParameter() {
        return _joinfParameter;
    }

    /**
     * Rejecting null here, including during construction, keeps getJoinfParameter and getParameter
     * non-null for every instance.
     */
    protected void setJoinfParameter(PatternLinkJoinfParameter joinfParameter) {
        if(joinfParameter == null) {
            throw new TqlException("can't set joinf parameter to null!");
        }
        _joinfParameter = joinfParameter;
    }

    public PatternElementFunctionParameter getParameter() {
        return _joinfParameter;
    }

    /**
     * This method and getLink answer null for any number, since a join link holds no inner
     * elements.
     */
    public PatternNode getNode(PatternElementNumber patternNumber) {
        return null;
    }

    public PatternLink getLink(PatternElementNumber patternNumber) {
        return null;
    }

    /**
     * Returns UNKNOWEN if the object carries any property named on either end of any condition, otherwise
     * NOT_RELEVANT; an empty parameter always gives NOT_RELEVANT.
     */
    public int isUpdateRelevantFunction(CmdbObject object, CmdbClassModel cmdbClassModel) {
        PatternLinkJoinfParameter joinfParameter = getJoinfParameter();
        ReadOnlyIterator itr = joinfParameter.getIterator();
        // Conditions are scanned in list order, and each condition's end1 property is tested
        // before its end2 property. For instance, a condition joining ip to addr returns UNKNOWEN
        // for an object that carries only addr. The object's class is not consulted, so a name
        // from either end counts.
        while(itr.hasNext()) {
            JoinfPropertyCondition condition = (JoinfPropertyCondition)itr.next();
            String end1PropertyName = condition.getEnd1PropertyName();
            if(object.getProperty(end1PropertyName) != null) {
                return ElementCondition.UNKNOWEN;
            }
            String end2PropertyName = condition.getEnd2PropertyName();
            if(object.getProperty(end2PropertyName) != null) {
                return ElementCondition.UNKNOWEN;
            }
        }
        return ElementCondition.NOT_RELEVANT;
    }

    /**
     * Link updates are always reported as NOT_IN.
     */
    public int isUpdateRelevantFunction(CmdbLink link, CmdbClassModel cmdbClassModel) {
        return ElementCondition.NOT_IN;
    }

    public boolean isRelevantFunction(CmdbObject object, CmdbClassModel cmdbClassModel) {
        return false;
    }

    /**
     * The instance serves as its own read-only view; no copy is made.
     */
    public PatternLink toReadOnly() {
        return this;
    }

    /**
     * The modifiable copy receives the same parameter reference that getJoinfParameter returns.
     */
    public ModifiablePatternLink toModifiableLink() {
        return PatternGraphFactory.createModifiablePatternLinkJoinf(
            getElementNumber(),
            getEnd1Number(),
            getEnd2Number(),
            getCondition(),
            isVisible(),
            getName(),
            getJoinfParameter()
        );
    }

    public boolean hasFunction() {
        return true;
    }

    /**
     * The pattern must contain both end nodes, because their lookups are dereferenced without a
     * check. For example, suppose end1's class is host, isTypeOf reports it as matching type node,
     * and a condition's end1 property is ip; asking for ip then returns true. end2 is checked the
     * same way, but only against end2 property names.
     */
    public boolean dependsOnProperty(
        String type,
        String propertyName,
        CmdbClassModel cmdbClassModel,
        PatternGraph pattern
    ) {
        PatternNode end1Node = pattern.getNode(getEnd1Number());
        PatternNode end2Node = pattern.getNode(getEnd2Number());

        if(cmdbClassModel.isTypeOf(end1Node.getCondition().getClassCondition().getClassName(), type)) {
            PatternLinkJoinfParameter joinfParameter = getJoinfParameter();
            ReadOnlyIterator itr = joinfParameter.getIterator();
            while(itr.hasNext()) {
                JoinfPropertyCondition condition = (JoinfPropertyCondition)itr.next();
                String end1PropertyName = condition.getEnd1PropertyName();
                if(end1PropertyName.equals(propertyName)) {
                    return true;
                }
            }
        }
        if(cmdbClassModel.isTypeOf(end2Node.getCondition().getClassCondition().getClassName(), type)) {
            PatternLinkJoinfParameter joinfParameter = getJoinfParameter();
            ReadOnlyIterator itr = joinfParameter.getIterator();
            while(itr.hasNext()) {
                JoinfPropertyCondition condition = (JoinfPropertyCondition)itr.next();
                String end2PropertyName = condition.getEnd2PropertyName();
                if(end2PropertyName.equals(propertyName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
