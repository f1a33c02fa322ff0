/*
 * Applies enum diff callbacks to a modifiable enum built from the starting CmdbEnum and returns
 * that object as the updated type definition. Added entries, and the enum itself when it is newly
 * added, are marked as factory-created exactly when the diff initiator is FACTORY. Callbacks that
 * are not overridden here take their behaviour from the parent classes.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumFactory;

class EnumUpdaterToolImpl extends TypeDefUpdaterToolImpl
{
	private CmdbModifiableEnum _modifiableEnum = null;
	
	EnumUpdaterToolImpl(CmdbClassModel classModel, CmdbEnum cmdbEnum, ClassModelDiffInitiator initiator)
	{
		super(classModel, initiator);
		// Built once, at construction; every later callback changes this same object, so
		// getUpdatedTypeDef reflects all callbacks received so far.
		CmdbModifiableEnum modifiableEnum = CmdbEnumFactory.createEnum(cmdbEnum);
		setModifiableEnum(modifiableEnum);
	}
	
	public CmdbTypeDef getUpdatedTypeDef()
	{
		return getModifiableEnum();
	}
	
	public void addTypeDef(CmdbTypeDef typeDef)
	{
		// The typeDef argument is ignored; the enum being built is deep-flagged from the initiator
		// instead.
		getModifiableEnum().setDeepCreatedByFactory(isFactoryInitiator());
	}
	
	public void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{
		// Each added entry is turned into a modifiable entry and flagged before insertion, so the
		// flag is already set when the entry joins the enum.
		CmdbModifiableEnumEntry modifiableEnumEntry = CmdbEnumFactory.createModifiableEnumEntry(enumEntry);
		modifiableEnumEntry.setDeepCreatedByFactory(isFactoryInitiator());
		getModifiableEnum().addEnumerator(modifiableEnumEntry);
	}
	
	public void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry enumEntry)
	{
		// Removal passes the caller's entry as given, leaving the lookup of the matching entry to
		// the modifiable enum's remove.
		getModifiableEnum().remove(enumEntry);
	}
	
	private CmdbModifiableEnum getModifiableEnum()
	{
		return _modifiableEnum;
	}

	private void setModifiableEnum(CmdbModifiableEnum modifiableEnum)
	{
		_modifiableEnum = modifiableEnum;
	}
}
