package com.melsaro.topaz.cmdb.shared.model.digest.impl;

import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Creates digests of strings and of collections of digestible elements.
 */
public class CmdbDigestFactory
{
    public static CmdbDigest generateDigest(String data)
    {
        return new CmdbDigestImpl(data);
    }

    /**
     * Digest of the elements' digests, independent of the order the iterator gives them in.
     */
    public static CmdbDigest generateDigest(ReadOnlyIterator digests, int size)
    {
        return new CmdbDigestImpl(digests, size);
    }

    /**
     * Rebuilds a digest from its 16 bytes, as AbstractCMDBDigest.toBytes or createDigest give them.
     */
    public static CmdbDigest restoreDigest(byte[] digest)
    {
        // The digest is built empty and filled by restore before anyone else sees it.
        CmdbDigestImpl restored = new CmdbDigestImpl();
        restored.restore(digest);
        return restored;
    }
}
