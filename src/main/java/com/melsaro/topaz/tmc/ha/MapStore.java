package com.melsaro.topaz.tmc.ha;

import com.melsaro.topaz.tmc.util.HAMMapOverSystemTable;

import java.util.Collection;

import org.jboss.system.ServiceMBeanSupport;

/**
 * TMC MapStore is used to store static data, that will later will be
 * used in mutliple reports. The map store can also be used by the TMC server
 * internally (For, example, to store azuz data, or load balancing algorithm internal data).
 * The map store is organized by category, where the users are responsible of assigning
 * keys to the categories.
 */

public class MapStore extends ServiceMBeanSupport implements MapStoreMBean
{
	/**
	 * Every operation forwards to this one table instance; MapStore keeps no category or element
	 * state of its own.
	 */
	HAMMapOverSystemTable _haMapOverSysTable = new HAMMapOverSystemTable();
	
	/**
	 * Add an element to the given category.
	 * @param categoryName the category where the element should be added.
	 * @param elemKey the key of the given element
	 * @param elemValue the value of the element to add
	 */
	public void put(String categoryName, String elemKey, String elemValue) throws Exception
	{
		// Categories are never created explicitly here; the category name is handed to the table
		// with each element.
		_haMapOverSysTable.put(categoryName, elemKey, elemValue);
	}
	
	/**
	 * Returns the value of the given element key in the given category
	 * @param categoryName the category where the element is organized.
	 * @param elemKey the key of the element to get.
	 * @return the value of the element, or null if the element doesn't exists.
	 */
	public String get(String categoryName, String elemKey) throws Exception
	{
		return _haMapOverSysTable.get(categoryName, elemKey);
	}
	
	/**
	 * Remove the given element from the category.
	 * If the element doesn't exists, or the category doesn't exist - do nothing.
	 * @param categoryName the category where the element should be added.
	 * @param elemKey the key of the given element.
	 */
	public void remove(String categoryName, String elemKey) throws Exception
	{
		_haMapOverSysTable.remove(categoryName, elemKey);
	}

	/**
	 * Returns all the keys organized under the given category
	 * @param categoryName the category name where the user is searching for.
	 * @return a collection of all the element keys, which is an empty collection if none exist (or
	 * the category doesn't exist).
	 * The elements of this collection are of type String representing each element organized under
	 * the given category.
	 */
	public Collection getAllKeys(String categoryName) throws Exception
	{
		return _haMapOverSysTable.getAllKeys(categoryName);
	}
	
	/**
	 * Returns all the categories that are currently in the Map store.
	 * @return a collection of String categories names. An empty collection if none or
	 * no categories exists in the store.
	 */
	public Collection getAllCategories() throws Exception
	{
		return _haMapOverSysTable.getAllCategories();
	}
	
	 /**
	  * Forwards to the same table as getAllKeys; the result for an unknown category is whatever
	  * the table returns.
	  */
	 public Collection getAllValues(String categoryName) throws Exception
	 {
	 	return _haMapOverSysTable.getAllValues(categoryName);
	 }

}
