package com.melsaro.topaz.webinfra.widgets.menu;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class implements the MenuTreeModel interface.
 * It represent a tree menu model.
 * <p>
 */
public class MenuTree implements MenuTreeModel {

  /**
  * Logger
  */
  private static transient Log CAT = LogFactory.getEasyLog(MenuTree.class);

  /**
  * Mapping between ids and MenuItem nodes in thee tree
  */
  protected HashMap nodes = new HashMap();
  /**
  * Root MenuItem Node
  */
  protected MenuItem root;

  /**
  * Construct an empty tree with a null root.
  */
  public MenuTree() {
  }
 
  /**
  * Construct a tree with the given item as its root.
  * @param  root  MenuItem node,the root of the tree
 */
  public MenuTree(MenuItem root) {
    this.root = root;
  }

  /**
  * Parse the MenuTree from an XML document model
  * by constructing the MenuTree object
  * The Construction is done using the XML markup language
  * through the init call in the sub classes.
  * @param doc the XML document the DOM parser used to produce
  */
  public synchronized void parseFromXML(Document doc) {
    // Parsing starts from the document's top element, so that element must describe the root menu
    // item.
    Element e= doc.getDocumentElement();
    parseFromXML(e);
  }

  /**
  * parse the MenuTree from a given DOM element.
  * This element should represent a MenuItem in the DOM XML menu model
  * @param e the DOM element describing the MenuItem
  */
  public synchronized void parseFromXML(Element e) {

    // When the factory returns null, the previous root is kept and its subtree is mapped again.
    MenuItem item= MenuItemFactory.createMenuItem(e);
    if (item != null) {
      item.parseFromXML(e);
      root=item;
    }
    // Mapping the whole subtree registers every node by ID and binds each node to this tree model.
    mapItem(root,true);
  }

  /**
  * Place given item in the nodes hash table
  * mapping between ids and MenuItem objects
  * @param item the MenuItem to map
  * @param includeSubTree if true, maps the subtree
  *        under the given item
  */
  public void mapItem(MenuItem item, boolean includeSubTree) {
    // An item whose ID is already mapped replaces the earlier entry, so IDs should be unique
    // within one tree.
    nodes.put(item.getID(),item);
    item.setTreeModel(this);

    if (includeSubTree) {
      // map subtree
      int childCount=item.getChildsCount();
      // The recursion visits every descendant, so the depth of the menu sets the stack depth.
      for (int i=0; i<childCount; i++)
        this.mapItem(item.getChildAt(i), includeSubTree);
    }
  }

  /**
  * Produce an XML representation of the tree model.
  * @param doc the MenuTree model in an XMl DOM document format
  *            to produce a DOM fragment from
  * @param item the MenuItem to write in XML dom representation
  * @return Element the DOM representation of the tree
  */
  protected Element toXML(Document doc, MenuItem item) {
    // The element for the item is built first, and each child's subtree is then appended in child
    // order.
    Element elem= item.toXML(doc);
    int count=item.getChildsCount();

    for (int i=0; i<count; i++) {
      MenuItem child=item.getChildAt(i);
      Element child_elem=toXML(doc,child);
      elem.appendChild(child_elem);
    }
    return elem;
  }

  /**
  * Produce an XML representation of the tree model.
  * @param doc the MenuTree model in an XMl DOM document format
  *            to produce a DOM fragment from
  * @return Element the DOM representation of the tree
  */
  public Element toXML(Document doc) {
    MenuItem item=getRoot();
    // An empty tree yields null instead of an element.
    return item==null?null:toXML(doc,item);
  }

  /**
  * Get the root node of the tree.
  *
  * @return MenuItem root node of the tree
  */
  public MenuItem getRoot() {
    return root;
  }

  /**
  * Add the MenuItem item with the given parent MenuItem to the tree
  *
  * @param parent the parent MenuItem
  * @param item the child MenuItem to add
  * @param doSet the flag that indicates whether we the adding
  *        item is singular for the parent
  */
  public synchronized void addMenuItem(MenuItem parent, MenuItem item, boolean doSet) {
    // A null parent, for example an unknown parent ID from the String overload, makes this call do
    // nothing.
    if (parent == null || item == null) {
      return;
    }

    try
    {
      // The new child is attached to a copy of the parent, and the copy then takes the parent's
      // place in the tree.
      MenuItem clone_parent = (MenuItem)parent.clone();

      if (doSet)
        clone_parent.addSetChild(item);
      else
        clone_parent.addChild(item);

      // The new item and its subtree are registered before the copied parent replaces the
      // original.
      mapItem(item,true);

      replaceItem(parent,clone_parent);
      // The children still refer to the original parent object until they are pointed at the copy
      // here.
      updateChildsParent(clone_parent);
    }
    catch (CloneNotSupportedException e)
    {
      //clone has been called from MenuItem,so supported
    }
  }

  /**
  * Replaces the MenuItem old_item in the parent node with the new_item.
  * @param old_item the MenuItem to be replaced
  * @param new_item the MenuItem instance to replace it with
  */
  private void replaceItem(MenuItem old_item,MenuItem new_item)
  {
    MenuItem parent_item = old_item.getParent();

    if (parent_item != null)
    {
      // The copy is placed into the grandparent with addSetChild, and only the copy itself is
      // mapped because its subtree is already mapped.
      parent_item.addSetChild(new_item);
      mapItem(new_item,false);
    }
    else //the new item is the root
      root = new_item;
  }

  /**
  * Forces the childs of the supplied item to reflect their new parent item
  * @param parent the parent item
  */
  private void updateChildsParent(MenuItem parent)
  {
    int count = parent.getChildsCount();

    for (int i=0; i < count; i++)
    {
      parent.getChildAt(i).setParent(parent);
    }
  }

  /**
   * Add the MenuItem item with the given parent MenuItem to the tree
   *
   * @param parent_id the ID of the parent MenuItem
   * @param item the child MenuItem to add
   * @param doSet the flag that indicates whether we the adding
   *        item is singular for the parent
   */
  public synchronized void addMenuItem(String parent_id,MenuItem item, boolean doSet)
  {
     MenuItem parent = getMenuItemByID(parent_id);
     addMenuItem(parent, item, doSet);
  }

  /**
   * Remove the supplied MenuItem item from the tree
   *
   * @param item the item to remove
   */
  public synchronized void removeMenuItem(MenuItem item)
  {
    if (item != null)
    {
      try
      {
        // A copy of the parent is changed in the same way as in addMenuItem, instead of the live
        // parent.
        MenuItem clone_parent = (MenuItem)item.getParent().clone();
        clone_parent.removeChild(item);
        // Only the removed item's own ID is unmapped, so the IDs of its descendants stay in the
        // map.
        nodes.remove(item.getID());
        replaceItem(item.getParent(),clone_parent);
        updateChildsParent(clone_parent);
      }
      catch (CloneNotSupportedException e)
      {
        //clone has been called from MenuItem,so supported
      }
    }
  }

  /**
   * Remove the MenuItem with the given id from the tree
   *
   * @param id the ID of the MenuItem to remove
   */
  public synchronized void removeMenuItem(String id)
  {
    MenuItem item = getMenuItemByID(id);
    removeMenuItem(item);
  }

  /**
   * Get the MenuItem pointed with the input id
   * from the hasttable of id to menuitems.
   *
   * @param id the ID of the requested MenuItem
   * @return the request <code>MenuItem<code> instance
   */
  public MenuItem getMenuItemByID(String id)
  {
    return (MenuItem) nodes.get(id);
  }

  /**
   * Get the default MenuItem for this tree
   *
   * @return the default <code>MenuItem<code> instance if exists, otherwise null
   */
  public MenuItem getDefaultMenuItem()
  {
    MenuItem default_menu = null;

    // Only a RootMenuItem root carries a default menu ID.
    if (root instanceof RootMenuItem)
    {
      String id = ((RootMenuItem)root).getDefaultMenuID();

      // A null or empty ID means there is no default, and in that case nothing is logged.
      if ((id != null) && (id.length() > 0))
      {
        default_menu = getMenuItemByID(id);

        if (default_menu == null)
        {
          CAT.warn("The default manu item ["+id+"] doesn't exists in MenuTreeModel");
        }
      }
    }

    return default_menu;
  }

}
