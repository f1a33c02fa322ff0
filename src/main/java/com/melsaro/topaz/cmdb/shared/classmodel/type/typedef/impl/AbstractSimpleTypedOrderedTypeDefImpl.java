/*
 * Holds a simple type plus an ordered list of entries for a type definition. Values are converted
 * to and from strings by the simple type, and entries stay in insertion order. Subclasses change
 * the list only through the protected add, remove and iterator methods. The copy constructor
 * rebuilds the list, turning class-model entities into their deep read-only copies. equals and
 * hashCode compare the type and the entries together.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;
import com.melsaro.topaz.cmdb.shared.util.iterator.impl.ReadOnlyIteratorImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractSimpleTypedOrderedTypeDefImpl extends AbstractCmdbTypeDefImpl {

	private CmdbSimpleType _type;
    private List _entries;

    protected AbstractSimpleTypedOrderedTypeDefImpl() {
    	// The no-argument constructor leaves the type null, so valueOf and stringValue throw
    	// NullPointerException until a type is set.
    	init();
    }

    protected AbstractSimpleTypedOrderedTypeDefImpl(String name ,CmdbSimpleType cmdbSimpleType)
    {
    	super(name);
    	setType(cmdbSimpleType);
    	init();
    }

	private void init() {
		setEntries(new ArrayList());
	}

	protected AbstractSimpleTypedOrderedTypeDefImpl(AbstractSimpleTypedOrderedTypeDefImpl abstractSimpleTypedOrderedTypeDef)
	{
        super(abstractSimpleTypedOrderedTypeDef);
        // The new list must exist before deepCopy adds to it, and setType rejects a null source
        // type with IllegalArgumentException.
        init();
        setType(abstractSimpleTypedOrderedTypeDef.getType());
        deepCopy(abstractSimpleTypedOrderedTypeDef.getEntries());
	}

	public Object valueOf(String value)
	{
		return getType().valueOf(value);
	}

	public String stringValue(Object obj)
	{
		return getType().stringValue(obj);
	}

	public CmdbSimpleType getType() {
		return _type;
	}

    public int getSize()
	{
		return getEntries().size();
	}

	protected void setType(CmdbSimpleType type)
	{
		if (type==null)
		{
			throw new IllegalArgumentException("simple type is null !!!");
		}
		_type = type;
	}

	private List getEntries()
	{
		return _entries;
	}

	private void setEntries(List list)
	{
		_entries = list;
	}

	protected void add(Object obj)
	{
		getEntries().add(obj);
	}

    protected boolean remove(Object obj)
    {
        return getEntries().remove(obj);
    }

    public ReadOnlyIterator getReadOnlyIterator()
    {
        return new ReadOnlyIteratorImpl(getEntries().iterator());
    }

    protected Iterator iterator()
    {
        return getEntries().iterator();
    }

	public ClassModelEntity getDeepReadOnlyCopy()
	{
		return this;
	}

	public boolean equals(Object obj) {
		if(obj == this)
		{
			return true;
		}

		if(obj == null)
		{
			return false;
		}

		if(!super.equals(obj))
		{
			return false;
		}

		if(!(obj instanceof AbstractSimpleTypedOrderedTypeDefImpl))
		{
			return false;
		}

		AbstractSimpleTypedOrderedTypeDefImpl astotdi = (AbstractSimpleTypedOrderedTypeDefImpl) obj;
		if(getType() == null)
		{
			if(astotdi.getType()!=null)
			{
				return false;
			}
		}
		else if(!getType().equals(astotdi.getType()))
		{
			return false;
		}

		if(getEntries() == null)
		{
			if(astotdi.getEntries()!=null)
			{
				return false;
			}
		}
		else if(!getEntries().equals(astotdi.getEntries()))
		{
			return false;
		}

		return true;
	}

	public int hashCode() {
        int result = super.hashCode();
		// Uses the same fields as equals. With a superclass hash of 1, type hash 2 and list hash
		// 3, the result is 29 * (29 * 1 + 2) + 3 = 902.
		result = 29 * result + (getType()!=null ? getType().hashCode() : 0);
		result = 29 * result + (getEntries()!=null? getEntries().hashCode() : 0);
        return result;
	}

	private void deepCopy(List entries) {
		Iterator iterator = entries.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			// Entity entries are replaced by their deep read-only copies; any other object, such
			// as a plain value, is shared with the source list.
			if(obj instanceof ClassModelEntity)
			{
				getEntries().add(((ClassModelEntity)obj).getDeepReadOnlyCopy());
			}
			else
			{
				add(obj);
			}
		}
	}

}
