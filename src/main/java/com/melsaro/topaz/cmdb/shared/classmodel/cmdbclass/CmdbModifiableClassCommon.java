/*
 * Package-private mutators shared by modifiable classes and definitions: naming with separate name
 * space, class type, and method add or remove.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;

interface CmdbModifiableClassCommon extends CmdbClassDefinition, CmdbModifiableClassBehavior {

    void setName(String nameSpace, String name);

    void setClassType(String classType);

    void addMethod(CmdbMethod method);

    boolean removeMethod(CmdbMethod method);
}
