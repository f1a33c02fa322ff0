/*
 * Writes one CCM_QUAL_DEF row for a qualifier definition, stamped with the customer of the local
 * environment and with the type string the subclass returns from getQualifierType. validateInput
 * rejects a null definition, and perform inserts the row and returns null.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifierDef;

/**
 * Adds a qualifier definition of the customer to CCM_QUAL_DEF, under the qualifier type of the
 * subclass.
 */
public abstract class CmdbDalAddQualifierDefComplexCommand extends CmdbDalClassModelComplexCommand {

    private final ClassModelQualifierDef _qualifierDef;

    protected CmdbDalAddQualifierDefComplexCommand(ClassModelQualifierDef qualifierDef, CmdbDalCommandSession commandSession) {
        super(commandSession);
        _qualifierDef = qualifierDef;
    }

    /**
     * Value for the QUALIFIER_TYPE column; each subclass fixes the kind of qualifier it defines.
     */
    protected abstract String getQualifierType();

    protected void validateInput() {
        if (_qualifierDef == null) {
            throw new IllegalArgumentException("qualifier definition can't be null");
        }
    }

    protected Object perform() throws Exception {
        CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(
                createInsertSql("CCM_QUAL_DEF", createQualifiresDefTableColumnsNames()));
        try {
            // Parameter order matches createQualifiresDefTableColumnsNames. Both flags map a null
            // Boolean to false, so a definition with no flags set is stored as neither
            // factory-created nor updated.
            preparedStatement.setLong(1, getLocalEnvironment().getCustomerID().getID());
            preparedStatement.setString(2, getQualifierType());
            preparedStatement.setString(3, _qualifierDef.getName());
            preparedStatement.setString(4, _qualifierDef.getDisplayName());
            preparedStatement.setString(5, _qualifierDef.getDescription());
            preparedStatement.setBoolean(6, Boolean.TRUE.equals(_qualifierDef.isCreatedByFactory()));
            preparedStatement.setBoolean(7, Boolean.TRUE.equals(_qualifierDef.isModifiedByUser()));
            preparedStatement.executeUpdate();
        } finally {
            preparedStatement.close();
        }
        return null;
    }
}
