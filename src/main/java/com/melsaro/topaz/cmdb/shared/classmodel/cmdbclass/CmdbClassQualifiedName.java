package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

/**
 * The full name carries the name space portion and getName leaves it out, so compare names of the
 * same kind.
 */
public interface CmdbClassQualifiedName {
    /**
     * get the name space of the class
     *
     * @return String name space
     */
    String getNameSpace();

    /**
     * gets the unqualified name of this class (read: without the name space portion included)
     *
     * @return the unqualified name of this class
     */
    String getName();

    /**
     * gets the full name of this class that also includes the name space portion.
     *
     * @return the full name of this class that also includes the name space portion
     */
    String getFullName();
}
