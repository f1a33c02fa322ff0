/*
 * Contract for turning model graph elements into CMDB elements shaped by a layout, with one
 * overload for objects and one for links; implementations query properties through the subsystem
 * manager and may add stubs for elements the query did not return.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;

public interface ElementLayoutHandler {

    CmdbObjects getLayout(ModelObjects modelQueryObjects, ElementLayout layout, String className,
            SubsystemManager subsystemManager, boolean returnStubsIfMissing);

    CmdbLinks getLayout(ModelLinks modelQueryLinks, ElementLayout layout, String className,
            SubsystemManager subsystemManager, boolean returnStubsIfMissing);
}
