/*
 * Deletes CCM_QUALIFIER rows of one entity, running one DELETE for each qualifier in the iteration
 * order of the container. The entity id comes from the base command.
 */
package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.dal.connectionpool.CmdbDalPreparedStatement;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;

import java.sql.SQLException;

/**
 * Removes qualifiers of one class model entity from CCM_QUALIFIER.
 */
public abstract class CmdbDalRemoveQualifiersComplexCommand extends CmdbDalQualifiersComplexCommand {

    protected CmdbDalRemoveQualifiersComplexCommand(BasicContainer qualifires, Long entityId, CmdbDalCommandSession commandSession) {
        super(qualifires, entityId, commandSession);
    }

    protected void performQualifier(Long entityId, ClassModelQualifier qualifier) throws SQLException {
        // Rows are matched by entity id and qualifier name only. A qualifier that has no row
        // deletes nothing and raises no error here, as the update count is not checked.
        CmdbDalPreparedStatement preparedStatement = getConnection().prepareStatement4Update(
                createDeleteSql("CCM_QUALIFIER", "ENTITY_ID = ? AND QUALIFIER_NAME = ?"));
        try {
            preparedStatement.setLong(1, entityId);
            preparedStatement.setString(2, qualifier.getName());
            preparedStatement.executeUpdate();
        } finally {
            preparedStatement.close();
        }
    }
}
