/*
 * Adds mutators to the list definition: name, type, display name, description, change-management
 * flags, and adding or removing entries, each delegating to the inherited implementation. Entries
 * keep their value fixed, so changing their creation flag means replacing each one with a
 * modifiable copy. getDeepReadOnlyCopy turns the list into a CmdbListImpl through the factory and
 * the class-model cache.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbModifiableListEntry;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CmdbModifiableListImpl extends CmdbListImpl implements CmdbModifiableList
{

	CmdbModifiableListImpl() {}

	CmdbModifiableListImpl(CmdbList immutableEquivalent)
	{
		super(immutableEquivalent);
	}

    CmdbModifiableListImpl(String name, CmdbSimpleType type)
    {
        super(name, type);
    }

    public void setType(CmdbSimpleType type) {
        super.setType(type);
    }

    public void setName(String name)
    {
        super.setName(name);
    }


    public void setCreatedByFactory(Boolean createdByFactory) {

        super.setCreatedByFactory(createdByFactory);
    }


    /**
     * Propagates System or User creation flag to all children.
     */
    public void setDeepCreatedByFactory(Boolean createdByFactory) {

        // Sets the flag on the list itself first, then on every entry.
        super.setDeepCreatedByFactory(createdByFactory);

        //deep modification of list entries creation mode
        List listEntriesToRemove = new ArrayList();
        List updatedListEntries = new ArrayList();

        ReadOnlyIterator listEntriesIter = getValuesIterator();
        while(listEntriesIter.hasNext()) {
            CmdbListEntry listEntry = (CmdbListEntry) listEntriesIter.next();
            // A modifiable copy is needed because the existing entry may be read-only and offer no
            // flag setter.
            CmdbModifiableListEntry modifiableListEntry = CmdbListFactory.createModifiableListEntry(listEntry);
            modifiableListEntry.setDeepCreatedByFactory(createdByFactory);

            updatedListEntries.add(modifiableListEntry);
            listEntriesToRemove.add(listEntry);
        }

        // The old entry and its copy are equal by value, so doing every removal first means no
        // removal can match a copy added in the same pass.
        for(Iterator iter = listEntriesToRemove.iterator(); iter.hasNext();) {
            CmdbListEntry listEntry = (CmdbListEntry) iter.next();
            remove(listEntry);
        }

        // Adds the copies in the order the originals were iterated.
        for(Iterator iter = updatedListEntries.iterator(); iter.hasNext();) {
            CmdbModifiableListEntry modifiableListEntry = (CmdbModifiableListEntry) iter.next();
            addListEntry(modifiableListEntry);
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


	public void addListEntry(CmdbListEntry listEntry)
	{
		super.add(listEntry);
	}


	public boolean remove(CmdbListEntry listEntry)
	{
		return super.remove(listEntry);
	}

    /**
     * Builds a read-only CmdbListImpl from this list via CmdbListFactory.create, so the result
     * comes from the class-model cache.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return CmdbListFactory.create(this);
    }

    /**
     * Java deserialization keeps this instance as read, rather than substituting another object.
     */
    protected Object readResolve() throws ObjectStreamException {
        return this;
    }

}
