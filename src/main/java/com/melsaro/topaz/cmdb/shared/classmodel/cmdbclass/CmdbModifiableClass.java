package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;

/**
 * Every modification resets the read-only view, so fetch getReadOnlyClass again after changes
 * instead of caching it.
 */
public interface CmdbModifiableClass extends CmdbModifiableClassCommon, CmdbClass {

    /**
     * gets a read-only class.
     * if the class changed the read-only class is changed too.
     * note that many class modifications require read-only unlock, so there is not garrentee that there is a read-only the right after a target-class is creted, since each modification resets the read only.
     * <p/>
     *
     * @return null if the read-only was NOT previously assigned (due to the creation/clonation behavior) or it was unlocked for a modification.
     */
    CmdbClass getReadOnlyClass();

    /**
     * Takes a resolved class, where the definition variant takes only a name.
     */
    void setSuperClass(CmdbClass superClass);

    void addAttribute(CmdbAttribute attribute);

    void addAttributeOverride(CmdbAttributeOverride attributeOverride);

    /**
     * Returns the removed attribute so the caller can tell whether anything was removed.
     */
    CmdbAttribute removeAttribute(String attributeName);

    CmdbAttributeOverride removeAttributeOverride(String attributeName);
}
