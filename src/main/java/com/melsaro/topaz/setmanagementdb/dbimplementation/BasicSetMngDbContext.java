package com.melsaro.topaz.setmanagementdb.dbimplementation;

import com.melsaro.topaz.setmanagementdb.dbinterface.SetMngDbContext;
import com.melsaro.topaz.util.DbContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class implements the {@link SetMngDbContext} interface. Some fields on the implementation are
 * invariable, They can be set once and more action that tries to chage the value will cause failer.
 * Values of type DbContext are cloned on every get, so their state can not be changed by
 * anyone through the context.
 */
public class BasicSetMngDbContext implements SetMngDbContext {

	/**
	 * The inner map that holds the context values.
	 */
	private Map map = null;

	/**
	 * invariable Fields - any action that try to remove or change filed in the map that was already set will throw an excpition.
	 */
	private Set invariantFields = null;

	/**
	 * set of fileds to be cloned; not read by this class.
	 */
	private Set fieldsToClone = null;

	/**
	 * Ctor for the class,initialize the inner fields.
	 */
	public BasicSetMngDbContext() {
		// DbContext values are cloned on every get, so callers cannot change the stored instance
		// through this context.
		map = new HashMap();
		invariantFields = new HashSet();
		invariantFields.add("NEW_DBCONTEXT");
		invariantFields.add("OLD_DBCONTEXT");
		invariantFields.add("TOPAZINFRA_INI_PROPERTIES");
		invariantFields.add("TOPAZINFRA_INI_PATH");
		invariantFields.add("SETUP_INI_PROPERTIES");
		invariantFields.add("CREATE_OR_CONNECT");

		// fieldsToClone stays empty because the next two lines add to invariantFields again. Those
		// adds are repeats and have no effect on a set.
		fieldsToClone = new HashSet();
		invariantFields.add("NEW_DBCONTEXT");
		invariantFields.add("OLD_DBCONTEXT");

	}

	/**
	 * Get a value out of the map , if the value in the map is a DbContext will return clone of it. 
	 * @param key - key to get value from th emep.
	 * @return an object in the map that represent the key ,
	 */
	public Object get(Object key) {
		Object value = map.get(key);

		if (value instanceof DbContext) {
			return ((DbContext) value).clone();
		} else {
			return value;
		}
	}

	/**
	 * Removes a value from a the map,if the key is any of the invariable Fields
	 * it will throw an exception.
	 * @params key - the key to remove it value.
	 */
	public Object remove(Object key) {
		if (invariantFields.contains(key)) {
			// An invariant key can never be removed, even one that was never set.
			throw new IllegalAccessError(new StringBuffer().append("it is not allowed to remove the key:").append(key).append(" from SetMngDbContext.").toString());
		}
		return map.remove(key);
	}

	/**
	 * Set a value in the map ,if the key is in any of the invarable fields
	 * the function check if the key already exists and if it does it throws an exception.
	 * @param key to set the value.
	 * @param value .
	 */
	public Object put(Object key, Object value) {
		// An invariant key may be set once, including to null; any later put throws
		// IllegalStateException.
		if (invariantFields.contains(key)) {
			if (map.containsKey(key)) {
				throw new IllegalStateException(new StringBuffer().append("it is not allowed to change the key:").append(key).append(" in SetMngDbContext once it has already been set.").toString());
			}
		}
		return map.put(key, value);
	}

	/**
	 * @see SetMngDbContext#containsKey(java.lang.Object)
	 * @param key - the Key to check.
	 * @return true if the key represent a value in the map ,false otheriwse.
	 */
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

}
