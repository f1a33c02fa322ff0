/*
 * Combines the class model's definition accessors and name-based queries into one interface,
 * adding access to all classes, resolution of a CmdbClassDefinition into a CmdbClass, a timestamp
 * getter and an isChanged check that takes a timestamp.
 */
package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.util.timestamp.CmdbTimeStamp;

public interface CmdbClassModel extends CmdbClassModelDefinition, CmdbClassModelQuery {
    CmdbClasses getAllClasses();

    CmdbClass resolveCmdbClassDefinition(CmdbClassDefinition def);

    CmdbTimeStamp getCmdbTimeStamp();

    boolean isChanged(CmdbTimeStamp timeStamp);

}
