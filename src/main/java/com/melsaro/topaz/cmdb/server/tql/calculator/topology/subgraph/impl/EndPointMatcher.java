/*
 * A CmdbFilter that decides whether a model object is an acceptable end point. When the given
 * end-point set is non-empty, it accepts only members of that set. When the set is empty, it
 * accepts any object whose type satisfies the end-point node's class condition under the class
 * model. The constructor validates all three inputs through private setters, and filter chooses
 * between the two rules on every call.
 */
package com.melsaro.topaz.cmdb.server.tql.calculator.topology.subgraph.impl;

import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObject;
import com.melsaro.topaz.cmdb.server.model.graph.object.ModelObjects;
import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.tql.definition.graph.PatternNode;
import com.melsaro.topaz.cmdb.shared.util.iterator.CmdbFilter;

/**
 * A filter that either matches pre defined end point objects (or) class 
 * condition on the patten node (when objects are empty).
 *
 */
class EndPointMatcher implements CmdbFilter
{
	/**
	 * Fields are non-null after construction because each setter rejects null.
	 */
	private ModelObjects _endPointObjects;
	private PatternNode _endPointNode;
	private CmdbClassModel _classModel;
	
	public EndPointMatcher(
		ModelObjects endPointObjects,
		PatternNode endPointNode,
		CmdbClassModel classModel)
	{
		setEndPointObjects(endPointObjects);
		setEndPointNode(endPointNode);
		setClassModel(classModel);
	}

	/**
	 * Rejects null and non-ModelObject input with IllegalArgumentException instead of returning
	 * false.
	 */
	public boolean filter(Object obj)
	{
		if (obj == null)
		{
			throw new IllegalArgumentException("Object was null.");
		}
		
		if (! (obj instanceof ModelObject))
		{
			throw new IllegalArgumentException(
				"Object is not a model object but a: " + obj.getClass()
				+ ". [" + obj + "]");
		}
		
		ModelObject object = ((ModelObject) obj);
		
		// Set against node: with objects {A, B}, object C is rejected even if its type meets the
		// node's class condition; with an empty set, only the type is checked.
		if (getEndPointObjects().size() == 0)
		{
			// Match object to node class model condition.
			return matchNode(object);
		}
		else
		{
			return matchObjects(object);
		}
	}
	
	private boolean matchObjects(ModelObject object)
	{
		return getEndPointObjects().contains(object);
	}
	
	private boolean matchNode(ModelObject object)
	{
		// Checks the object's type against the node's class condition, with the class model passed
		// in so isIn can resolve the type in it.
		return
			getEndPointNode().getCondition().getClassCondition().isIn(
				object.getType(),
				getClassModel());
	}
	
	private ModelObjects getEndPointObjects()
	{
		return _endPointObjects;
	}
	
	private void setEndPointObjects(ModelObjects endPointObjects)
	{
		if (endPointObjects == null)
		{
			throw new IllegalArgumentException("endPointObjects was null.");
		}
		_endPointObjects = endPointObjects;
	}
		
	private PatternNode getEndPointNode()
	{
		return _endPointNode;
	}
	
	private void setEndPointNode(PatternNode endPointNode)
	{
		if (endPointNode == null)
		{
			throw new IllegalArgumentException("endPointNode was null.");
		}
		_endPointNode = endPointNode;
	}
	
	private CmdbClassModel getClassModel()
	{
		return _classModel;
	}
	
	private void setClassModel(CmdbClassModel classModel)
	{
		if (classModel == null)
		{
			throw new IllegalArgumentException("Class model was null.");
		}
		_classModel = classModel;
	}
}
