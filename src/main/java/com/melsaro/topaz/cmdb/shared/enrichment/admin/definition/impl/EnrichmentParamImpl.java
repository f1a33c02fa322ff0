/*
 * Immutable enrichment parameter made of an action, a pattern node number, a class name and a set
 * of enrichment attributes. Both constructors route every field through the protected setters.
 * Those setters reject a null or zero node number and a null or empty class name, and they
 * substitute empty immutable attributes for null. toString builds the text that getDigest hashes,
 * and equals and hashCode compare the same four fields through the getters. On deserialization the
 * instance is replaced through EnrichmentParamFactory.obtainDigest.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentMutableParam;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

class EnrichmentParamImpl extends CmdbBean implements EnrichmentParam {
    /**
     * May be null, since setAction does no check; equals and hashCode both handle a null action.
     */
    private CmdbConstants.Enrichment.Action _action;
    private PatternElementNumber _nodeNumber;
    private String _className;
    /**
     * Never null after construction, because setEnrichmentAttributes fills in an empty set when
     * given null.
     */
    private EnrichmentImmutableAttributes _enrichmentAttributes;

    public EnrichmentParamImpl(CmdbConstants.Enrichment.Action action, PatternElementNumber nodeNumber, String className, EnrichmentAttributes enrichmentAttributes) {
        setAction(action);
        setNodeNumber(nodeNumber);
        setClassName(className);
        setEnrichmentAttributes(enrichmentAttributes);
    }

    public EnrichmentParamImpl(EnrichmentParam enrichmentParam) {
        setAction(enrichmentParam.getAction());
        setNodeNumber(enrichmentParam.getNodeNumber());
        setClassName(enrichmentParam.getClassName());
        // The setter then casts this result to EnrichmentImmutableAttributes, so the object the
        // factory returns must implement that interface or construction fails.
        EnrichmentAttributes enrichmentAttributes = EnrichmentAttributeFactory.createEnrichmentMutableAttributesFrom(enrichmentParam.getEnrichmentAttributes());
        setEnrichmentAttributes(enrichmentAttributes);
    }

    /**
     * This text is also the digest input, so changing a label, the field order or any field's
     * toString changes getDigest for every param.
     */
    public String toString() {
        StringBuffer sf = new StringBuffer();
        sf.append("action: ");
        sf.append(getAction());
        sf.append(" className: ");
        sf.append(getClassName());
        sf.append(" nodeNumber: ");
        sf.append(getNodeNumber());
        sf.append(" attributes: ");
        sf.append(getEnrichmentAttributes());
        return sf.toString();
    }

    public CmdbDigest getDigest() {
        // The digest is computed from the string alone, so it covers exactly what toString prints.
        return CmdbDigestFactory.generateDigest(toString());
    }

    protected Object doReadResolve() {
        return EnrichmentParamFactory.obtainDigest(this);
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Accepts any EnrichmentParam, not only this class, because every comparison below goes
        // through the interface getters.
        if (!(obj instanceof EnrichmentParam)) return false;

        final EnrichmentParam enrichmentParam = (EnrichmentParam) obj;

        if (getAction() != null) {
            if (!getAction().equals(enrichmentParam.getAction())) return false;
        } else {
            if (enrichmentParam.getAction() != null) return false;
        }

        if (getNodeNumber() != null) {
            if (!getNodeNumber().equals(enrichmentParam.getNodeNumber())) return false;
        } else {
            if (enrichmentParam.getNodeNumber() != null) return false;
        }

        if (getClassName() != null) {
            if (!getClassName().equals(enrichmentParam.getClassName())) return (false);
        } else {
            if (enrichmentParam.getClassName() != null) return (false);
        }

        if (getEnrichmentAttributes() != null) {
            if (!getEnrichmentAttributes().equals(enrichmentParam.getEnrichmentAttributes()))
                return false;
        } else {
            if (enrichmentParam.getEnrichmentAttributes() != null) return false;
        }

        return true;
    }

    public int hashCode() {
        int result;
        // Combines the same four fields as equals, using multiplier 29. For field hashes a, c, n
        // and e the result is ((a*29 + c)*29 + n)*29 + e, and int overflow simply wraps.
        result = (getAction() != null ? getAction().hashCode() : 0);
        result = 29 * result + (getClassName() != null ? getClassName().hashCode() : 0);
        result = 29 * result + (getNodeNumber() != null ? getNodeNumber().hashCode() : 0);
        result = 29 * result + (getEnrichmentAttributes() != null ? getEnrichmentAttributes().hashCode() : 0);
        return result;
    }

    public CmdbConstants.Enrichment.Action getAction() {
        return _action;
    }

    protected void setAction(CmdbConstants.Enrichment.Action action) {
        _action = action;
    }

    public PatternElementNumber getNodeNumber() {
        return _nodeNumber;
    }

    protected void setNodeNumber(PatternElementNumber nodeNumber) {
        if (nodeNumber == null) {
            throw new IllegalArgumentException("EnrichmentParamImpl.nodeNumber can't be null");
        }
        if (nodeNumber.getNumber() == 0) {
            throw new IllegalArgumentException("EnrichmentParamImpl.nodeNumber can't be zero");
        }
        _nodeNumber = nodeNumber;
    }

    public String getClassName() {
        return _className;
    }

    protected void setClassName(String className) {
        if (className == null || className.length() == 0)
            throw new IllegalArgumentException("EnrichmentParamImpl.className can't be null neither empty");
        _className = className;
    }


    public EnrichmentImmutableAttributes getEnrichmentAttributes() {
        return _enrichmentAttributes;
    }

    protected void setEnrichmentAttributes(EnrichmentAttributes enrichmentAttributes) {
        if (enrichmentAttributes == null) {
            // Null becomes a new empty immutable attributes object, so getEnrichmentAttributes
            // never returns null.
            enrichmentAttributes = EnrichmentAttributeFactory.createEnrichmentImmutableAttributes();
        }
        // Any EnrichmentAttributes that does not implement EnrichmentImmutableAttributes throws
        // ClassCastException here, which makes this setter narrower than its parameter type.
        _enrichmentAttributes = (EnrichmentImmutableAttributes) enrichmentAttributes;
    }

    @Override
    public EnrichmentMutableParam toEnrichmentMutableParam() {
        // Returns a new mutable param built from this one through the factory's copy path, and
        // this instance stays unchanged.
        return EnrichmentParamFactory.createEnrichmentMutableParamFrom(this);
    }
}
