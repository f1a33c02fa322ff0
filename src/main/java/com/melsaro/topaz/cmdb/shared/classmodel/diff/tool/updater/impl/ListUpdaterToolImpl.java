/*
 * Applies list diff callbacks to a modifiable list built from the starting CmdbList and returns
 * that list as the updated type definition. Added entries, and the list itself when it is newly
 * added, are marked as factory-created exactly when the diff initiator is FACTORY. Callbacks that
 * are not overridden here take their behaviour from the parent classes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListFactory;

class ListUpdaterToolImpl extends TypeDefUpdaterToolImpl
{
	private CmdbModifiableList _modifiableList = null;
	
	ListUpdaterToolImpl(CmdbClassModel classModel, CmdbList cmdbList, ClassModelDiffInitiator initiator)
	{
		super(classModel, initiator);
		// Created once, at construction; all later add and remove callbacks change this one
		// instance, which getUpdatedTypeDef then returns.
		CmdbModifiableList modifiableList = CmdbListFactory.createModifiableList(cmdbList);
		setModifiableList(modifiableList);
	}

	public CmdbTypeDef getUpdatedTypeDef()
	{
		return getModifiableList();
	}
	
	public void addTypeDef(CmdbTypeDef typeDef)
	{
		// The typeDef argument is ignored; the factory flag is set deeply on the list being built,
		// according to the initiator.
		getModifiableList().setDeepCreatedByFactory(isFactoryInitiator());
	}
	
	public void updateAddToList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		// The incoming entry is turned into a modifiable entry and marked before it is added, so
		// the list never holds it unmarked.
		CmdbModifiableListEntry modifiableListEntry = CmdbListFactory.createModifiableListEntry(listEntry);
		modifiableListEntry.setDeepCreatedByFactory(isFactoryInitiator());
		getModifiableList().addListEntry(modifiableListEntry);
	}
	
	public void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry listEntry)
	{
		// The original entry is passed to remove, and the modifiable list decides which of its
		// entries matches it.
		getModifiableList().remove(listEntry);
	}
	
	private CmdbModifiableList getModifiableList()
	{
		return _modifiableList;
	}

	private void setModifiableList(CmdbModifiableList modifiableList)
	{
		_modifiableList = modifiableList;
	}
}
