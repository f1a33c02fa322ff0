/*
 * Stores a class name with its namespace and identifies the pair by one string: namespace, a
 * colon, then name. Both equals and hashCode use that string, so they stay consistent with each
 * other.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassQualifiedName;

class CmdbClassQualifiedNameImpl implements CmdbClassQualifiedName {

    private static final String SEPARATOR = ":";

    private String _namespace;

    private String _className;

    CmdbClassQualifiedNameImpl(String namespace, String className) {
        setNamespace(namespace);
        setClassName(className);
    }

    /**
     * The namespace becomes empty rather than null, so a class named "Host" gets the full name
     * ":Host" with a leading separator.
     */
    CmdbClassQualifiedNameImpl(String className) {
        setNamespace("");
        setClassName(className);
    }

    public String getNameSpace() {
        return _namespace;
    }

    public String getName() {
        return _className;
    }

    public String getFullName() {
        // For namespace "net" and name "Host" this returns "net:Host". It is rebuilt on every call
        // rather than cached.
        return new StringBuffer().append(getNameSpace()).append(SEPARATOR).append(getName()).toString();
    }

    public String toString() {
        return getFullName();
    }

    public int hashCode() {
        return getFullName().hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (!(obj instanceof CmdbClassQualifiedName)) {
            return false;
        } else {
            // Matches any CmdbClassQualifiedName implementation, not only this class, as long as
            // the full names are equal.
            return getFullName().equals(((CmdbClassQualifiedName) obj).getFullName());
        }
    }

    /**
     * The namespace may be empty but not null. The class name, checked below, must be non-null and
     * non-empty.
     */
    private void setNamespace(String namespace) {
        if (namespace == null) {
            throw new IllegalArgumentException("namespace is null !!!");
        }

        _namespace = namespace;
    }

    private void setClassName(String className) {
        if (className == null || className.length() == 0) {
            throw new IllegalArgumentException("class name is null or empty !!!");
        }

        _className = className;
    }


}
