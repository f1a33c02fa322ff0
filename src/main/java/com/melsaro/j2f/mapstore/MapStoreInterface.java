package com.melsaro.j2f.mapstore;

import java.util.Collection;

/**
 * A store of string values, organized by category; each category maps element keys to values.
 */
public interface MapStoreInterface
{
	/**
	 * Element keys are looked up within their category, so one key may hold different values in
	 * different categories.
	 */
	void put(String categoryName, String elemKey, String elemValue) throws Exception;

	String get(String categoryName, String elemKey) throws Exception;

	void remove(String categoryName, String elemKey) throws Exception;

	Collection getAllKeys(String categoryName) throws Exception;

	Collection getAllCategories() throws Exception;

	Collection getAllValues(String categoryName) throws Exception;
}
