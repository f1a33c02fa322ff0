package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.enrichment.admin.expression.EnrichmentNodeNumber2CmdbData;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.PatternElementNumber;

import java.io.ObjectStreamException;

/**
 * Immutable pair of a pattern element number and its value. The key is never null once
 * constructed; the value may be null.
 */
class EnrichmentNodeNumber2CmdbDataImpl extends AbstractCmdbImmutableBean
        implements EnrichmentNodeNumber2CmdbData {

    private PatternElementNumber _key;
    private Object _value;

    /**
     * Constructs a EnrichmentNodeNumber2CmdbData with _key and _value.
     *
     * @param key the key of EnrichmentNodeNumber2CmdbData.
     * @param value the data of EnrichmentNodeNumber2CmdbData.
     */
    public EnrichmentNodeNumber2CmdbDataImpl(PatternElementNumber key, Object value) {
        setKey(key);
        setValue(value);
    }

    /**
     * The key of the EnrichmentNodeNumber2CmdbData.
     *
     * @return key the key of the enrichment node number to cmdb data.
     */
    public PatternElementNumber getKey() {
        return _key;
    }

    /**
     * The key of the EnrichmentNodeNumber2CmdbData.
     *
     * @param key the key of the EnrichmentNodeNumber2CmdbData.
     */
    private void setKey(PatternElementNumber key) {
        if (key == null) {
            throw new IllegalArgumentException(
                    "Can't set null EnrichmentNodeNumber2CmdbData key");
        }
        _key = key;
    }

    /**
     * The value of enrichment node number to cmdb data.
     *
     * @return result the data of the enrichment node number.
     */
    public Object getValue() {
        return _value;
    }

    /**
     * The value of enrichmentnode number to cmdb data.
     *
     * @param value the data of the enrichment to cmdb data.
     */
    private void setValue(Object value) {
        // String values are interned so equal strings share one instance. Equality still goes
        // through equals(), so this affects memory only, not comparison.
        if (value instanceof String) {
            _value = ((String) value).intern();
        }
        else {
            _value = value;
        }
    }

    /**
     * Returns the digest of the CmdbData.
     *
     * @return CmdbDigest returns the digest of the CmdbData.
     */
    public CmdbDigest getDigest() {
        // The digest is built from the text "key:value". Two pairs whose key and value print the
        // same give the same digest even when the value types differ, for example Integer 1 and
        // String "1".
        return CmdbDigestFactory.generateDigest(new StringBuffer().append(getKey()).
                append(":").append(getValue()).toString());
    }

    /**
     * Compares two EnrichmentNodeNumber2CmdbData are equals or not.
     * If both the enrichment node number to cmdb data key and value are equals then returns true.
     *
     * @param obj another object compared to.
     * @return boolean true if two EnrichmentNodeNumber2CmdbData are equals otherwise false.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EnrichmentNodeNumber2CmdbData)) {
            return false;
        }
        EnrichmentNodeNumber2CmdbData nodeNumber2CmdbData =
                (EnrichmentNodeNumber2CmdbData) obj;
        // For this class the key is never null because setKey rejects it. Other implementations of
        // the interface may still return null, so both sides are checked.
        if (getKey() != null) {
            if (!getKey().equals(nodeNumber2CmdbData.getKey())) {
                return false;
            }
        }
        else if (nodeNumber2CmdbData.getKey() != null) {
            return false;
        }
        if (getValue() != null) {
            if (!getValue().equals(nodeNumber2CmdbData.getValue())) {
                return false;
            }
        }
        else if (nodeNumber2CmdbData.getValue() != null) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return the hash code value for this EnrichmentNodeNumber2CmdbData.
     */
    public int hashCode() {
        int result = (getKey() != null ? getKey().hashCode() : 0);
        // Uses the same two fields as equals, so equal pairs always hash equally. Any field added
        // to equals must also be added here.
        result = 29 * result + (getValue() != null ? getValue().hashCode() : 0);
        return result;
    }

    /**
     * On deserialization the instance that was read is replaced by whatever the factory's
     * obtainProperty returns for it.
     */
    protected Object doReadResolve() throws ObjectStreamException {
        return EnrichmentNodeNumber2CmdbDataFactory.obtainProperty(this);
    }
}
