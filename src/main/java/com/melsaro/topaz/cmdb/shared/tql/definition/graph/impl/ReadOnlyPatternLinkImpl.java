package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.base.ErrorCode;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.ModifiablePatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternGraph;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.tql.exception.TqlValidationException;

import java.util.NoSuchElementException;

class ReadOnlyPatternLinkImpl extends PatternLinkImpl implements PatternLink, InternalEdge
{
    /**
     * Creates a pattern link. visible parameter indicates if this link is part of the original TQL.
     *
     * @param id number of the pattern link
     * @param end1 End1 of the pattern link
     * @param end2 End2 of the pattern link
     * @param condition Condition (If any) attached to this link
     * @param isVisible Indicates if this link is truely part of the intiail TQL.
     * @param name Name of the link
     */
    public ReadOnlyPatternLinkImpl(PatternElementNumber id, PatternElementNumber end1, PatternElementNumber end2, ElementCondition condition, boolean isVisible, String name)
    {
        super(id, end1, end2, condition, isVisible, name);
    }

    /**
     * Builds the copy from raw int numbers rather than the element number objects, going through
     * the factory.
     */
    public ModifiablePatternLink toModifiableLink()
    {
        return PatternGraphFactory.createModifiablePatternLink(getElementNumber().getNumber(), getEnd1Number().getNumber(), getEnd2Number().getNumber(), getCondition(), isVisible(), getName());
    }

    /**
     * The object is already read-only, so no copy is made.
     */
    public PatternLink toReadOnly()
    {
        return this;
    }

    public boolean hasFunction() {
        return false;
    }

    /**
     * Base checks run first. End checks follow, and a missing end node turns into a
     * TqlValidationException instead of NoSuchElementException.
     */
    public void validate(CmdbClassModel classModel, PatternGraph patternGraph) throws TqlValidationException {
        super.validate(classModel, patternGraph);

        // validate that Ends are valid

        // test that the end1/end2 nodes are relevant for the TQL
        try {
            // Both ends are looked up only so that an absent node throws here. The results are
            // discarded.
            patternGraph.getNode(getEnd1Number());
            patternGraph.getNode(getEnd2Number());
        }
        catch (NoSuchElementException e ) {
            throw new TqlValidationException("One of Link Ends is not in the pattern graph", ErrorCode.LINK_END_NOT_IN_GRAPH);
        }

        // test that For each node the end links are part of the link list on the node
        if ( !patternGraph.getNode(getEnd1Number()).getLinksCondition().containsLink(getElementNumber()) ) {
            throw new TqlValidationException(new StringBuffer().append("Link : ").append(getElementNumber()).append(" is not part of its End1 node Links Condition").toString(), ErrorCode.LINK_NOT_IN_NODELINKS_CONDITION);
        }

        if ( !patternGraph.getNode(getEnd2Number()).getLinksCondition().containsLink(getElementNumber()) ) {
            throw new TqlValidationException(new StringBuffer().append("Link : ").append(getElementNumber()).append(" is not part of its End2 node Links Condition").toString(), ErrorCode.LINK_NOT_IN_NODELINKS_CONDITION);
        }

    }

}
