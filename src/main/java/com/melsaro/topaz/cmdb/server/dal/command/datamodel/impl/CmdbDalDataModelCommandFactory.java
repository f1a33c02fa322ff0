/*
 * Builds the DAL's data model commands and returns them as CmdbDalCommand, so callers never name
 * the implementing classes. Each method creates a new command over the given elements, layout or
 * condition and the session. Objects and links share one command class for lookups by condition,
 * and the two load methods take only the session.
 */
package com.melsaro.topaz.cmdb.server.dal.command.datamodel.impl;

import com.melsaro.topaz.cmdb.server.dal.command.CmdbDalCommand;
import com.melsaro.topaz.cmdb.server.dal.command.impl.CmdbDalCommandSession;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.ElementCondition;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

/**
 * Factory class to hide the implementations of the data model commands
 */
public class CmdbDalDataModelCommandFactory {

    /**
     * Add, update and remove come in matching forms for objects (CmdbObjects) and links
     * (CmdbLinks), each with its own command class.
     */
    public static CmdbDalCommand createAddObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession session) {
        return new CmdbDalAddObjectsComplexCommand(objects, session);
    }

    public static CmdbDalCommand createUpdateObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession session) {
        return new CmdbDalUpdateObjectsComplexCommand(objects, session);
    }

    public static CmdbDalCommand createRemoveObjectsComplexCommand(CmdbObjects objects, CmdbDalCommandSession session) {
        return new CmdbDalRemoveObjectsComplexCommand(objects, session);
    }

    public static CmdbDalCommand createAddLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession session) {
        return new CmdbDalAddLinksComplexCommand(links, session);
    }

    public static CmdbDalCommand createUpdateLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession session) {
        return new CmdbDalUpdateLinksComplexCommand(links, session);
    }

    public static CmdbDalCommand createRemoveLinksComplexCommand(CmdbLinks links, CmdbDalCommandSession session) {
        return new CmdbDalRemoveLinksComplexCommand(links, session);
    }

    /**
     * The layout commands take the model graph types ModelObjects and ModelLinks rather than the
     * shared CmdbObjects and CmdbLinks.
     */
    public static CmdbDalCommand createGetObjectsLayoutComplexCommand(ModelObjects objects, ElementSimpleLayout layout, CmdbDalCommandSession session) {
        return new CmdbDalGetObjectsLayoutComplexCommand(objects, layout, session);
    }

    public static CmdbDalCommand createGetLinksLayoutComplexCommand(ModelLinks links, ElementSimpleLayout layout, CmdbDalCommandSession session) {
        return new CmdbDalGetLinksLayoutComplexCommand(links, layout, session);
    }

    /**
     * Named for object ids, but it returns the same command class as
     * createGetLinksByConditionComplexCommand, given a ModelObjects collection in place of
     * ModelLinks.
     */
    public static CmdbDalCommand createGetObjectsIDsByConditionComplexCommand(ElementCondition condition, ModelObjects objects, CmdbDalCommandSession session) {
        return new CmdbDalGetElementsByConditionComplexCommand(condition, objects, session);
    }

    public static CmdbDalCommand createGetLinksByConditionComplexCommand(ElementCondition condition, ModelLinks links, CmdbDalCommandSession session) {
        return new CmdbDalGetElementsByConditionComplexCommand(condition, links, session);
    }

    /**
     * The model graph and CMDB graph loads need nothing beyond the session; each call still
     * returns a fresh command.
     */
    public static CmdbDalCommand createLoadModelGraphComplexCommand(CmdbDalCommandSession session) {
        return new CmdbDalLoadModelGraphComplexCommand(session);
    }

    public static CmdbDalCommand createLoadCmdbGraphComplexCommand(CmdbDalCommandSession session) {
        return new CmdbDalLoadCmdbGraphComplexCommand(session);
    }
}
