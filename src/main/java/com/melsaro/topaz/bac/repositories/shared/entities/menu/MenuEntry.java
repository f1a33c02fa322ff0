/*
 * Models one node of a menu tree: an id, a MultiHashMap of applicable contexts and an ordered list
 * of child nodes. Context matching is delegated to MultiHashMap.compositeContain, which the
 * filtering in Menu, getChildItems and contextClone relies on. Copies come in three depths: clone
 * copies the whole subtree, shallowClone only the node, and contextClone only the children
 * matching a context. Equality, and with it the removals done by Menu, compares ids only.
 */
package com.melsaro.topaz.bac.repositories.shared.entities.menu;

import com.melsaro.topaz.bac.repositories.shared.utils.MultiHashMap;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * MenuEntry, created from the "entity" tag of a Menu object.
 * MenuEntry can have a list of child MenuEntries (i.e. of "entity" tag within "entity" tag context)
 * There is only one mandatory field here - _id.
 * The applicable contexts are kept in _appContexts field - of type MultiHashMap
 */
public class MenuEntry implements Serializable {

	private String _id;
	/**
	 * This constructor stores the reference it is given, so each clone made in this class shares
	 * one MultiHashMap instance with its source.
	 */
	private MultiHashMap _appContexts;
	private ArrayList _children;

	public static final String ID_ATTR = "id";
	public static final String APPLICABLE_APPLICATIONS_ATTR = "applicableApplications";
	public static final String APPLICABLE_TABS_ATTR = "applicableTabs";
	public static final String APPLICABLE_CONTEXTS = "appContexts";

	/**
	 * A null child list becomes an empty one, so toString and isUseItem can call size() without a
	 * null check; a non-null list goes through ObjectUtils.clone.
	 */
	public MenuEntry (String id, MultiHashMap appContexts, ArrayList childItems) {
		_appContexts = appContexts;
		_id = id;
		if (childItems == null) {
			_children = new ArrayList();
		} else {
			_children = ObjectUtils.clone(childItems);
		}
	}

	/**
	 * Same as above, except the contexts are parsed into a new MultiHashMap from the string.
	 */
	public MenuEntry (String id, String appContexts, ArrayList childItems) {
		_appContexts = new MultiHashMap(appContexts);
		_id = id;
		if (childItems == null) {
			_children = new ArrayList();
		} else {
			_children = ObjectUtils.clone(childItems);
		}
	}
	
	/**
	 * Returns the live list; Menu.removeContextItem removes children through it.
	 */
	public ArrayList getChildItems(){
		return _children;
	}
	
	/**
	 * A null or empty list is ignored, so this cannot clear the children.
	 */
	public void setChildList(ArrayList childs){
		if(childs != null &&  childs.size() > 0)
			_children = childs;
	}

	/**
	 * Unlike contextClone, matching children are returned as the same objects; an empty context or
	 * an empty child list returns the live list.
	 */
	public ArrayList getChildItems(String context) {
		if (context == null || context.length() == 0)
			return getChildItems();

		if (_children == null || _children.size() == 0) {
			return _children;
		}

		Iterator i = _children.iterator();
		ArrayList contextChilds = new ArrayList();
		while (i.hasNext()) {
			MenuEntry entry = (MenuEntry) i.next();
			if (entry.isApplicForTabContext(context)) {
				contextChilds.add(entry);
			}
		}

		return contextChilds;
	}

	public String getId() {
		return _id;
	}

	public MultiHashMap getAppContexts() {
		return (MultiHashMap) _appContexts.clone();
	}

	public void addChildEntry(MenuEntry entry) {
		_children.add(entry);
	}

	public Object clone() {
		MenuEntry clone = new MenuEntry(_id, _appContexts, null);
		for (int i = 0; i < _children.size(); i++) {
			MenuEntry child = (MenuEntry) _children.get(i);
			clone.addChildEntry((MenuEntry) child.clone());
		}

		return clone;
	}

	public MenuEntry shallowClone() {
		MenuEntry clone = new MenuEntry(_id, _appContexts, null);

		return clone;
	}

	/**
	 * Returns this itself when the context is empty or there are no children; otherwise a new node
	 * sharing the contexts keeps copies of the matching direct children. Only that level is
	 * filtered, because clone copies each kept child whole, grandchildren included.
	 */
	public MenuEntry contextClone(String context) {
		if (context == null || context.length() == 0) {
			return this;
		}
		if (_children == null || _children.size() == 0) {
			return this;
		}

		MenuEntry clone = new MenuEntry(_id, _appContexts, null);
		for (int i = 0; i < _children.size(); i++) {
			MenuEntry child = (MenuEntry) _children.get(i);
			if (child.isApplicForTabContext(context))
				clone.addChildEntry((MenuEntry) child.clone());
		}

		return clone;
	}

	public String toString() {
		return toString("    ");
	}

	public String getAppContextsAsString() {
		return _appContexts.toString();
	}

	/**
	 * Children nest two spaces deeper than their parent: with the default four-space indent a
	 * child starts with six spaces and a grandchild with eight. A node without children is written
	 * as a self-closing element.
	 */
	public String toString(String indent) {
		StringBuffer sb = new StringBuffer();
		sb.append(indent).append("<").append(Menu.ENTITY_TAG).append(" ");
		sb.append(ID_ATTR).append("=\"").append(_id).append("\"");
		String applicableContexts = getAppContextsAsString();
		sb.append(" ").append(APPLICABLE_CONTEXTS).append("=\"").append(applicableContexts).append("\"");
		if (_children.size() == 0) // leaf item
		{
			sb.append("/>");
		} else {
			sb.append(">\n");
			String newIndent = new StringBuffer().append(indent).append("  ").toString();
			Iterator it = _children.iterator();
			while (it.hasNext()) {
				MenuEntry child = (MenuEntry) it.next();
				sb.append(child.toString(newIndent)).append("\n");
			}
			sb.append(indent).append("</").append(Menu.ENTITY_TAG).append(">");
		}

		return sb.toString();
	}

	/**
	 * Depth-first, case-insensitive search that stops at the first match; a node whose own id
	 * matches returns true without visiting its children.
	 */
	public boolean isUseItem(String id) {
		if (_id.equalsIgnoreCase(id)) {
			return true;
		} else {
			if (_children.size() == 0)
				return false;

			boolean useItem = false;

			Iterator it = _children.iterator();
			while (it.hasNext() && !useItem) {
				MenuEntry entry = (MenuEntry) it.next();
				useItem = entry.isUseItem(id);
			}

			return useItem;
		}
	}

	public boolean isApplicForTabContext(String context) {
		return _appContexts.compositeContain(context);
	}

	/**
	 * Compares ids only, so entries with the same id but different contexts or children are equal;
	 * ArrayList.remove in Menu depends on this.
	 */
	public boolean equals(Object another) {
		if (another == null)
			return false;

		if (another instanceof MenuEntry) {
			MenuEntry anotherEntry = (MenuEntry) another;
			return this._id.equals(anotherEntry.getId());
		}

		return false;
	}
}
