/*
 * Declares a Set that can also return a stored element through get, plus a closed set of type
 * constants naming its variants. CmdbHashSetFactory compares a requested type with these constants
 * through equals to choose which implementation to build.
 */
package com.melsaro.topaz.cmdb.shared.util.set;

import java.util.Set;

public interface CmdbHashSet extends Set {

    public Object get(Object o);

    public static class CmdbHashSetType {

        public static final CmdbHashSetType FAST_SET = new CmdbHashSetType(1, "FAST CMDB SET");
        public static final CmdbHashSetType FLYWEIGHT_SET = new CmdbHashSetType(1, "FLYWEIGHT CMDB SET");

        private CmdbHashSetType(int id, String name) {
            _id = id;
            _name = name;
        }

        private int _id;
        private String _name;

        /**
         * Equality needs both id and name to match; FAST_SET and FLYWEIGHT_SET share id 1, so only
         * their names tell them apart.
         */
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CmdbHashSetType)) return false;

            final CmdbHashSetType cmdbHashSetType = (CmdbHashSetType) o;

            if (_id != cmdbHashSetType._id) return false;
            if (!_name.equals(cmdbHashSetType._name)) return false;

            return true;
        }

        public int hashCode() {
            int result;
            result = _id;
            result = 29 * result + _name.hashCode();
            return result;
        }

        public String toString() {
            return _name;
        }
    }
}
