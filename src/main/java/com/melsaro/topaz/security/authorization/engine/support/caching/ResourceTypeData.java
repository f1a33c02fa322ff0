package com.melsaro.topaz.security.authorization.engine.support.caching;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Description : This class holds various data about a resource type
 * which is read from the database, and can be used for authorization operations.
 * Currently it holds: the context of the resource,
 * its id and index, its parent and a collection of its children. </p>
 */
public class ResourceTypeData {
	/**
	 * Parent and children start empty and are linked by MetaDataCache.initResourceTypesCache after
	 * all rows are loaded. The parent is null for a root type.
	 */
	private String _context;
	private ResourceTypeData _parent;
	private List _children;
	private String _id;
	private int _index;
	
	/**
	 * create a new container for an resource type's information.
	 * @param context - the topaz context, from the RESOURCES_TREE_CONF table
	 * @param id - the resource id, from the RESOURCES_TREE_CONF table
	 * @param resourceIndex - the resource index, from the RESOURCES_TREE_CONF table
	 */
	public ResourceTypeData(String context, String id, int resourceIndex) {
		_context = context;
		_parent = null; // father...
		_children = new ArrayList();
		_id = id;
		_index = resourceIndex;
	}
	
	/**
	 * getter for the context.
	 */
	public String getContext() {
		return _context;
	}
	
	/**
	 * add a new child to the internal collection of children
	 */
	public void addChild(ResourceTypeData rtd) {
		_children.add(rtd);
	}
	
	/**
	 * @return all children of the current object
	 */
	public ResourceTypeData[] getChildren() {
		// Returns a new array on each call, so changing the array does not change the stored
		// children.
		return (ResourceTypeData[])_children.toArray(new ResourceTypeData[0]);
	}
	
	/**
	 * set the parent of the object
	 */
	public void setParent(ResourceTypeData rtd) {
		_parent = rtd;
	}
	
	/**
	 * get a reference to the parent
	 */
	public ResourceTypeData getParent() {
		return _parent;
	}
	
	/**
	 * get access to the id attribute (the RTC_RESOURCE_ID attribute)
	 */
	public String getID() {
		return _id;
	}
	
	/**
	 * get access to the resource index in the 
	 * RESOURCES_TREE_CONF table, RTC_RESOURCE_INDX attribute. 
	 */
	public int getIndex() {
		return _index;
	}
}
