/*
 * Concrete digest whose constructors are package-private, so code outside the package gets one
 * through CmdbDigestFactory. restore sets both halves from 16 bytes after the no-argument
 * constructor has run. doReadResolve returns the deserialized instance itself.
 */
package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;

/**
 * Plain digest, built only through CmdbDigestFactory.
 */
class CmdbDigestImpl extends AbstractCMDBDigest
{
    CmdbDigestImpl()
    {
    }

    CmdbDigestImpl(String data)
    {
        super(data);
    }

    CmdbDigestImpl(ReadOnlyIterator digests, int size)
    {
        super(digests, size);
    }

    protected Object doReadResolve() throws ObjectStreamException
    {
        return this;
    }

    void restore(byte[] digest)
    {
        // Throws IllegalArgumentException for null or for fewer than 16 bytes.
        setFromDigest(digest);
    }
}
