/*
 * Makes an enum definition editable by making the inherited setters, addEnumerator and remove
 * public. setDeepCreatedByFactory sets the flag on the enum and then rebuilds every entry: each
 * current entry is copied into a modifiable entry through CmdbEnumFactory, given the same flag,
 * and swapped in for the original. getDeepReadOnlyCopy hands the enum to CmdbEnumFactory for a
 * read-only form, and readResolve keeps the deserialized instance.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbModifiableEnumEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbModifiableEnumImpl extends CmdbEnumImpl implements CmdbModifiableEnum {

    CmdbModifiableEnumImpl() {
    }

    CmdbModifiableEnumImpl(String name, CmdbSimpleType cmdbSimpleType) {
        super(name,cmdbSimpleType);
    }

	public CmdbModifiableEnumImpl(CmdbEnum cmdbEnum)
	{
        super(cmdbEnum);
    }

    public void setName(String name) {
        super.setName(name);
    }

    public void setCreatedByFactory(Boolean createdByFactory) {
        super.setCreatedByFactory(createdByFactory);
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory)
    {
        super.setDeepCreatedByFactory(createdByFactory);
        // Both lists are filled in the same pass, so position i of one list holds the replacement
        // for position i of the other.
        List enumEntriesToRemove= new ArrayList();
        List updatedEnumEntries = new ArrayList();
        ReadOnlyIterator enumEntriesIter = getEnumerators();
        while (enumEntriesIter.hasNext()) {
            final CmdbEnumEntry enumEntry = (CmdbEnumEntry) enumEntriesIter.next();
            // CmdbEnumFactory.createModifiableEnumEntry builds the copy from the current entry,
            // and the flag is then set on the copy, not on the original.
            final CmdbModifiableEnumEntry modifiableEnumEntry = CmdbEnumFactory.createModifiableEnumEntry(enumEntry);
            modifiableEnumEntry.setDeepCreatedByFactory(createdByFactory);

            //collect the updated entries; the enum is not modified while iterating over it
            updatedEnumEntries.add(modifiableEnumEntry);

            //add all the enum entries we want to remove
            enumEntriesToRemove.add(enumEntry);
        }

        //remove all the entries on the oldList
        Iterator removeIterator = enumEntriesToRemove.iterator();
        while (removeIterator.hasNext()) {
            final CmdbEnumEntry enumEntry = (CmdbEnumEntry) removeIterator.next();
            // Every original is removed before any copy is added back through addEnumerator, and
            // copies are added in the order the scan met them.
            remove(enumEntry);
        }

        //add the new list of updated enumEntries
        Iterator updateIterator = updatedEnumEntries.iterator();
        while (updateIterator.hasNext()) {
            final CmdbModifiableEnumEntry cmdbModifiableEnumEntry = (CmdbModifiableEnumEntry) updateIterator.next();
            addEnumerator(cmdbModifiableEnumEntry);
        }
    }

    public void setModifiedByUser(Boolean modifiedByUser) {
        super.setModifiedByUser(modifiedByUser);
    }


    public void setDisplayName(String displayName) {
        super.setDisplayName(displayName);
    }

    public void setDescription(String description) {
        super.setDescription(description);
    }

    public void setType(CmdbSimpleType simpleType) {
        super.setType(simpleType);
    }

    public void addEnumerator(CmdbEnumEntry enumEntry) {
        super.add(enumEntry);
    }

    public boolean remove(CmdbEnumEntry enumEntry) {
        return super.remove(enumEntry);
    }

    //used to convert on deserialization
    protected Object readResolve() throws ObjectStreamException {
        // Returns this same instance, so Java deserialization keeps the object as read instead of
        // substituting another.
        return this;
    }

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return CmdbEnumFactory.createReadOnlyEnum(this);
    }

}
