package com.melsaro.topaz.cmdb.server.dal.command.classmodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.shared.classmodel.base.container.BasicContainer;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.sql.SQLException;

/**
 * Base for the commands that write the qualifiers of one class model entity (class, attribute or
 * method) in CCM_QUALIFIER. The entity id is the one given, or looked up in the database when none
 * was given.
 */
public abstract class CmdbDalQualifiersComplexCommand extends CmdbDalClassModelComplexCommand {

    private BasicContainer _qualifires;

    private Long _entityId;

    protected CmdbDalQualifiersComplexCommand(BasicContainer qualifires, Long entityId, CmdbDalCommandSession commandSession) {
        super(commandSession);
        setQualifires(qualifires);
        _entityId = entityId;
    }

    /**
     * Called only when the constructor got no entity id.
     */
    protected abstract Long getEntityIdFromDB() throws SQLException;

    /**
     * Writes one qualifier of the entity.
     */
    protected abstract void performQualifier(Long entityId, ClassModelQualifier qualifier) throws SQLException;

    /**
     * Only the container is checked here. A missing entity is found in perform.
     */
    protected void validateInput() {
        if (getQualifires() == null) {
            throw new IllegalArgumentException("qualifiers can't be null");
        }
    }

    protected Object perform() throws Exception {
        // A given id is used without checking it in the database.
        Long entityId = _entityId != null ? _entityId : getEntityIdFromDB();
        // Fails before any qualifier is written when the lookup finds nothing.
        if (entityId == null) {
            throw new IllegalArgumentException("The entity of the qualifiers doesn't exist: " + this);
        }
        ReadOnlyIterator qualifiersIter = getQualifires().getIterator();
        // One call for each qualifier, in the container's order. An empty container writes nothing
        // and still succeeds.
        while (qualifiersIter.hasNext()) {
            performQualifier(entityId, (ClassModelQualifier) qualifiersIter.next());
        }
        return null;
    }

    protected BasicContainer getQualifires() {
        return _qualifires;
    }

    /**
     * Lets a subclass constructor give the qualifiers after calling super with null.
     */
    protected void setQualifires(BasicContainer qualifires) {
        _qualifires = qualifires;
    }
}
