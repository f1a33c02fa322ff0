/*
 * Fetches properties for a set of model objects or links: a layout with qualifiers that is not
 * all-layer goes to the qualifier handler, and any other layout is flattened for the element class
 * and run as a model query through the subsystem manager. When stubs are requested, model elements
 * absent from the query result get stub entries added to it. Null or empty input yields a new
 * empty collection.
 */
package com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.impl;

import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.server.model.graph.link.ModelLinks;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetLinksLayout;
import com.melsaro.topaz.cmdb.server.model.operation.query.impl.ModelQueryGetObjectsLayout;
import com.melsaro.topaz.cmdb.server.tql.definition.layout.handler.ElementLayoutHandler;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.impl.CmdbObjectFactory;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementLayout;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;

class SimpleElementLayoutHandlerImpl extends AbstractElementLayoutHandler {

    public CmdbObjects getLayout(ModelObjects modelObjects, ElementLayout elementLayout, String elementClass,
            SubsystemManager manager, boolean shouldReturnStubs) {
        ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;
        // The complexity check comes before flattening, so complex layouts are flattened per type
        // by the qualifier handler instead of once for elementClass here.
        if (isComplexLayout(simpleLayout)) {
            return handleComplexLayout(modelObjects, simpleLayout, elementClass, manager, shouldReturnStubs);
        }
        ElementSimpleLayout flattenLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(), elementClass);
        if (modelObjects != null && modelObjects.size() > 0) {
            ModelQueryGetObjectsLayout getObjectsLayout = new ModelQueryGetObjectsLayout(flattenLayout, modelObjects);
            manager.executeOperation(getObjectsLayout);
            CmdbObjects objectsWithProperties = getObjectsLayout.getOutgoingObjects();
            if (shouldReturnStubs) {
                // Stubs go into the query result in place and take their property keys from the
                // original layout resolved for each object's type, not from the flat layout.
                addStubObjects(objectsWithProperties, modelObjects, elementLayout, manager);
            }
            return objectsWithProperties;
        }
        return CmdbObjectFactory.createObjects();
    }

    /**
     * Link version of the object method above, running a links-layout query with the same
     * complexity check, empty-input handling and stub step.
     */
    public CmdbLinks getLayout(ModelLinks modelLinks, ElementLayout elementLayout, String elementClass,
            SubsystemManager manager, boolean shouldReturnStubs) {
        ElementSimpleLayout simpleLayout = (ElementSimpleLayout) elementLayout;
        if (isComplexLayout(simpleLayout)) {
            return handleComplexLayout(modelLinks, simpleLayout, elementClass, manager, shouldReturnStubs);
        }
        ElementSimpleLayout flattenLayout = simpleLayout.getFlatLayout(manager.getSynchronizedClassModel(), elementClass);
        if (modelLinks != null && modelLinks.size() > 0) {
            ModelQueryGetLinksLayout getLinksLayout = new ModelQueryGetLinksLayout(flattenLayout, modelLinks);
            manager.executeOperation(getLinksLayout);
            CmdbLinks linksWithProperties = getLinksLayout.getResultLinks();
            if (shouldReturnStubs) {
                // Same in-place stub step for links, again driven by the original layout.
                addStubLinks(linksWithProperties, modelLinks, elementLayout, manager);
            }
            return linksWithProperties;
        }
        return CmdbLinkFactory.createLinks();
    }

    private CmdbObjects handleComplexLayout(ModelObjects modelObjects, ElementSimpleLayout simpleLayout,
            String elementClass, SubsystemManager manager, boolean shouldReturnStubs) {
        // The qualifier handler is a single shared instance held by the factory.
        ElementLayoutHandler qualifierLayoutHandler = ElementLayoutHandlerFactory.getQualifierHandler();
        return qualifierLayoutHandler.getLayout(modelObjects, simpleLayout, elementClass, manager, shouldReturnStubs);
    }

    private CmdbLinks handleComplexLayout(ModelLinks modelLinks, ElementSimpleLayout simpleLayout, String elementClass,
            SubsystemManager manager, boolean shouldReturnStubs) {
        ElementLayoutHandler qualifierLayoutHandler = ElementLayoutHandlerFactory.getQualifierHandler();
        return qualifierLayoutHandler.getLayout(modelLinks, simpleLayout, elementClass, manager, shouldReturnStubs);
    }

    /**
     * Complex only when the layout has qualifiers and is not all-layer; a layout with qualifiers
     * that is all-layer takes the direct query path, as does one with no qualifiers.
     */
    private boolean isComplexLayout(ElementSimpleLayout simpleLayout) {
        if (simpleLayout.hasQulifiesrs() && !simpleLayout.isAllLayer()) {
            return true;
        }
        return false;
    }
}
