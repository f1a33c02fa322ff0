/*
 * Base for qualifiers whose data items can be edited. Each constructor calls init, which creates a
 * modifiable collection from DataItemFactory. It then hands that collection's read-only form to
 * the parent class as the value getDataItems returns. addDataItem and removeDataItem change only
 * the modifiable collection and never call setDataItems again.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.ModifiableDataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier;

public abstract class AbstractClassModelModifiableQualifier extends AbstractClassModelQualifier implements ClassModelModifiableQualifier {

	/**
	 * Owned, editable collection that is set once in init. It is the only target of add and
	 * remove.
	 */
	private ModifiableDataItems _modifiableDataItems;

	protected AbstractClassModelModifiableQualifier() {
		init();
	}

	protected AbstractClassModelModifiableQualifier(String name) {
		super(name);
		init();
	}

	/**
	 * Order matters here: the modifiable collection must exist before its read-only form can be
	 * taken and published through setDataItems.
	 */
	private void init() {
		setModifiableDataItems(DataItemFactory.createDataItems());
		setDataItems(getModifiableDataItems().getReadOnlyDataItems());
	}



	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier#addDataItem(com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem)
	 */
	public void addDataItem(DataItem dataItem) {
		// Delegates to the modifiable collection. What happens with a duplicate or null item is
		// left to that collection.
		getModifiableDataItems().add(dataItem);
	}

	/**
	 * @see com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.ClassModelModifiableQualifier#removeDataItem(com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem)
	 */
	public boolean removeDataItem(DataItem dataItem) {
		// Returns the collection's own answer, so false passes through unchanged when the item was
		// not removed.
		return getModifiableDataItems().remove(dataItem);
	}

	private ModifiableDataItems getModifiableDataItems() {
		return _modifiableDataItems;
	}

	private void setModifiableDataItems(ModifiableDataItems modifiableDataItems) {
		_modifiableDataItems = modifiableDataItems;
	}
}
