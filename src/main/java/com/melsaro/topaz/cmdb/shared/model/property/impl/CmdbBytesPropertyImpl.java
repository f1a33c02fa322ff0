package com.melsaro.topaz.cmdb.shared.model.property.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;

import java.util.Arrays;

/**
 * Property whose value is a byte array, with digest, equality and hash overridden to work on the
 * array's contents.
 */
class CmdbBytesPropertyImpl extends AbstractCmdbProperty {

    public CmdbBytesPropertyImpl(String key, byte[] value) {
        super(key, value);
    }

    public CmdbType getType() {
        return CmdbSimpleTypes.CmdbBytes;
    }


    /**
     * Hashes the byte array first, then digests "key:" followed by the string form of that
     * restored digest, so arrays with equal content give equal digests.
     */
    public CmdbDigest getDigest() {
        byte[] digest = AbstractCMDBDigest.createDigest((byte[])getValue());
        CmdbDigest bytesDigest = CmdbDigestFactory.restoreDigest(digest);
        return CmdbDigestFactory.generateDigest(new StringBuffer().append(getKey()).append(":").append(bytesDigest).toString());
    }


    /**
     * Matches only another bytes property, and compares the arrays by content with Arrays.equals
     * instead of by reference.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CmdbBytesPropertyImpl)) return false;

        CmdbBytesPropertyImpl cmdbBytesProperty = (CmdbBytesPropertyImpl) o;

        if (!getKey().equals(cmdbBytesProperty.getKey())) return false;
        if (!getType().equals(cmdbBytesProperty.getType())) return false;
        if (!Arrays.equals((byte[])getValue(), (byte[])cmdbBytesProperty.getValue())) return false;
        return true;
    }

    /**
     * The hash uses only the key and the array length, so arrays with equal content hash alike;
     * e.g. key hash h with 16 bytes gives 29*h + 16.
     */
    public int hashCode() {
        int result = getKey().hashCode();
        result = 29 * result + ((byte[])getValue()).length;
        return result;
    }

}
