/*
 * Holds one non-null value of a list definition and binds it to a List-Entry XML element through
 * JiBX. Entries are equal and hash alike when their values are equal, so an entry matches any
 * other entry with an equal value. Unmarshalling builds an empty instance with the private
 * constructor, then sets the value from the Value element's text. Right after parsing, the value
 * is therefore a string, which CmdbListImpl then converts to the list's type. Marshalling writes
 * the value's toString form back into the same element.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbListEntryImpl extends AbstractClassModelChangeManagementEntity implements CmdbListEntry, IUnmarshallable,
        IMarshallable
{

	/**
	 * Never null once set, because every constructor path goes through setListValue, which rejects
	 * null. The private constructor leaves it null until unmarshalling fills it.
	 */
	private Object _value;
	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	/**
	 * Called only by the JiBX factory method below; the value stays null until the Value element
	 * is read.
	 */
	private CmdbListEntryImpl()
	{
	}

	public CmdbListEntryImpl(Object value)
	{
		super();
		
        setListValue(value);
	}

	/**
	 * Copy constructor; the new entry reuses the same value object reference rather than a copy of
	 * it.
	 */
	public CmdbListEntryImpl(CmdbListEntry listEntry)
	{
		super(listEntry);
		setListValue(listEntry.getListValue());
	}

	public Object getListValue()
	{
		return _value;
	}


    /**
     * Returns a new plain CmdbListEntryImpl even when called on a CmdbModifiableListEntryImpl, so
     * the copy loses the public flag setters.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return CmdbListFactory.createListEntry(this);
    }

    /**
     * Rejects null with IllegalArgumentException, which keeps hashCode and equals from
     * dereferencing a null value.
     */
    private void setListValue(Object value) {
		if (value == null)
		{
			throw new IllegalArgumentException("value is null !!!");
		}

		_value = value;
	}

	/**
	 * Hashes on the value alone to stay consistent with equals; for example, two entries holding
	 * the same string give the same hash.
	 */
	@Override
    public int hashCode() {
        return getListValue().hashCode(); 
    }

    /**
     * Compares by value against any CmdbListEntry implementation, not only this class; a null or
     * non-entry argument yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(!(obj instanceof CmdbListEntry)) return false;
        return getListValue().equals(((CmdbListEntry)obj).getListValue());
    }

    /**
     * Called by the access class when it has no target object to fill, and returns an empty entry.
     */
    public static CmdbListEntryImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx)
            throws JiBXException {
        return new CmdbListEntryImpl();
    }

    /**
     * Pushes this object on the context stack while reading the Value element's text, then pops it
     * so the stack stays balanced for the enclosing element.
     */
    public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        setListValue(ctx.parseElementText(null, "Value"));
        ctx.popObject();
    }

    /**
     * Looks up the unmarshaller registered at index 19, the same number JiBX_getIndex returns, and
     * lets it fill this object.
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(19).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Writes the value as text via toString, so a typed value round-trips as a string until
        // CmdbListImpl.addByJibx converts it.
        ctx.element(0, "Value", getListValue().toString());
        ctx.popObject();
    }

    /**
     * Uses the marshaller at the same index 19, looked up together with this class name.
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(19, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListEntryImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 19;
    }

}
