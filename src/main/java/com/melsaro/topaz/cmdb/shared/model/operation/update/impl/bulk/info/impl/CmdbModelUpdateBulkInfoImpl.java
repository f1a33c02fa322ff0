/*
 * Read-only result of a bulk update. It keeps one list of per-class object counters and one of
 * per-class link counters, and hands each out only through a ReadOnlyIterator wrapped around a new
 * iterator on every call.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.impl;

import com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info.CmdbModelUpdateBulkInfo;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.Collections;
import java.util.List;

/**
 * 
 * The class which represents an information about performed paviculary
 * operation on the model.
 * 
 */

class CmdbModelUpdateBulkInfoImpl implements CmdbModelUpdateBulkInfo
{

	private List _objectsInfo;

	private List _linksInfo;

	/**
	 * The given lists are stored as they are, not copied.
	 */
	public CmdbModelUpdateBulkInfoImpl(List objectsInfo,
			List linksInfo)
	{
		setObjectsInfoList(objectsInfo);
		setLinksInfoList(linksInfo);
	}

	public ReadOnlyIterator getObjectsInfo()
	{
		return new ReadOnlyIteratorImpl(getObjectsInfoList().iterator());
	}

	public ReadOnlyIterator getLinksInfo()
	{
		return new ReadOnlyIteratorImpl(getLinksInfoList().iterator());
	}

	private List getObjectsInfoList()
	{
		return _objectsInfo;
	}

	@SuppressWarnings("unchecked")
	private void setObjectsInfoList(List objectsInfo)
	{
		// A null list becomes the shared empty list, so the getters never meet a null and simply
		// return an empty iterator.
		if (objectsInfo == null)
			_objectsInfo = Collections.EMPTY_LIST;
		else
			_objectsInfo = objectsInfo;
	}

	private List getLinksInfoList()
	{
		return _linksInfo;
	}

	@SuppressWarnings("unchecked")
	private void setLinksInfoList(List linksInfo)
	{
		if (linksInfo == null)
			_linksInfo = Collections.EMPTY_LIST;
		else
			_linksInfo = linksInfo;
	}


}
