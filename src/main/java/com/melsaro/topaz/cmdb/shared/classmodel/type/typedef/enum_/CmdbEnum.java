package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_;

import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.NoSuchElementException;

/**
 * Interface with read-only functionality for cmdb enum declaration
 */
public interface CmdbEnum extends CmdbTypeDef
{
	/**
	 * @param key to look for in the enumeration.
	 * @return true if enum contains the supplied key.
	 */
	public boolean hasKey(int key);

	/**
	 * @return An iterator over the <b>read-only</b> enumerators contained
	 *         inside the enum.
	 */
	public ReadOnlyIterator getEnumerators();

	/**
	 * @return the number of enum entries in the enum.
	 */
	public int getSize();

	/**
	 * @param key
	 * @return the enum entry in the enumeration associated with the given key.
	 */
	public CmdbEnumEntry getEnumEntryByKey(int key) throws NoSuchElementException;
}
