/*
 * Narrows the objects layout query to one model object, passed up through the parent's protected
 * single-object constructor.
 */
package com.melsaro.topaz.cmdb.server.model.operation.query.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.ElementSimpleLayout;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

public class ModelQueryGetObjectLayout extends ModelQueryGetObjectsLayout
{

	public ModelQueryGetObjectLayout(ElementSimpleLayout objectLayout, ModelObject object)
	{
		super(objectLayout,object);
	}
	
	public CmdbObject getOutgoingObject()
	{
		ReadOnlyIterator readOnlyIterator = getOutgoingObjects().getObjectsIterator();
		// Takes the first result object only, and yields null when the layout query returned no
		// objects.
		return readOnlyIterator.hasNext() ? (CmdbObject)readOnlyIterator.next() : null;
	}
}
