/*
 * Deletes qualifiers of one attribute from CCM_QUALIFIER. The base command uses the entity id
 * given to the constructor. When that id is null, it calls getEntityIdFromDB, which finds the
 * attribute's id by attribute name and class name for the current customer, and the base throws if
 * no row matches. The parent class performs the deletes, one for each qualifier.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;

import java.sql.SQLException;

/**
 * Removes qualifiers from one attribute of one class; the attribute's row id is looked up by
 * attribute name and class name.
 */
public class CmdbDalRemoveAttributeQualifiersComplexCommand extends CmdbDalRemoveQualifiersComplexCommand {

    private CmdbClass _cmdbClass;

    private CmdbAttributeOverride _cmdbAttribute;

    /**
     * Takes a whole container of qualifiers to remove; entityId may be null to have it looked up
     * by name.
     */
    public CmdbDalRemoveAttributeQualifiersComplexCommand(CmdbAttributeOverride cmdbAttribute, CmdbClass cmdbClass,
            BasicContainer qualifires, Long entityId, CmdbDalCommandSession commandSession) {
        super(qualifires, entityId, commandSession);
        _cmdbClass = cmdbClass;
        _cmdbAttribute = cmdbAttribute;
    }

    /**
     * Single-qualifier form: the qualifier is wrapped in a new attribute qualifiers container, set
     * right after super, so from then on getQualifires returns a one-element container.
     */
    public CmdbDalRemoveAttributeQualifiersComplexCommand(CmdbAttributeOverride cmdbAttribute, CmdbClass cmdbClass,
            CmdbAttributeQualifier qualifier, Long entityId, CmdbDalCommandSession commandSession) {
        super(null, entityId, commandSession);
        CmdbModifiableAttributeQualifiers qualifires = CmdbAttributeQualifierFactory.createAttributeQualifiers();
        qualifires.add(qualifier);
        setQualifires(qualifires);
        _cmdbClass = cmdbClass;
        _cmdbAttribute = cmdbAttribute;
    }

    /**
     * Built from the current fields on each call; it reads the class name, so it expects a
     * non-null class.
     */
    protected String getCommandName() {
        return new StringBuffer().append("Remove attribute qualifiers [").append(getQualifires())
                .append("] of cmdb class [").append(getCmdbClass().getName())
                .append("], attribute [").append(getCmdbAttribute()).append("]").toString();
    }

    /**
     * Joins CCM_ATTRIBUTE with CCM_CLASSES on the customer, the class name and the attribute name,
     * and yields null when no row matches.
     */
    protected Long getEntityIdFromDB() throws SQLException {
        return getAttributeID(getCmdbAttribute().getName(), getCmdbClass().getName(), getConnection());
    }

    protected CmdbClass getCmdbClass() {
        return _cmdbClass;
    }

    protected CmdbAttributeOverride getCmdbAttribute() {
        return _cmdbAttribute;
    }
}
