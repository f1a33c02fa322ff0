package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;

/**
 * Joins the structural definition with query operations; results from the "all" getters are
 * copies, while getClassDefinition stays live.
 */
public interface CmdbClass extends CmdbClassDefinition, CmdbClassQuery {

    /**
     * Gets the resolved super class for this class (e.g. resolved parent, if exists).
     * @return null if this class has no parent
     */
    CmdbClass getResolvedSuperClass();

    /**
     * retrieve all the attributes for this class (all the declared attributes + the export-able attributes come from parents).
     * the attributes are synchronized and sorted by name.
     * <p/>
     * note! the returned list copy is NOT related (live) to the class.
     * <p/>
     * all definitions/attributes are deeply copied (as appose to deeply cloned).
     *
     * @return list copy of all the attributes
     */
    CmdbAttributes getAllAttributes();

    /**
     * retrieve all the methods for this class. all the methods come from the methods that are defined in this class plus the
     * export-able methods that come from parents...
     * <p/>
     * the methods are synchronized and sorted by name.
     * <p/>
     * note! the returned list copy is NOT related (live) to the class.
     * <p/>
     * all definitions/methods are deeply copied (as appose to deeply cloned).
     *
     * @return copy of all the methods available for that class (see method's exportScope)
     */
    CmdbMethods getAllMethods();

    /**
     * check if the given attribute is inherited.
     * @param attrName
     *            the attribute name
     * @return <code>true</code> if this class attributes contain an inherited attribute with the given name
     */
    boolean isAttributeInherited(String attrName);

    /**
     * check if the given attribute is overriden.
     * @param attrName the name of the attribute to check if it is overriden
     * @return <code>true</code> if the given attribute is overriden in this class
     */
    boolean isOverriden(String attrName);

    /**
     * check if this class is a subtype of BaseCI.
     *
     * @return true if this class is a subtype of the type BaseCI
     */
    boolean isTypeOfObject();

    /**
     * get all the identifiable (has CI-ID qualifier) attributes sorted by name.<br/>
     * if the class is a normal class then the returning list includes all the attribute ancestor ID attributes + all attributes where
     * resolved type is identifiable
     * If this class is an identifiable class (AggregateCI/AssociationCI) then all the attributes with the CI-ID qualifier are returned.
     *
     * @return all identifiable attributes according to CI-ID qualifier
     */
    CmdbAttributes getIDAttributesSortedByName();

    /**
     * retrieve all the Structural + Behavioral information for this class as a class definition (read only).
     * note that the definition it-self is live - means if the class changed the returning definition would be updated to reflect the
     * state of the class.
     *
     * @return the read only class definition
     */
    CmdbClassDefinition getClassDefinition();
}
