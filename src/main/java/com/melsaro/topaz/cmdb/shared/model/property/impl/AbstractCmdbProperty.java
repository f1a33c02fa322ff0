/*
 * Shared base class for typed properties: it holds a non-null key and a non-null value, and each
 * subclass supplies the type. Equality and hash code use the key, value and type, while the digest
 * uses only the key and value. doInternalCache can replace the key with a shared instance from a
 * process-wide string cache. On deserialization, doReadResolve returns the instance produced by
 * CmdbPropertyFactory.obtainProperty.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;

import java.io.ObjectStreamException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractCmdbProperty extends AbstractCmdbImmutableBean implements CmdbProperty {
    /**
     * Process-wide, synchronized map from each key string to the first instance stored for it;
     * code in this class only adds entries.
     */
    private static Map _stringCache = Collections.synchronizedMap(new HashMap(1500));

    private String _key;
    private Object _value;

    public AbstractCmdbProperty(String key, Object value) {
        setKey(key);
        setValue(value);
    }

    protected AbstractCmdbProperty() {
    }

    /**
     * Swaps the key for an equal cached instance, so many properties with the same key can share
     * one String.
     */
    public void doInternalCache() {
        setKey(obtainStringFromCache(getKey()));
    }

    public String getKey() {
        return _key;
    }

    private void setKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Attempt to set null property key");
        }

        _key = key;
    }

    public Object getValue() {
        return _value;
    }

    public boolean isValueEmpty(){
        return CmdbConstants.Property.EmptyValue.equals(getValue());
    }

    /**
     * The first caller stores its own key; later calls with an equal key get that stored instance
     * back.
     */
    private String obtainStringFromCache(String key) {
        String obtainedKey = (String) _stringCache.get(key);

        if (obtainedKey == null) {
            obtainedKey = key;
            _stringCache.put(key, key);
        }
        return obtainedKey;
    }

    protected void setValue(Object value) {
        // Null is rejected; the message names createEmptyProperty as the way to make an empty
        // property, and reports the type returned by the subclass's getType().
        if (value == null) {
            throw new IllegalArgumentException(new StringBuffer()
                    .append("Attempt to create property [key=").append(getKey())
                    .append(", type=").append(getType()).append("] ")
                    .append("with null value, In order to create empty property use: ")
                    .append("public static CmdbProperty createEmptyProperty(String key, CmdbType type) method")
                    .toString());
        }
        _value = value;
    }

    public final boolean hasDefaultValue() {
        return false;
    }

    /**
     * The digest input is "key:value", e.g. key name and value x digest the text "name:x"; the
     * type is not part of it.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(new StringBuffer().append(getKey()).append(":").append(getValue()).toString());
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CmdbProperty)) return false;

        CmdbProperty cmdbProperty = (CmdbProperty) o;

        // Accepts any CmdbProperty implementation, and the key, value and type must all match.
        if (!_key.equals(cmdbProperty.getKey())) return false;
        if (!_value.equals(cmdbProperty.getValue())) return false;
        if (!(getType().equals(cmdbProperty.getType()))) return false;
        return true;
    }

    public int hashCode() {
        // Combines the hashes with multiplier 29: key hash, then times 29 plus the type hash, then
        // times 29 plus the value hash.
        int result = _key.hashCode();
        result = 29 * result + getType().hashCode();
        result = 29 * result + _value.hashCode();
        return result;
    }

    public String toString() {
        // Text form is (type name-key:value).
        return new StringBuffer()
                .append('(').append(getType().getName()).append('-').append(getKey()).append(':').append(getValue()).append(')')
                .toString();
    }

    /**
     * On deserialization the object read from the stream is replaced by whatever
     * CmdbPropertyFactory.obtainProperty returns for it.
     */
    protected Object doReadResolve() throws ObjectStreamException {
        return CmdbPropertyFactory.obtainProperty(this);
    }

    /**
     * Untyped key setter; the argument must be a String for the cast, and the null-key check still
     * applies.
     */
    protected void setKeyString(Object keyString) {
        setKey((String) keyString);
    }
}
