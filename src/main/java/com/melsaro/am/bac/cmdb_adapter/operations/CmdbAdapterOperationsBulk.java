/*
 * Collects adapter operations in insertion order so a caller can count them and read them back by
 * index.
 */
package com.melsaro.am.bac.cmdb_adapter.operations;

import java.util.ArrayList;

public class CmdbAdapterOperationsBulk
{
	ArrayList _operationsList;
	
	public CmdbAdapterOperationsBulk()
	{
		_operationsList = new ArrayList(); 
	}
	
	public void clear()
	{
		_operationsList.clear();
	}
	
	public void enqueueOperation(ICmdbAdapterOperation cmdbAdapterOperation)
	{
		_operationsList.add(cmdbAdapterOperation);
	}

	public int getOperationsCount()
	{
		return _operationsList.size();
	}

	public ICmdbAdapterOperation getOperationAt(int nIndex)
	{
	    // Indexes follow enqueue order, from zero to getOperationsCount minus one; any other index
	    // throws IndexOutOfBoundsException.
	    return (ICmdbAdapterOperation)_operationsList.get(nIndex);
	}
}
