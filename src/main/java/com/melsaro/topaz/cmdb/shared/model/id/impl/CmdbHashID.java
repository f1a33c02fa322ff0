package com.melsaro.topaz.cmdb.shared.model.id.impl;

import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.common.graph.vertex.id.CmdbVertexID;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.link.id.CmdbLinkID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;

/**
 * This is a class which will implement most of the ID entities like
 * CMDBObjectID, CMDBLinkID, CMDBVertexID, etc.
 *
 */
class CmdbHashID
        extends AbstractCMDBDigest
        implements CmdbLinkID, CmdbObjectID, ChangeListenerID, CmdbEdgeID, CmdbVertexID
{
    /**
     * Default constructor in order to enable Serializable
     */
    CmdbHashID()
    {
        super();
    }

    /**
     * Creates a CmdbID with the given string.
     *
     * @param idDataStr the string data used to generate the id.
     */
    CmdbHashID(String idDataStr)
    {
        super(idDataStr);
    }

    /**
     * Creates a CmdbID with the given digest.
     *
     * @param idDataBytes the data used to generate the id.
     */
    CmdbHashID(byte[] idDataBytes)
    {
        super(idDataBytes);
    }

    /**
     * These numbers represent the most significant and least significant 64 bits
     * of the digest. A constructor is needed to set these values.
     *
     * @param mostSign
     * @param leastSign
     */
    CmdbHashID(long mostSign, long leastSign)
    {
        // Rebuilds an id from the two 64-bit halves of an existing digest, as used when restoring
        // from getMostSign and getLeastSign.
        super(mostSign, leastSign);
    }

    /**
     * Creates a CmdbID based on the given input.
     *
     * @param digests the input for creating a new digest. Cannot be of any other type.
     * @param size the size of data in the collection.
     */
    CmdbHashID(ReadOnlyIterator digests, int size)
    {
        // The iterator is sorted by the parent before hashing, so the same elements in any order
        // give the same id.
        super(digests, size);
    }

    /**
     * Creates a CmdbID based on the given input.
     *
     * @param digests the input for creating a new digest. Cannot be of any other type.
     * @param size the size of data in the collection.
     * @param needToSortIterator is necessary to sort iterator
     */
    CmdbHashID(ReadOnlyIterator digests, int size, boolean needToSortIterator)
    {
        // Optimization - if we know that incoming iterator is already sorted
        // do not resort it again and just pass needToSortIterator to Parent method call
        super(digests, size, needToSortIterator);
    }

    /**
     * Only delegates to the parent, widening nothing; kept so the digest-setting hook is reachable
     * from this package.
     */
    protected void setFromDigest(byte[] digest)
    {
        super.setFromDigest(digest);
    }

    /**
     * Deserialized instances are replaced by whatever the object-ID factory restores from the two
     * 64-bit halves, so the result is built by CmdbObjectID.Factory rather than being this exact
     * instance.
     */
    protected Object doReadResolve() throws ObjectStreamException
    {
        return CmdbObjectID.Factory.restoreObjectID(getMostSign(), getLeastSign());
    }
}
