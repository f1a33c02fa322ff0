/*
 * Inserts one CCM_QUALIFIER row for each qualifier of an entity. The base command picks the entity
 * id and loops over the qualifiers, calling performQualifier once for each.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;

import java.sql.SQLException;

/**
 * Adds qualifiers of one class model entity to CCM_QUALIFIER.
 */
public abstract class CmdbDalAddClassModelQualifiersComplexCommand extends CmdbDalQualifiersComplexCommand {

    protected CmdbDalAddClassModelQualifiersComplexCommand(BasicContainer qualifires, Long qualifiedId, CmdbDalCommandSession commandSession) {
        super(qualifires, qualifiedId, commandSession);
    }

    protected void performQualifier(Long entityId, ClassModelQualifier qualifier) throws SQLException {
        // A new statement is prepared for each qualifier and closed in the finally block, even
        // when the insert throws.
        CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(
                createInsertSql("CCM_QUALIFIER", createQualifiresTableColumnsNames()));
        try {
            // Parameters follow the column list ENTITY_ID, QUALIFIER_NAME, IS_UPDATED. A null
            // modified flag is written as false through Boolean.TRUE.equals.
            preparedStatement.setLong(1, entityId);
            preparedStatement.setString(2, qualifier.getName());
            preparedStatement.setBoolean(3, Boolean.TRUE.equals(qualifier.isModifiedByUser()));
            preparedStatement.executeUpdate();
        } finally {
            preparedStatement.close();
        }
    }
}
