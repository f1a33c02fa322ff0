/*
 * Exposes the class model definition as typed containers: qualifier definitions for classes,
 * attributes and methods, plus class definitions, class groups, valid links and type definitions.
 * It extends ClassModelEntity, so the definition is itself an entity of the class model. Each
 * getter takes no arguments.
 */
package com.melsaro.topaz.cmdb.shared.classmodel;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClasses;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.group.CmdbClassGroups;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDefs;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;

public interface CmdbClassModelDefinition extends ClassModelEntity {
    CmdbClassQualifierDefs getAllClassQualifierDefs();

    CmdbAttributeQualifierDefs getAllAttributeQualifierDefs();

    CmdbMethodQualifierDefs getAllMethodQualifierDefs();

    /**
     * Returns CmdbClasses, the same container type that CmdbClassModel.getAllClasses returns.
     */
    CmdbClasses getAllClassDefinitiones();

    CmdbClassGroups getAllClassGroups();

    CmdbValidLinks getAllValidLinks();

    CmdbTypeDefs getAllTypeDefs();
}
