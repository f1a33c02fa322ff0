package com.melsaro.topaz.cmdb.shared.util.set.impl;

import com.melsaro.topaz.cmdb.shared.util.set.CmdbHashSet;

/**
 * Factory for {@link CmdbHashSet}
 */
public class CmdbHashSetFactory {

    /**
     * Default type of the returned CMDB set
     */
    public static final CmdbHashSet.CmdbHashSetType DEFAULT_CMDB_SET_TYPE = CmdbHashSet.CmdbHashSetType.FLYWEIGHT_SET;

    /**
     * @return default CMDB HashSet
     */
    public static CmdbHashSet create() {
        // Uses FLYWEIGHT_SET as the default type.
        return create(DEFAULT_CMDB_SET_TYPE);
    }

    public static CmdbHashSet create(int initialCapacity, float loadFactor) {
        return create(DEFAULT_CMDB_SET_TYPE, initialCapacity, loadFactor);
    }

    /**
     *
     * @param type of the set to create
     * @return specific implementation of CmdbHashSet
     */
    public static CmdbHashSet create(CmdbHashSet.CmdbHashSetType type) {

        // equals is called on the constant, so a null type reaches the else branch and gives
        // IllegalArgumentException instead of a NullPointerException.
        if (CmdbHashSet.CmdbHashSetType.FAST_SET.equals(type)) {
            return new CmdbFastHashSetImpl();
        } else if (CmdbHashSet.CmdbHashSetType.FLYWEIGHT_SET.equals(type)) {
            return new CmdbFlyweightHashSet();
        } else {
            throw new IllegalArgumentException("Not supported set type: " + type);
        }
    }

    /**
     *
     * @param type of the set to create
     * @param initialCapacity of the new set
     * @param loadFactor of the new set
     * @return specific implementation of CmdbHashSet
     */
    public static CmdbHashSet create(CmdbHashSet.CmdbHashSetType type, int initialCapacity, float loadFactor) {

        // Any type other than the two constants, including null, is rejected.
        if (CmdbHashSet.CmdbHashSetType.FAST_SET.equals(type)) {
            return new CmdbFastHashSetImpl(initialCapacity, loadFactor);
        } else if (CmdbHashSet.CmdbHashSetType.FLYWEIGHT_SET.equals(type)) {
            return new CmdbFlyweightHashSet(initialCapacity, loadFactor);
        } else {
            throw new IllegalArgumentException("Not supported set type: " + type);
        }
    }

}
