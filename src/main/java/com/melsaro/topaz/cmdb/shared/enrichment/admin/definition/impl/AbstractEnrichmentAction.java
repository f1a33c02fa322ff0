/*
 * Base class for enrichment actions that delegates everything to a single EnrichmentParam. The
 * action type, node number, class name and attributes are all read from it, and toString, digest,
 * equality and hash are derived from it as well. The no-argument constructor leaves the param
 * unset, so a subclass using it must call setEnrichmentParam before any getter, toString or equals
 * runs. The setter rejects null. Looking up an attribute by name walks the param's attribute
 * collection in order.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAction;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentAttribute;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentImmutableAttributes;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.EnrichmentParam;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

abstract class AbstractEnrichmentAction extends AbstractCmdbImmutableBean implements EnrichmentAction {

    private EnrichmentParam _enrichmentParam;

    public AbstractEnrichmentAction() {
    }

    public AbstractEnrichmentAction(EnrichmentParam enrichmentParam) {
        setEnrichmentParam(enrichmentParam);
    }

    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(toString());
    }

    /**
     * The digest is generated from this text, so any change to the param's toString changes every
     * action's digest.
     */
    public String toString() {
        return getEnrichmentParam().toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AbstractEnrichmentAction)) return false;

        final AbstractEnrichmentAction abstractEnrichmentAction = (AbstractEnrichmentAction) obj;

        // Two actions are equal when the other object is any AbstractEnrichmentAction subclass
        // with an equal param; the concrete subclasses are not compared.
        return abstractEnrichmentAction.getEnrichmentParam().equals(this.getEnrichmentParam());
    }

    public int hashCode() {
        int result;
        // The null check covers an instance made with the no-argument constructor before its param
        // has been set.
        result = (getEnrichmentParam() != null ? getEnrichmentParam().hashCode() : 0);
        return result;
    }

    protected void setEnrichmentParam(EnrichmentParam enrichmentParam) {
        if (enrichmentParam == null) throw new IllegalArgumentException("AbstractEnrichmentAction.enrichmentParam can't be null");
        _enrichmentParam = enrichmentParam;
    }

    public EnrichmentParam getEnrichmentParam() {
        return _enrichmentParam;
    }

    public CmdbConstants.Enrichment.Action getAction() {
        return getEnrichmentParam().getAction();
    }

    public PatternElementNumber getNodeNumber() {
        return getEnrichmentParam().getNodeNumber();
    }

    public String getClassName() {
        return getEnrichmentParam().getClassName();
    }

    public EnrichmentImmutableAttributes getEnrichmentAttributes() {
        return getEnrichmentParam().getEnrichmentAttributes();
    }

    /**
     * Returns the first attribute whose name equals the argument, or null when nothing matches or
     * the param reports no attributes.
     */
    public EnrichmentAttribute getAttributeByName(String name) {
        if (getEnrichmentAttributes() != null) {
            ReadOnlyIterator iterAttributes = getEnrichmentAttributes().getElementsIterator();
            for (; iterAttributes.hasNext();) {
                EnrichmentAttribute enrichmentAttribute = (EnrichmentAttribute) iterAttributes.next();
                if (enrichmentAttribute.getAttributeName().equals(name)) return enrichmentAttribute;
            }
        }

        return null;
    }
}
