package com.melsaro.optane.core;

/**
 * The key of a database entity: an ordered list of named fields and their values.
 * Its toString() is the text form under which the key is stored.
 */
public interface IKey
{
	/** @return the number of key fields */
	int size();

	/**
	 * Field names and values are read by index, from 0 to size() - 1, in the key's field order.
	 */
	String getKeyFieldNameAt(int index);

	Object getKeyFieldValueAt(int index);

	/** @return true if the field at index has no value and takes no statement parameter */
	boolean isNullValueAt(int index);

	/**
	 * @param dbType the database type of the connection
	 * @param withValues true for the SQL text that yields the key from bound parameters,
	 *        false for the SQL text that names the key fields
	 */
	String getFieldsSQLStringRep(int dbType, boolean withValues) throws CTdException;
}
