/*
 * Creates a type definition in two steps. perform first draws a new id from the sequence command
 * of the session and inserts the common row into CCM_TYPE_DEFS. It then passes that id to
 * updateTypeDefInTables, so the subclass can write the rows for its kind. The subclass also
 * supplies the TYPE_DEF_TYPE and VALUE_TYPE strings, and the new id is the command's result.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandFactory;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;

import java.sql.SQLException;

/**
 * Adds a type definition of the customer: its row in CCM_TYPE_DEFS under a new id, then the
 * tables of its kind, written by the subclass.
 */
public abstract class CmdbDalAddTypeDefComplexCommand extends CmdbDalAbstractTypeDefComplexCommand {

    private final CmdbTypeDef _typeDef;

    protected CmdbDalAddTypeDefComplexCommand(CmdbTypeDef typeDef, CmdbDalCommandSession commandSession) {
        super(commandSession);
        _typeDef = typeDef;
    }

    protected abstract String getValueType();

    protected abstract String getTypeDefType();

    protected abstract void updateTypeDefInTables(Long typeDefID) throws SQLException;

    protected void validateInput() {
        if (_typeDef == null) {
            throw new IllegalArgumentException("type definition can't be null");
        }
    }

    protected Object perform() throws Exception {
        // The id is generated before the insert because it is both the TYPE_DEF_ID key of the new
        // row and the id later passed to the subclass.
        Long typeDefID = (Long) CmdbDalCommandFactory.createGenerateSequenceIDCommand(getSession()).execute().getResult();
        CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(
                createInsertSql("CCM_TYPE_DEFS", createTypeDefsTableColumnsNames()));
        try {
            preparedStatement.setLong(1, typeDefID);
            preparedStatement.setLong(2, getLocalEnvironment().getCustomerID().getID());
            preparedStatement.setString(3, _typeDef.getName());
            preparedStatement.setString(4, _typeDef.getDisplayName());
            preparedStatement.setString(5, getTypeDefType());
            preparedStatement.setString(6, _typeDef.getDescription());
            preparedStatement.setString(7, getValueType());
            // Null flags are written as false, as Boolean.TRUE.equals(null) is false.
            preparedStatement.setBoolean(8, Boolean.TRUE.equals(_typeDef.isCreatedByFactory()));
            preparedStatement.setBoolean(9, Boolean.TRUE.equals(_typeDef.isModifiedByUser()));
            preparedStatement.executeUpdate();
        } finally {
            preparedStatement.close();
        }
        // Runs only after the common row is written and its statement closed; an exception from
        // the insert skips it.
        updateTypeDefInTables(typeDefID);
        return typeDefID;
    }

    protected CmdbTypeDef getTypeDef() {
        return _typeDef;
    }
}
