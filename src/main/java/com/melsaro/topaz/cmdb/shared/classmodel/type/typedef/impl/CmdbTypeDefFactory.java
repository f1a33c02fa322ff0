package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbModifiableTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;

/**
 * Every container this factory returns can be modified; call getReadOnlyTypeDefs for a read-only
 * view.
 */
public class CmdbTypeDefFactory {

    /*
    * Returns an empty modifiable type defs container
    * that allows the user to add type defs
    */
    public static CmdbModifiableTypeDefs createTypeDefs() {
        return new CmdbModifiableTypeDefsImpl();
    }

    /*
    * Returns a modifiable type defs container
    * initialized with the given type defs
    */
    public static CmdbModifiableTypeDefs createTypeDefs(CmdbTypeDefs typeDefs) {
        return new CmdbModifiableTypeDefsImpl(typeDefs);
    }
}
