/*
 * Handles layouts whose qualifiers make them complex by splitting the input elements by type,
 * flattening the layout against the class model for each type, and passing each group to the
 * handler the factory registers for that flat layout's class. The per-type results are merged into
 * one new collection, which is empty, not null, when the input is null or empty.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

import java.util.Iterator;
import java.util.Map;

class QualifierElementLayoutHandlerImpl extends AbstractElementLayoutHandler {

    public CmdbObjects getLayout(ModelObjects modelObjects, ElementLayout elementLayout, String elementClass,
            SubsystemManager manager, boolean shouldReturnStubs) {
        CmdbObjects objectsResult = CmdbObjectFactory.createObjects();
        if (modelObjects != null && modelObjects.size() > 0) {
            Map objectsByClass = divideObjectsByClassName(modelObjects);
            // The layout must be an ElementSimpleLayout; any other layout fails this cast.
            ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;
            Iterator iter = objectsByClass.keySet().iterator();
            while (iter.hasNext()) {
                String className = (String) iter.next();
                ModelObjects modelClassObjects = (ModelObjects) objectsByClass.get(className);
                // Flattening is done per type, so each group gets a layout resolved for its own
                // class name rather than for the caller's element class.
                ElementSimpleLayout flatLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(),
                        className);
                // The flat layout's runtime class picks the handler; when that is the simple
                // handler, it sends the group back here if the flat layout still has qualifiers
                // and is not all-layer.
                ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(flatLayout);
                // The stub flag is passed on unchanged, so stubs are added per type group by the
                // handler that runs the query.
                CmdbObjects objectsWithProperties = simpleLayoutHandler.getLayout(modelClassObjects, flatLayout,
                        className, manager, shouldReturnStubs);
                addObjects(objectsResult, objectsWithProperties);
            }
        }
        return objectsResult;
    }

    /**
     * Link version of the object method above, with the same per-type split, flattening, dispatch
     * and merge.
     */
    public CmdbLinks getLayout(ModelLinks modelLinks, ElementLayout elementLayout, String elementClass,
            SubsystemManager manager, boolean shouldReturnStubs) {
        CmdbLinks linksResult = CmdbLinkFactory.createLinks();
        if (modelLinks != null && modelLinks.size() > 0) {
            Map linksByClass = divideLinksByClassName(modelLinks);
            ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;
            Iterator iter = linksByClass.keySet().iterator();
            while (iter.hasNext()) {
                String className = (String) iter.next();
                ModelLinks modelClassLinks = (ModelLinks) linksByClass.get(className);

                ElementSimpleLayout flatLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(),
                        className);
                ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(flatLayout);
                CmdbLinks linksWithProperties = simpleLayoutHandler.getLayout(modelClassLinks, flatLayout, className,
                        manager, shouldReturnStubs);
                addLinks(linksResult, linksWithProperties);
            }
        }
        return linksResult;
    }
}
