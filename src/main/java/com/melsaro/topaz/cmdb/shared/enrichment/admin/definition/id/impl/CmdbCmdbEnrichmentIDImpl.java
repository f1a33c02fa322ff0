/*
 * Wraps one enrichment name as an identifier: toString returns the name, the digest is generated
 * from that string, and equality and hash code compare only the name. Two instances built from the
 * same name are therefore interchangeable as map keys. CmdbEnrichmentIDFactory in the same package
 * creates the instances, and the name is stored without any check.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.impl;

import com.melsaro.topaz.cmdb.shared.bean.CmdbBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.definition.id.CmdbEnrichmentID;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

/**
 * This entity is a unique identifier for an enrichment.
 */
class CmdbCmdbEnrichmentIDImpl extends CmdbBean implements CmdbEnrichmentID {

    private String _enrichmentName;

    public CmdbCmdbEnrichmentIDImpl(String enrichmentName) {
        _enrichmentName = enrichmentName;
    }

    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(this.toString());
    }

    public String getEnrichmentName() {
        return _enrichmentName;
    }

    public String toString() {
        return _enrichmentName;
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CmdbCmdbEnrichmentIDImpl)) return false;

        final CmdbCmdbEnrichmentIDImpl cmdbEnrichmentID = (CmdbCmdbEnrichmentIDImpl) obj;

        // Null-safe name comparison: two ids with null names are equal, while a null name and a
        // non-null name are not.
        if (getEnrichmentName() != null) {
            if (!getEnrichmentName().equals(cmdbEnrichmentID.getEnrichmentName())) return false;
        } else if (cmdbEnrichmentID.getEnrichmentName() != null) return false;

        return true;
    }

    public int hashCode() {
        int result;
        // The hash is the name's own hash, or 0 for a null name, which keeps it consistent with
        // equals.
        result = (getEnrichmentName() != null ? getEnrichmentName().hashCode() : 0);
        return result;
    }
}
