/*
 * A link action: the param held by AbstractEnrichmentAction plus two pattern element numbers for
 * its ends. Both constructors set the ends through the setters here, which reject null and a
 * number of zero. Equality and hashing add the end numbers to whatever the superclass compares.
 * doReadResolve stands the factory digest in for this instance, and toEnrichmentMutableLink turns
 * the link into a mutable one through the same factory.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableLink;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentLinkImpl extends AbstractEnrichmentAction implements EnrichmentLink {

    private PatternElementNumber _nodeNumberEnd1;
    private PatternElementNumber _nodeNumberEnd2;

    public EnrichmentLinkImpl(EnrichmentParam enrichmentParam, PatternElementNumber nodeNumberEnd1,
            PatternElementNumber nodeNumberEnd2) {
        super(enrichmentParam);
        setNodeNumberEnd1(nodeNumberEnd1);
        setNodeNumberEnd2(nodeNumberEnd2);
    }

    public EnrichmentLinkImpl(EnrichmentLink enrichmentLink) {
        // The copy gets the param built by EnrichmentParamFactory.createFrom instead of being
        // handed the source link's param object directly.
        super(EnrichmentParamFactory.createFrom(enrichmentLink.getEnrichmentParam()));
        setNodeNumberEnd1(enrichmentLink.getNodeNumberEnd1());
        setNodeNumberEnd2(enrichmentLink.getNodeNumberEnd2());
    }

    /**
     * Returns what EnrichmentLinkFactory.obtainDigest gives for this link, to be used in place of
     * this instance.
     */
    protected Object doReadResolve() {
        return EnrichmentLinkFactory.obtainDigest(this);
    }

    public String toString() {
        StringBuffer sf = new StringBuffer(super.toString());
        sf.append(" nodeNumberEnd1: ");
        sf.append(getNodeNumberEnd1());
        sf.append(" nodeNumberEnd2: ");
        sf.append(getNodeNumberEnd2());
        return sf.toString();
    }

    /**
     * Ends are compared null-safely against any EnrichmentLink, not only this class. The
     * superclass comparison runs last, only once both ends match.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EnrichmentLink)) {
            return false;
        }
        EnrichmentLink enrichmentLink = (EnrichmentLink) obj;
        if (getNodeNumberEnd1() != null) {
            if (!getNodeNumberEnd1().equals(enrichmentLink.getNodeNumberEnd1())) {
                return false;
            }
        } else {
            if (enrichmentLink.getNodeNumberEnd1() != null) {
                return false;
            }
        }
        if (getNodeNumberEnd2() != null) {
            if (!getNodeNumberEnd2().equals(enrichmentLink.getNodeNumberEnd2())) {
                return false;
            }
        } else {
            if (enrichmentLink.getNodeNumberEnd2() != null) {
                return false;
            }
        }
        return super.equals(obj);
    }

    public int hashCode() {
        int result = super.hashCode();
        // Multiplier 29 per step: with super hash h and end hashes a and b, the result is 29*(29*h
        // + a) + b, with 0 used for a null end.
        result = 29 * result + (getNodeNumberEnd1() != null ? getNodeNumberEnd1().hashCode() : 0);
        result = 29 * result + (getNodeNumberEnd2() != null ? getNodeNumberEnd2().hashCode() : 0);
        return result;
    }

    public PatternElementNumber getNodeNumberEnd1() {
        return _nodeNumberEnd1;
    }

    public void setNodeNumberEnd1(PatternElementNumber nodeNumberEnd1) {
        if (nodeNumberEnd1 == null) {
            throw new IllegalArgumentException("EnrichmentLinkImpl.nodeNumberEnd1 can't be null");
        }
        // A number of zero is refused in the same way as null.
        if (nodeNumberEnd1.getNumber() == 0) {
            throw new IllegalArgumentException("EnrichmentLinkImpl.nodeNumberEnd1 can't be zero");
        }
        _nodeNumberEnd1 = nodeNumberEnd1;
    }

    public PatternElementNumber getNodeNumberEnd2() {
        return _nodeNumberEnd2;
    }

    public void setNodeNumberEnd2(PatternElementNumber nodeNumberEnd2) {
        if (nodeNumberEnd2 == null) {
            throw new IllegalArgumentException("EnrichmentLinkImpl.nodeNumberEnd2 can't be null");
        }
        if (nodeNumberEnd2.getNumber() == 0) {
            throw new IllegalArgumentException("EnrichmentLinkImpl.nodeNumberEnd2 can't be zero");
        }
        _nodeNumberEnd2 = nodeNumberEnd2;
    }

    public EnrichmentMutableLink toEnrichmentMutableLink() {
        return EnrichmentLinkFactory.createEnrichmentMutableLinkFrom(this);
    }

}
