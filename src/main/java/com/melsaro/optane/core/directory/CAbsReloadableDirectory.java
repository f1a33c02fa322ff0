package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IReloadable;

/**
 * An abstract intermediate class for directories that contain reloadable
 * items.
 */
public abstract class CAbsReloadableDirectory extends CAbsDirectory {

	/**
	 * Constructor of the sub-class.
	 * 
	 * @param sDirectoryName The directory's name.
	 */
	protected CAbsReloadableDirectory(String sDirectoryName) {
		super(sDirectoryName);
	}

	/**
	 * Retrieves the desired reloadable item based on its key. If the item
	 * reloads itself - reloads it.
	 * 
	 * @param   diKey		Directory item key.
	 * @param	diCreatedata Additional data needed to create the item, in 
	 * 						case it does not already exist.
	 * @return				The desired directory item, at its most updated
	 * 						state.
	 * @throws CTdException
	 * 
	 * @see CAbsDirectory#getDirectoryItem(CAbsDirectoryItemKey, CAbsDirectoryItemCreateData)
	 */
	public Object getDirectoryItem(
									CAbsDirectoryItemKey diKey,
									CAbsDirectoryItemCreateData diCreatedata
								   )
																		throws CTdException {
		IReloadable						retVal;
		
		// Every item in this directory must implement IReloadable, or this throws
		// ClassCastException.
		retVal = (IReloadable) super.getDirectoryItem(diKey, diCreatedata);
		
		// Runs on every lookup, outside the directory lock. A just-created item was touched by its
		// constructor, so it normally skips the reload.
		retVal.reloadIfNeeded();
		
		return retVal;
	}

}
