/*
 * Holds one customer's repository of menus, context menu items and global string parameters, each
 * kind kept in its own id-keyed map. Items arrive through saveElement or the two add methods,
 * which give an id from findNewId to any element that has none. getElement looks an id up in the
 * menus first, then in the context items. deleteContextItem may also strip the deleted id from
 * every stored menu. toString renders the whole repository as XML-like text.
 */
package com.melsaro.topaz.bac.repositories.backend.impl.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.bac.repositories.backend.interfaces.RepositoryCustomer;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.ContextMenuItem;
import com.melsaro.topaz.bac.repositories.shared.entities.menu.Menu;
import com.melsaro.topaz.bac.repositories.shared.utils.ObjectUtils;
import com.melsaro.topaz.bac.repositories.shared.utils.RepositoriesConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class ContextMenuCustomer implements RepositoryCustomer
	{
		/**
		 * Root tag name that toString writes around the repository.
		 */
		public static final String	MENU_REPOSITORY				= "templates";

		/**
		 * Tag name of the global parameters element; the convertor uses it both to read and to
		 * write that element.
		 */
		public static final String	GLOBAL          = "global";

		private static Log			_cat						= LogFactory.getEasyLog(ContextMenuCustomer.class);

		/**
		 * Menu objects keyed by their id; findNewId draws fresh ids from the same id space as
		 * _contextItems.
		 */
		private HashMap				_menus;
		private HashMap				_contextItems;
		/**
		 * Global attribute names mapped to their values; toString casts both to String.
		 */
		private HashMap             _globalParams;
		/**
		 * Stays 0 under the no-argument constructor; 0 switches on the debug dump in getElement
		 * and the error-level log in setGlobal.
		 */
		private int					_id;

		public ContextMenuCustomer()
			{
				super();
				_menus        = new HashMap();
				_contextItems = new HashMap();
				_globalParams = new HashMap();
			}

		public ContextMenuCustomer(int id)
			{
				super();
				_id           = id;
				_menus        = new HashMap();
				_contextItems = new HashMap();
			}
		/**
		 * A null map leaves the current globals in place and is only logged; a non-null map
		 * replaces the field by reference, so later changes to the caller's map show here.
		 */
		public void setGlobal(HashMap glob)
		{
			if(glob == null)
			{
			if(_id == 0)
				_cat.error("null global params");
			else
			   _cat.info("customer " + _id + " should not get global params ");	
			}
			else
				_globalParams = glob;
		}
		/**
		 * When the same key is in both maps, the menu wins, because the context item map is
		 * consulted only after a miss.
		 */
		public Object getElement(Object key)
			{
				Object found = _menus.get(key); // in case this is menu
				if (found == null)
					found = _contextItems.get(key); // in case is not menu, try context menu

				// The id dump runs only for the customer with id 0, and only when debug logging is
				// on.
				if ((_id == 0) && (_cat.isDebugEnabled()))
					{
						debugPrintContextMenuIds();
						debugPrintMenuItemIds();
						_cat.debug(
							"look for element: "
								+ key.toString()
								+ " and found\n"
								+ (
								found == null
									? found
									: found.toString()));
					}

				if (found == null)
					return null;
				// Known entity types are returned through their own clone(); any other stored type
				// is logged and returned as it is.
				if (found instanceof Menu)
					return ((Menu) found).clone();
				else if (found instanceof ContextMenuItem)
					return ((ContextMenuItem) found).clone();
				else
					_cat.warn("wanted menu item but found object from unidentified type");

				return found;
			}
		public ContextMenuItem getContextMenuItem(String id)
			{
				return (ContextMenuItem) _contextItems.get(id);
			}
        
		public String getGlobal(Object key)
		{
			
			return null;
		}
		public HashMap getAllGlobal()
		{
			// Hands back the result of ObjectUtils.clone, not the field itself.
			return ObjectUtils.clone(_globalParams);
		}
		public Collection getAllElements()
			{
				_cat.info("the cusutomer support two king of entities. please specify which kind of elements you want");
				// Menus come first in the combined collection, then context items; the convertor
				// writes them in this order.
				Collection all = ObjectUtils.clone(_menus.values());
				all.addAll(ObjectUtils.clone(_contextItems.values()));
				return all;
			}

		/**
		 * Synchronized like addMenu and findNewId, so that choosing an id and storing the item
		 * happen as one step.
		 */
		public synchronized void addContextMenuItem(ContextMenuItem cmi)
			{
				String id = cmi.getId();
				if (id == null)
					{
						id = findNewId();
						cmi.setId(id);
					}

				if (_cat.isDebugEnabled())
					{
						debugPrintContextMenuIds();
						_cat.debug("add context menu item\n" + cmi.toString());
					}

				// An item whose id already exists replaces the earlier entry.
				_contextItems.put(id, cmi);
			}

		public synchronized void addMenu(Menu m)
			{
				String id = m.getId();
				if (id == null)
					{
						id = findNewId();
						m.setId(id);
					}

				// As with context items, an existing menu with this id is replaced.
				_menus.put(m.getId(), m);
			}

		/**
		 * Returns false only when the element is neither a ContextMenuItem nor a Menu.
		 */
		public boolean saveElement(Object element)
			{
				if (element instanceof ContextMenuItem)
					addContextMenuItem((ContextMenuItem) element);
				else if (element instanceof Menu)
					addMenu((Menu) element);
				else
					{
						_cat.warn("trying to insert object of class: " + element.getClass().getName());
						return false;
					}
				return true;
			}

		public Collection getAllElementIds()
			{
				// Both key sets go through ObjectUtils.clone before they are merged, so addAll is
				// called on that result and not on the map's own key view.
				Collection menus = ObjectUtils.clone(_menus.keySet());
				Collection menuItems = ObjectUtils.clone(_contextItems.keySet());
				menus.addAll(menuItems);
				return menus;
			}

		public Collection getAllMenus()
			{
				// HashMap.values() is a live view, so removing through it removes from the map.
				return _menus.values();
			}
		
		public HashMap getHashMapAllMenus()
		{
			return ObjectUtils.clone(_menus);
		}
		public Collection getAllContextMenuItems()
			{
				return _contextItems.values();
			}
		
		public HashMap getHashMapAllContextMenuItems()
		{
			return ObjectUtils.clone(_contextItems);
		}
		public Collection getAllMenuIds()
			{
				return _menus.keySet();
			}

		public Collection getAllcontextMenuIds()
			{
				return _contextItems.keySet();
			}

		public void deleteElement(Object key)
			{
				_cat.warn("the method should not be use. use deleteMenu or deleteContextItem instead");
				// The key must be a String, or the cast throws ClassCastException; the context
				// items are tried only when no menu had this key.
				boolean found = deleteMenu((String) key);
				if (!found)
					deleteContextItem((String) key);
			}

		public void debugPrintContextMenuIds()
			{
				StringBuffer sb = new StringBuffer("Context menu ids: ");
				Iterator i = getAllcontextMenuIds().iterator();
				while (i.hasNext())
					sb.append(i.next().toString()).append(" , ");
				_cat.debug(sb.toString());
			}

		public void debugPrintMenuItemIds()
			{
				StringBuffer sb = new StringBuffer("Menu entry ids: ");
				Iterator i = getAllMenuIds().iterator();
				while (i.hasNext())
					sb.append(i.next().toString()).append(" , ");
				_cat.debug(sb.toString());
			}

		public boolean deleteMenu(String key)
			{
				Object found = _menus.remove(key);
				if (found != null)
					return true;

				return false;
			}

		public boolean deleteContextItem(String key)
			{
				Object found = _contextItems.remove(key);
				if (found != null)
					{
						ContextMenuItem item = (ContextMenuItem) found;
						// The factory is consulted with the removed item's id to find out whether
						// this item overrides one the factory defines.
						ContextMenuItem factoryItem =
							ContextMenuRepositoryMgr
								.getInstance()
								.getFactory()
								.getContextMenuItem(item.getId());
						boolean isOverridingItem = (factoryItem != null);
						// Only an item that overrides nothing is removed from the entry lists of
						// every menu; an overriding item's id stays in the menus.
						if (!isOverridingItem)
							{
								Iterator it = _menus.values().iterator();
								while (it.hasNext())
									{
										Menu menu = (Menu) it.next();
										menu.removeContextItem(key);
									}
							}

						return true;
					}

				return false;
			}

		/**
		 * Counts upward from RepositoriesConstants.MINIMUM_ID and returns the first number, as a
		 * string, that neither map uses as a key; for example, if MINIMUM_ID and the next value
		 * are both taken, the value two above MINIMUM_ID is returned.
		 */
		protected synchronized String findNewId()
			{
				String newID = null;
				String sTempID = null;
				int iTempId = RepositoriesConstants.MINIMUM_ID;
				Collection contextMenusIDsSet = getAllcontextMenuIds();
				Collection menuItemsIDsSet = getAllMenuIds();
		
				while (newID == null)
				{
							// The candidate is the decimal string of the counter, which matches
							// the string keys set by getId.
							sTempID = "" + iTempId;
							++iTempId;
							//Check if that ID exist in the IDs set
							if (contextMenusIDsSet.contains(sTempID) || menuItemsIDsSet.contains(sTempID))
								continue;
		
							newID = sTempID;
				}


				return newID;
			}

		public String toString()
			{
				// Globals are written as attributes of a single element, then each menu and each
				// context item via its own toString; the order within each group follows the
				// HashMap's iteration order.
				StringBuffer sb = new StringBuffer("<" + MENU_REPOSITORY + " id=\"" + _id + "\">\n");
				sb.append("  <").append(GLOBAL).append(" "); 
				Iterator iter = _globalParams.keySet().iterator();
		        while(iter.hasNext()){
		        	String key     = (String)iter.next();
		        	String val     = (String)_globalParams.get(key);
		        	sb.append(key).append("=\"").append(val).append("\" ");
				}
				sb.append("/>\n");

				Iterator iter1 = _menus.values().iterator();
				while (iter1.hasNext())
					{
						Menu menu = (Menu) iter1.next();
						sb.append(menu.toString()).append("\n");
					}

				Iterator iter2 = _contextItems.values().iterator();
				while (iter2.hasNext())
					{
						ContextMenuItem item = (ContextMenuItem) iter2.next();
						sb.append(item.toString()).append("\n");
					}

				sb.append("</" + MENU_REPOSITORY + ">\n");
				return sb.toString();
			}

		public void setId(int id)
			{
				_id = id;
			}

		public int getId()
			{
				return _id;
			}
	}
