/*
 * Base qualifier that holds a DataItems collection and adds it to the named-entity identity.
 * equals compares the name-entity state through super. After that it compares data items, where
 * null and empty count as the same. hashCode mixes the parent hash with the data items hash.
 * toString reports the name and the two entity flags but not the items.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelQualifier;

public abstract class AbstractClassModelQualifier extends AbstractClassModelNamedEntity implements ClassModelQualifier
{

	private DataItems _dataItems;

	protected AbstractClassModelQualifier()
	{
	}

	protected AbstractClassModelQualifier(String name)
	{
		super(name);
	}



	/**
	 * Copy constructor. Items are copied only when the source has at least one. A null or empty
	 * source leaves this copy's data items null.
	 */
	protected AbstractClassModelQualifier(AbstractClassModelQualifier abstractClassModelQualifier) {
		super(abstractClassModelQualifier);
		DataItems dataItems = abstractClassModelQualifier.getDataItems();
		if (dataItems != null && dataItems.getSize() > 0) {
			// Takes a deep read-only copy, so later edits to the source's items do not reach this
			// copy.
			setDataItems((DataItems)dataItems.getDeepReadOnlyCopy());
		}
	}
	
	

	public DataItems getDataItems() {
		return _dataItems;
	}



	protected void setDataItems(DataItems dataItems) {
		_dataItems = dataItems;
	}



	public boolean equals(Object obj) 
	{
		if (obj == this) return true;
		if (obj == null) return false;
		if (!super.equals(obj)) return false;

		if (!(obj instanceof AbstractClassModelQualifier)) return false;

		AbstractClassModelQualifier abstractQualifier = (AbstractClassModelQualifier) obj;

		// Null and empty match each other. For example, a qualifier with no items equals one whose
		// items have size 0.
		if(getDataItems() == null || getDataItems().getSize() == 0)
		{
			if(abstractQualifier.getDataItems() == null || abstractQualifier.getDataItems().getSize() == 0)
				return true;
			return false;
		}
		
		return getDataItems().equals(abstractQualifier.getDataItems());
	}

	public int hashCode()
	{
		int result = super.hashCode();
		// Uses the usual multiply-by-29 step. A null collection adds 0.
		result = 29 * result + ((getDataItems() != null) ? getDataItems().hashCode() : 0);
		return result;
	}

	public String toString()
	{

		StringBuffer sb = new StringBuffer();
		sb.append("qualifier: name [").append(getName()).append("]");
		sb.append(" isFactory [").append(isCreatedByFactory()).append("]");
		sb.append(" isUserUpdated [").append(isModifiedByUser()).append("]");
		
		return sb.toString();
	}
}
