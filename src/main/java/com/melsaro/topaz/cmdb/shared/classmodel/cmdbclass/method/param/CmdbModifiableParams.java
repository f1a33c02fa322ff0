/*
 * Adds add and remove to a parameter container, plus a CmdbParams view without them.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param;

public interface CmdbModifiableParams extends CmdbParams {

    CmdbParams getReadOnlyParams();

    void add(CmdbParam param);

    boolean remove(CmdbParam param);
}
