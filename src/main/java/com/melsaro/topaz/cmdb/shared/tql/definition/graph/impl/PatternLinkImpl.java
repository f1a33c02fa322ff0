/*
 * Represents a link in a query pattern, identified by its element number and joining two pattern
 * nodes given by their element numbers. It also acts as an InternalEdge, so generic graph code
 * sees the element number as the edge ID and the two end numbers as vertex IDs. Equality, digest
 * and string form are all built from these numbers.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.impl;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.InternalEdge;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

public class PatternLinkImpl extends PatternElementImpl implements InternalEdge {

    protected PatternElementNumber _end1Number;
    protected PatternElementNumber _end2Number;
    protected boolean _isDirected;

    PatternLinkImpl(
        PatternElementNumber id,
        PatternElementNumber end1Number,
        PatternElementNumber end2Number,
        ElementCondition cond,
        boolean isVisible,
        String name) {
        super(id, cond, isVisible, name);
        setEnd1Number(end1Number);
        setEnd2Number(end2Number);
    }

    public PatternElementNumber getEnd1Number() {
        return _end1Number;
    }

    private void setEnd1Number(PatternElementNumber id) {
        _end1Number = id;
    }

    private void setEnd2Number(PatternElementNumber id) {
        _end2Number = id;
    }

    public PatternElementNumber getEnd2Number() {
        return _end2Number;
    }


    /**
     * Returns null rather than failing when the argument is null or matches neither end. end1 is
     * checked first, so a link whose two ends are equal yields end2.
     */
    public PatternElementNumber getTheOtherEnd(PatternElementNumber end) {
        if(end == null) { return null; }
        if(end.equals(getEnd1Number())) { return getEnd2Number(); }
        if(end.equals(getEnd2Number())) { return getEnd1Number(); }

        return null;
    }

    protected String getRootClass() {
        return "link";
    }

    public CmdbEdgeID getEdgeID() { return getElementNumber(); }
    public CmdbVertexID getEnd1ID() { return getEnd1Number(); }
    public CmdbVertexID getEnd2ID() { return getEnd2Number(); }

    /**
     * Unlike getTheOtherEnd, an unknown source raises IllegalArgumentException naming the link.
     * For example, on link 7,1,2 a source of 1 gives 2 and a source of 3 throws.
     */
    public CmdbVertexID getOtherEnd(CmdbVertexID source) {
        if(getEnd1ID().equals(source)) {
            return getEnd2ID();
        } else if(getEnd2ID().equals(source)) {
            return getEnd1ID();
        } else {
             throw new IllegalArgumentException(source+" is not in end1 or end2 of this link ["+this+"]");
        }
    }

    /**
     * Built only from the element number, so two links with the same number get the same digest
     * whatever their ends are.
     */
    public CmdbDigest getDigest() {
        return (CmdbDigestFactory.generateDigest("" + getElementNumber().getNumber()));
    }

    /**
     * Produces the element number, end1 and end2 separated by commas, for example 7,1,2.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(getElementNumber().getNumber()).append(",");
        buf.append(getEnd1Number().getNumber()).append(",");
        buf.append(getEnd2Number().getNumber());
        return buf.toString();
    }

    /**
     * Equal only to other PatternLinkImpl instances, subclasses included, that match in the
     * inherited element state and in both end numbers.
     */
    public boolean equals(Object o) {
        if(this==o) { return true; }
        if(o==null) { return false; }
        if(!(o instanceof PatternLinkImpl)) { return false; }

        PatternLinkImpl patternLink = (PatternLinkImpl)o;

        if(!super.equals(patternLink)) { return false; }
        if(!_end1Number.equals(patternLink._end1Number)) { return false; }
        if(!_end2Number.equals(patternLink._end2Number)) { return false; }

        return true;
    }
}
