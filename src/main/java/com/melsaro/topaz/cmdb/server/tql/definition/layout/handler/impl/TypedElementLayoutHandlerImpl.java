/*
 * Builds the layout of a collection of model objects or links whose members belong to several
 * classes. It splits the input by class name and asks the type layout for the simple layout of
 * each class, resolved against the manager's synchronized class model. It then hands each group to
 * the handler that ElementLayoutHandlerFactory returns for that layout and merges every group's
 * output into one new collection. The object and link overloads follow identical steps.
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
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementTypeLayout;

import java.util.Iterator;
import java.util.Map;

class TypedElementLayoutHandlerImpl extends AbstractElementLayoutHandler {

	public CmdbObjects getLayout(ModelObjects modelObjects, ElementLayout elementLayout, String elementClass, SubsystemManager manager, boolean shouldReturnStubs) {
		// The cast requires an ElementTypeLayout; any other ElementLayout throws
		// ClassCastException, even when modelObjects is null.
		ElementTypeLayout typeLayout = (ElementTypeLayout) elementLayout;
		CmdbObjects objectsResult = CmdbObjectFactory.createObjects();

		// Null input returns an empty, non-null collection, so callers never receive null.
		if (modelObjects == null) {
			return objectsResult;
		}

		// Empty input skips grouping and returns the empty collection created above.
		if (modelObjects.size() > 0) {
			// Keys are class-name Strings and values are ModelObjects groups, as the casts in the
			// loop require.
			Map objectsTypesMap = divideObjectsByClassName(modelObjects);
			Iterator iter = objectsTypesMap.keySet().iterator();

			while (iter.hasNext()) {
				String className = (String)iter.next();
				ModelObjects modelClassObjects = (ModelObjects)objectsTypesMap.get(className);
				
				// The simple layout is looked up once per class; for example, input spanning two
				// classes gives two lookups and possibly two different handlers.
				ElementSimpleLayout simpleLayout = typeLayout.getTypeLayout(className, manager.getSynchronizedClassModel());
				ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(simpleLayout);
				// The group's own class name is passed, not elementClass, so the nested handler
				// works on the concrete class.
				CmdbObjects objectsWithProperties = simpleLayoutHandler.getLayout(modelClassObjects, simpleLayout, className, manager, shouldReturnStubs);

				// Each group's output is accumulated into the shared result in map iteration
				// order.
				addObjects(objectsResult, objectsWithProperties);
			}
		}

		return objectsResult;
	}
	
	/**
	 * Same steps as the object overload, applied to links.
	 */
	public CmdbLinks getLayout(ModelLinks modelLinks, ElementLayout elementLayout, String elementClass, SubsystemManager manager, boolean shouldReturnStubs) {
		ElementTypeLayout typeLayout = (ElementTypeLayout) elementLayout;
		CmdbLinks linksResult = CmdbLinkFactory.createLinks();

		if (modelLinks == null) {
			return linksResult;
		}

		if (modelLinks.size() > 0) {
			Map linksTypesMap = divideLinksByClassName(modelLinks);
			Iterator iter = linksTypesMap.keySet().iterator();

			while (iter.hasNext()) {
				String className = (String)iter.next();
				ModelLinks modelClassLinks = (ModelLinks)linksTypesMap.get(className);
				
				ElementSimpleLayout simpleLayout = typeLayout.getTypeLayout(className, manager.getSynchronizedClassModel());
				ElementLayoutHandler simpleLayoutHandler = ElementLayoutHandlerFactory.getHandler(simpleLayout);
				CmdbLinks linksWithProperties = simpleLayoutHandler.getLayout(modelClassLinks, simpleLayout, className, manager, shouldReturnStubs);

				addLinks(linksResult, linksWithProperties);
			}
		}

		return linksResult;
	}
}
