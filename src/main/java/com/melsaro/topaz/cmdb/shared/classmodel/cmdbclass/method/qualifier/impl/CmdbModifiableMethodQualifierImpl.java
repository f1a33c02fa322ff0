/*
 * Editable method qualifier that owns a ModifiableDataItems container. Both constructors point the
 * base class's data items field at the read-only view of that same container, so additions and
 * removals made through addDataItem and removeDataItem show up in getDataItems.
 * getDeepReadOnlyCopy returns a new plain CmdbMethodQualifierImpl built by the base copy
 * constructor.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.ModifiableDataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbModifiableMethodQualifier;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

class CmdbModifiableMethodQualifierImpl extends CmdbMethodQualifierImpl implements CmdbModifiableMethodQualifier
{
    /**
     * Writable container owned by this qualifier; after construction, the base class's data items
     * field refers to its read-only view.
     */
    private ModifiableDataItems _modifiableDataItems;

    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return new CmdbMethodQualifierImpl(this);
    }

    public CmdbModifiableMethodQualifierImpl(String name) {
        super(name);
        // Order matters: the view is taken from this container, so swapping these two steps would
        // dereference a null container.
        setModifiableDataItems(DataItemFactory.createDataItems());
        setDataItems(getModifiableDataItems().getReadOnlyDataItems());
    }

    CmdbModifiableMethodQualifierImpl(CmdbMethodQualifier methodQualifier) {
        // The argument must be a CmdbMethodQualifierImpl, or this throws.
        super((CmdbMethodQualifierImpl)methodQualifier);

        ModifiableDataItems modifiableDataItems = DataItemFactory.createDataItems();

        // A source with no data items yields an empty container instead of null, so the new
        // qualifier always has a container to edit.
        if (methodQualifier.getDataItems() != null)
        {
            for (ReadOnlyIterator iter = methodQualifier.getDataItems().getIterator(); iter.hasNext();)
            {
                DataItem dataItem = (DataItem) iter.next();
                // Items are added by reference to a container that belongs only to this object, so
                // later adds or removes here do not change the source's container.
                modifiableDataItems.add(dataItem);
            }
        }
        
        setModifiableDataItems(modifiableDataItems);
        setDataItems(getModifiableDataItems().getReadOnlyDataItems());
    }

    public void setDeepCreatedByFactory(Boolean createdByFactory) {
        super.setDeepCreatedByFactory(createdByFactory);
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
        _modifiableDataItems = modifiableDataItems;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        // A plain CmdbMethodQualifierImpl is never equal from this side, even with the same name,
        // because it fails this type test.
        if (!(o instanceof CmdbModifiableMethodQualifierImpl)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final CmdbModifiableMethodQualifierImpl cmdbModifiableMethodQualifier = (CmdbModifiableMethodQualifierImpl) o;

        // Null-safe comparison of the owned containers; qualifiers whose base state matches but
        // whose items differ are unequal.
        if (getModifiableDataItems() == null? cmdbModifiableMethodQualifier.getModifiableDataItems() != null :
            !getModifiableDataItems().equals(cmdbModifiableMethodQualifier.getModifiableDataItems())) {
            return false;
        }

        return true;
    }

    public int hashCode()
    {
        int result;
        result = super.hashCode();
        // Mixes the base hash with the container hash using 29; for example, base 7 and container
        // 3 give 29*7+3 = 206, and a null container adds 0.
        result = 29 * result + (getModifiableDataItems() != null? getModifiableDataItems().hashCode() : 0);
        return result;
    }
}
