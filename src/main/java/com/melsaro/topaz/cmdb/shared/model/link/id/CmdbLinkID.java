package com.melsaro.topaz.cmdb.shared.model.link.id;

import com.melsaro.topaz.cmdb.shared.common.graph.edge.id.CmdbEdgeID;
import com.melsaro.topaz.cmdb.shared.model.digest.impl.AbstractCMDBDigest;
import com.melsaro.topaz.cmdb.shared.model.id.impl.AbstractCMDBIDFactory;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperties;
import com.melsaro.topaz.cmdb.shared.model.property.CmdbProperty;
import com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * This is an ID which represents a cmdb link entity
 * (whether it is top level standalone link or edge presentation of it).
 */
public interface CmdbLinkID extends CmdbEdgeID
{
    /**
     * this is the ID Factory Singleton
     */
    public static final Factory Factory = new Factory();

    /**
     * This class is responsible for all the outside ID instantiations/creations.
     * It creates/"delivers" appropriate ids to the outside world.
     */
    public static class Factory extends AbstractCMDBIDFactory
    {
        /**
         * Key of the synthetic property that carries the class-and-ends string, so it is hashed
         * together with the key properties.
         */
        private static final String PROP_NAME = "this is property for creation id only";
        // Caching is disabled
        private final static boolean USE_CACHE = false;

        private CmdbLinkID createLinkID(String idDataStr)
        {
            return (CmdbLinkID) createHashID(idDataStr, USE_CACHE);
        }

        public CmdbLinkID createLinkID()
        {
            return (CmdbLinkID) createRandomID();
        }

        /**
         * With key properties, the id hashes the class-and-ends string plus every key property;
         * with size zero or less the iterator is never read and the id depends only on class and
         * ends.
         */
        private CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, ReadOnlyIterator ids, int size, boolean needToSortIterator)
        {
            if (size > 0)
            {
                String basicString = createIDString(className, end1, end2);
                CmdbProperties props = CmdbPropertyFactory.createProperties();
                props.add(CmdbPropertyFactory.createProperty(PROP_NAME, basicString));
                // Drains the iterator fully; size decides only which branch runs, and the hash
                // uses props.size(), which counts the synthetic property as one extra.
                while (ids.hasNext()) {
                    props.add((CmdbProperty) ids.next());
                }
                // Skipping the sort is correct only if the caller's order matches what sorting
                // would give; otherwise equal key sets could produce different ids.
                if (needToSortIterator)
                    return (CmdbLinkID) createHashID(props.getPropertiesIterator(), props.size(), USE_CACHE);
                else
                {
                    // Optimization: we know that given properties (in the passed iterator)
                    // has already sorted so use non-sorting, pass-through creation method
                    return (CmdbLinkID) createHashIDWithSortedIterator(props.getPropertiesIterator(), props.size(), USE_CACHE);
                }
            }
            else
            {
                // Use default method since there is no key properties
                return createLinkID(className, end1, end2);
            }
        }

        /**
         * Creates LinkID with given link name, end1, end 2, and set of
         * key properties
         *
         * @param className  CI Type name
         * @param end1       first CI
         * @param end2       second CI
         * @param ids        iterator of key properties
         * @param size       amount of key properties
         * @return new LinkID object
         */
        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2, ReadOnlyIterator ids, int size)
        {
            // Do not optimize, use default mode with sorting of ReadOnlyIterator
            return createLinkID(className, end1, end2, ids, size, true);
        }

        /**
         * Creates LinkID with given link name, end1, end 2, and set of
         * key properties.
         *
         * @param className  CI Type name
         * @param end1       first CI
         * @param end2       second CI
         * @param ids        iterator of key properties
         * @param size       amount of key properties
         * @return new LinkID object
         */
        public CmdbLinkID createLinkIDWithSortedIterator(String className, CmdbObjectID end1
                , CmdbObjectID end2, ReadOnlyIterator ids, int size)
        {
            // Here we know that ReadOnlyIterator is already sorted
            // so tell linkId creator to simply pass it through
            return createLinkID(className, end1, end2, ids, size, false);
        }

        /**
         * Creates LinkID with given link name, end1, end 2
         *
         * @param className CI Type name
         * @param end1      first CI
         * @param end2      second CI
         * @return new LinkID object
         */
        public CmdbLinkID createLinkID(String className, CmdbObjectID end1, CmdbObjectID end2)
        {
            // Same class and ends always yield the same id, so two keyless links of one type
            // between the same CIs share an id.
            return createLinkID(createIDString(className, end1, end2));
        }

        /**
         * Rejects a null or empty class name and null ends before any cast, so the
         * IllegalArgumentException comes before a ClassCastException or NullPointerException.
         */
        private static String createIDString(String className, CmdbObjectID end1, CmdbObjectID end2)
        {
            // Check for null/empty className
            if (className == null || className.equals(""))
            {
                throw new IllegalArgumentException("Attempt to create link id with [null/empty] class name");
            }
            else
                // Check for null referenced ends
                if (end1 == null)
                {
                    throw new IllegalArgumentException("Attempt to create link id with [null] end1");
                }
                else if (end2 == null)
                {
                    throw new IllegalArgumentException("Attempt to create link id with [null] end2");
                }
            // Ok, arguments are OK so construct resulting string based on the given input
            return new StringBuffer()
                    .append(className)
                    .append(((AbstractCMDBDigest) end1).getLeastSign())
                    .append(((AbstractCMDBDigest) end1).getMostSign())
                    .append(((AbstractCMDBDigest) end2).getLeastSign())
                    .append(((AbstractCMDBDigest) end2).getMostSign())
                    .toString();

        }

        /**
         * Creates a new CMDBLinkID from the string representation.
         *
         * @param toStringData string representation that would have been the result
         *                     of toString().
         *
         * @return the new CMDBLinkID.
         */
        public CmdbLinkID restoreLinkID(String toStringData)
        {
            // Parses a string from toString() back into the same id; no cache is used.
            return (CmdbLinkID) restoreID(toStringData, USE_CACHE);
        }

        public CmdbLinkID restoreLinkID(byte[] digest)
        {
            return (CmdbLinkID) restoreID(digest, USE_CACHE);
        }
    }
}
