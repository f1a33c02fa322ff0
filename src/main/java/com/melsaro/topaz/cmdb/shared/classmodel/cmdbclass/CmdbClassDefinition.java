package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;

/**
 * The declared, structural view of a class; the superclass is held by name only, not as a resolved
 * class.
 */
public interface CmdbClassDefinition extends CmdbClassBehavior {

    /**
     * Returns a name, not a resolved class; use getResolvedSuperClass on CmdbClass for the parent
     * object.
     */
    String getSuperClass();

    String getClassType();

    /**
     * get all the class attributes that includes the declared and inherited attributes. but not inherited overriden attributes.
     * @return all the requested attributes
     */
    CmdbAttributes getClassAttributes();

    /**
     * get all the class attribute overrides that includes the declared and inherited attribute overrides (including the same attribute name).
     * @return all the requested attribute overrides
     */
    CmdbAttributeOverrides getAllAttributeOverrides();

    /**
     * Only the methods of this definition; CmdbClass.getAllMethods adds those exported by parents.
     */
    CmdbMethods getClassMethods();

    /**
     * Looks up by name, so two qualifiers with one name are not told apart.
     */
    boolean hasQualifier(String qualifierName);

    CmdbClassQualifier getQualifierByName(String qualifierName);
}
