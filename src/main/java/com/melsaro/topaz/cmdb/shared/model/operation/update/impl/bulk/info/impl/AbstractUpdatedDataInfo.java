/*
 * Holds running totals of added, updated and removed items for one non-empty class name, and is
 * shared by the object and link counters. Totals start at zero and change only through the
 * increase methods, which add the given count as it is, so a negative count lowers a total.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbUpdatedModelDataInfo;

/**
 *
 * The abstract class which represents an information about updated instances of the CI type.
 *
 */

abstract class AbstractUpdatedDataInfo implements CmdbUpdatedModelDataInfo, CmdbModifiableUpdatedModelDataInfo{

	private String _className;
	
	private int _addedCount;
	
	private int _updatedCount;
	
	private int _removedCount;
	
	public AbstractUpdatedDataInfo( String className ){
		setClassName( className );
	}
	
	public String getClassName(){
		return _className;
	}
	
	private void setClassName( String className ){
		// Runs from the constructor, so a null or "" name throws before any instance exists and
		// every instance has a usable map key.
		if( className == null || className.length() == 0 )
			throw new IllegalArgumentException("class name is null or empty !!!");
		_className = className;
	}
	
	public int getAddedCount(){
		return _addedCount;
	}
	
	public int getUpdatedCount(){
		return _updatedCount;
	}
	
	public int getRemovedCount(){
		return _removedCount;
	}
	
	public void increaseAdded(int count){
		_addedCount += count;
	}

	public void increaseUpdated(int count){
		_updatedCount += count;
	}

	public void increaseRemoved(int count){
		_removedCount += count;
	}	
	
}
