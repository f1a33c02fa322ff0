/*
 * A qualifier whose data items can be added and removed after it is built. It owns a private
 * ModifiableDataItems store and passes the parent class, through setDataItems, the read-only data
 * items of that same store, which is what getDataItems then serves. The constructors start that
 * store empty or fill it from another qualifier's items, and getDeepReadOnlyCopy hands back a
 * plain CmdbAttributeQualifierImpl.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.ModifiableDataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableAttributeQualifierImpl extends CmdbAttributeQualifierImpl implements
		CmdbModifiableAttributeQualifier {

	private ModifiableDataItems _modifiableDataItems;

	CmdbModifiableAttributeQualifierImpl(String name) {
		super(name);
		setModifiableDataItems(DataItemFactory.createDataItems());
		// Must follow the line above, since getModifiableDataItems is still null until the store
		// is set.
		setDataItems(this.getModifiableDataItems().getReadOnlyDataItems());
	}
	
	CmdbModifiableAttributeQualifierImpl(CmdbAttributeQualifier attributeQualifier){
		// The argument must be a CmdbAttributeQualifierImpl, or this cast throws ClassCastException.
		super((CmdbAttributeQualifierImpl)attributeQualifier);
		// Each item is added to a new store, so changes made here never alter the source
		// qualifier's container; a null getDataItems leaves the store empty.
		ModifiableDataItems modifiableDataItems = DataItemFactory.createDataItems();
		if(attributeQualifier.getDataItems() != null) {
			for(ReadOnlyIterator iter = attributeQualifier.getDataItems().getIterator(); iter.hasNext();){
				DataItem dataItem = (DataItem) iter.next();
				modifiableDataItems.add(dataItem);
			}
		}
		setModifiableDataItems(modifiableDataItems);
		setDataItems(this.getModifiableDataItems().getReadOnlyDataItems());
	}

	public void setDeepCreatedByFactory(Boolean createdByFactory) {
		super.setDeepCreatedByFactory(createdByFactory);
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity#getDeepReadOnlyCopy()
	 */
	public ClassModelEntity getDeepReadOnlyCopy() {
		// The copy is a plain CmdbAttributeQualifierImpl, so it offers no addDataItem or
		// removeDataItem.
		return new CmdbAttributeQualifierImpl(this);
	}

	public void addDataItem(DataItem dataItem) {
		getModifiableDataItems().add(dataItem);
	}

	public boolean removeDataItem(DataItem dataItem) {
		return getModifiableDataItems().remove(dataItem);
	}


	private ModifiableDataItems getModifiableDataItems() {
		return _modifiableDataItems;
	}

	private void setModifiableDataItems(ModifiableDataItems modifiableDataItems) {
		this._modifiableDataItems = modifiableDataItems;
	}
}
