package com.melsaro.topaz.webinfra.widgets.menu;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This interface defines a menu tree model.
 * <p>
 */
public interface MenuTreeModel extends Serializable {
  /**
   * Returns the root of the tree.
   *
   * @return the root MenuItem node of the tree.
   */
  MenuItem getRoot();

  /**
   * Add the MenuItem item to the tree, under the parent MenuItem
   * denoted by parent, in a way specified by doSet param:
   *   if doSet then do set child, otherwise add child.
   *
   * @param parent the parent MenuItem
   * @param item the child MenuItem to add
   * @param doSet the flag that indicates whether we the adding
   *        item is singular for the parent
   */
  void addMenuItem(MenuItem parent, MenuItem item, boolean doSet);

  /**
   * Add the MenuItem item to the tree, under the parent MenuItem
   * denoted by parent_id, in a way specified by doSet param:
   *   if doSet then do set child, otherwise add child.
   *
   * @param parent_id the ID of the parent MenuItem
   * @param item the child MenuItem to add
   * @param doSet the flag that indicates whether we the adding
   *        item is singular for the parent
   */
  void addMenuItem(String parent_id, MenuItem item, boolean doSet);

  /**
   * Remove the supplied MenuItem item from the tree
   *
   * @param item the item to remove
   */
  void removeMenuItem(MenuItem item);

  /**
   * Remove the MenuItem with the given id from the tree
   *
   * @param id the ID of the MenuItem to remove
   */
  void removeMenuItem(String id);

  /**
   * Get the MenuItem with the given id from the tree
   *
   * @param id the ID of the requested MenuItem
   * @return the request <code>MenuItem<code> instance
   */
  MenuItem getMenuItemByID(String id);

  /**
   * Parse the tree from the requested XML Element
   *
   * @param elem the XML root Element in the menu model
   */
  void parseFromXML(Element elem);

  /**
   * Write the tree to an XML Element
   *
   * @param doc the XML root Document in the menu model
   */
  Element toXML(Document doc);
  
  /**
   * Get the default MenuItem for this tree
   * @return the default <code>MenuItem<code> instance if exists, otherwise null
  */
  MenuItem getDefaultMenuItem();
}
