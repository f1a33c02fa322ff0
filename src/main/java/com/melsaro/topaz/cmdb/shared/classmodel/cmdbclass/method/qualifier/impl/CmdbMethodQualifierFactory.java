/*
 * Public entry point for building method qualifiers and their containers, since the implementing
 * classes are package-private; each call returns a new modifiable object.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifiers;

public class CmdbMethodQualifierFactory
{
    public static CmdbModifiableMethodQualifier create(String qualifierDefName) {
        return new CmdbModifiableMethodQualifierImpl(qualifierDefName);
    }

    /**
     * Builds an editable copy: the name goes through the base copy constructor, and the data items
     * go into a new container owned by the result.
     */
    public static CmdbModifiableMethodQualifier create(CmdbMethodQualifier methodQualifier) {
        return new CmdbModifiableMethodQualifierImpl(methodQualifier);
    }

    public static CmdbModifiableMethodQualifiers createMethodQualifiers() {
        return new CmdbModifiableMethodQualifiersImpl();
    }

}
