package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternLink;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.tql.definition.triple.PatternTriple;

import java.io.ObjectStreamException;

/**
 * Represent a link with its 2 ends, forming a tripplet of elements
 */
class PatternTripleImpl extends AbstractCmdbImmutableBean implements PatternTriple
{


    private PatternNode _sourceNode;
    private PatternNode _targetNode;
    private PatternLink _patternLink;

    PatternTripleImpl(PatternNode sourceNode, PatternLink patternLink, PatternNode targetNode)
    {

        // Each setter rejects null with IllegalArgumentException, so a triple never holds a null
        // node or link and later methods need no null checks.
        setSourceNode(sourceNode);
        setTargetNode(targetNode);
        setPatternLink(patternLink);
        // Runs after all three setters, because it reads the link ends and both node numbers.
        // Moving it earlier would hit unset fields.
        validateLink();

    }

    /**
     * Validates that if there was a link, both sides of it are connected in a correct topology. the link can be oriented in either side.
     *
     * @throws IllegalArgumentException
     */
    private void validateLink() {
        // Each link end must match the source or the target node number. The link may point either
        // way, so end1 equal to the target is accepted.
        if ( (!getPatternLink().getEnd1Number().equals(getSourceNode().getElementNumber())) && (!getPatternLink().getEnd1Number().equals(getTargetNode().getElementNumber())) ) {
            throw new IllegalArgumentException(new StringBuffer("Link end 1 wasn't equal to neither source nor target node. Link end1=").append(getPatternLink().getEnd1Number()).append(". link end2=").append(getPatternLink().getEnd2Number()).append(". SourceNumber=").append(getSourceNode().getElementNumber()).
                    append(". TargetNumber=").append(getTargetNode().getElementNumber()).toString());
        }
        // Checked on its own, so both ends may name the same node. For example, end1=2 and end2=2
        // with source=2 passes.
        if ( (!getPatternLink().getEnd2Number().equals(getSourceNode().getElementNumber())) && (!getPatternLink().getEnd2Number().equals(getTargetNode().getElementNumber())) ) {
            throw new IllegalArgumentException(new StringBuffer("Link end 2 wasn't equal to neither source nor target node. Link end1=").append(getPatternLink().getEnd1Number()).append(". link end2=").append(getPatternLink().getEnd2Number()).append(". SourceNumber=").append(getSourceNode().getElementNumber()).
                    append(". TargetNumber=").append(getTargetNode().getElementNumber()).toString());
        }
    }

    /**
     * Returns the source (left side) node of this pattern tripplet. The source (and targer) nodes are determined by the link role.
     *
     * @return the source (left side) node of this pattern tripplet.
     */
    public PatternNode getSourceNode() {
        return _sourceNode;
    }

    /**
     * Returns the target (right side) node of this pattern tripplet. The source (and targer) nodes are determined by the link role.
     *
     * @return the target (right side) node of this pattern tripplet.
     */
    public PatternNode getTargetNode() {
        return _targetNode;
    }

    /**
     * Returns the Link that describe the relations between <link>sourceNode</link> and <link>targetNode</link>
     *
     * @return the Link that describe the relations between <link>sourceNode</link> and <link>targetNode</link>
     */
    public PatternLink getLink() {
        return getPatternLink();
    }


    /**
     * Indicates if there is condition under this tripplet
     *
     * @return true if tere is condition under this tripplet
     */
    public boolean hasCondition() {

        // Only property conditions count. Class or id conditions on the nodes or link do not make
        // this return true.
        if (getSourceNode().getCondition().hasPropertiesCondition()) return true;
        if (getTargetNode().getCondition().hasPropertiesCondition()) return true;
        if (getLink().getCondition().hasPropertiesCondition()) return true;

        return false;

    }

    /**
     * Returns this instance unchanged on deserialization; no canonical instance is looked up.
     */
    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }

    public CmdbDigest getDigest()
    {
        // Triples have no digest; any caller asking for one gets UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    private PatternLink getPatternLink() {
        return _patternLink;
    }

    private void setPatternLink(PatternLink patternLink) {
        if (patternLink == null) {
            throw new IllegalArgumentException("patternLink was null.");
        }

        _patternLink = patternLink;
    }

    private void setSourceNode(PatternNode sourceNode) {
        if (sourceNode == null) {
            throw new IllegalArgumentException("sourceNode was null.");
        }

        _sourceNode = sourceNode;
    }


    private void setTargetNode(PatternNode targetNode) {
        if (targetNode == null) {
            throw new IllegalArgumentException("targetNode was null.");
        }

        _targetNode = targetNode;
    }


    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;

        // Accepts any PatternTriple implementation, not just this class. Node order matters, so
        // swapping source and target gives a triple that is not equal.
        if (!(o instanceof PatternTriple)) return false;

        final PatternTriple other = (PatternTriple)o;

        if (!getSourceNode().equals(other.getSourceNode())) return false;
        if (!getTargetNode().equals(other.getTargetNode())) return false;
        if (!getLink().equals(other.getLink())) return false;

        return true;
    }
}
