/*
 * Holds an immutable timestamp as a string. The no-argument constructor formats the current time
 * through CmdbSimpleTypes.CmdbDate, while the other constructor keeps the caller's string as is.
 * Both go through setDateStamp, which rejects null, so that one string backs stringValue,
 * equality, hashing and the digest. Two stamps built from the same string are equal and hash
 * alike, whenever they were created.
 */
package com.melsaro.topaz.cmdb.shared.util.timestamp.impl;

import com.melsaro.topaz.cmdb.shared.bean.AbstractCmdbImmutableBean;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.CmdbDigestFactory;
import com.melsaro.topaz.cmdb.shared.util.timestamp.CmdbTimeStamp;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Date;

class CmdbTimeStampImpl extends AbstractCmdbImmutableBean implements CmdbTimeStamp, Serializable {
    private String _dateStamp;

    /**
     * Creates a new <code>CmdbTimeStamp</code>
     *
     */
    public CmdbTimeStampImpl() {
        setDateStamp(CmdbSimpleTypes.CmdbDate.stringValue(new Date()));
    }

    /**
     * Creates a new <code>CmdbTimeStamp</code>
     *
     * @param dateStamp a string representation of the date which comprises the TimeStamp
     */
    public CmdbTimeStampImpl(String dateStamp) {
        setDateStamp(dateStamp);
    }

    /**
     * Deserialization keeps the instance just read rather than replacing it with another object.
     */
    protected Object doReadResolve() throws ObjectStreamException {
        return this;
    }

    /**
     * The digest is computed from the stamp string, so equal stamps yield the same digest.
     */
    public CmdbDigest getDigest() {
        return CmdbDigestFactory.generateDigest(stringValue());
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof CmdbTimeStamp)) {
            return false;
        }

        CmdbTimeStampImpl cmdbTimeStamp = (CmdbTimeStampImpl) obj;
        if (getDateStamp() == null) {
            throw new IllegalStateException("dateStamp is null");
        } else {
            return getDateStamp().equals(cmdbTimeStamp.getDateStamp());
        }
    }

    public int hashCode() {
        if (getDateStamp() == null) {
            throw new IllegalStateException("date is null");
        } else {
            return getDateStamp().hashCode();
        }
    }

    public String stringValue() {
        return getDateStamp();
    }

    /**
     * Gets the date as a string
     *
     * @return a string of the time
     */
    private String getDateStamp() {
        return _dateStamp;
    }

    /**
     * Sets the date Stamp
     *
     * @param dateStamp
     */
    private void setDateStamp(String dateStamp) {
        // Rejecting null here is what lets the other methods call methods on the stored string.
        if (dateStamp == null) {
            throw new IllegalArgumentException("dateStamp can't be null");
        }
        _dateStamp = dateStamp;
    }
}
