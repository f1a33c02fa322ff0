/*
 * Implements a read-only list definition: a named, typed collection of CmdbListEntry objects held
 * by its superclass, with a JiBX binding to a CmdbList XML element. Membership is tested by
 * scanning entries and comparing their values with equals. On reading XML, the access class first
 * reads the name, type, display-name and description attributes, then unmarshals each child
 * List-Entry and converts its raw string to the list's type through addByJibx. The type must be
 * set before children are read, and that ordering ensures it. On writing, attributes come first,
 * and then each entry marshals itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.AbstractSimpleTypedOrderedTypeDefImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbListImpl extends AbstractSimpleTypedOrderedTypeDefImpl implements CmdbList, IUnmarshallable, IMarshallable
{
	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	/**
	 * Empty instance for JiBX; the name, type and entries are filled during unmarshalling.
	 */
	CmdbListImpl() {}

	CmdbListImpl(String name, CmdbSimpleType simpleType)
	{
		super(name, simpleType);
	}


	/**
	 * Requires a CmdbListImpl, and a modifiable list qualifies as a subclass; any other CmdbList
	 * implementation fails the cast with ClassCastException.
	 */
	CmdbListImpl(CmdbList cmdbList) {
		super((CmdbListImpl) cmdbList);
	}

	/**
	 * Scans entries in iteration order and stops at the first whose value equals the argument. For
	 * example, with entries a and b and argument b, it returns true on the second step. Because
	 * the stored value's equals is used, the argument must be of the same kind as the converted
	 * values.
	 */
	public boolean hasValue(Object value) {
		ReadOnlyIterator itr = getReadOnlyIterator();
		while (itr.hasNext()) {
			CmdbListEntry entry = (CmdbListEntry) itr.next();
			if (entry.getListValue().equals(value)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Iterates the entries themselves as CmdbListEntry objects, not their raw values, as the cast
     * in hasValue shows.
     */
    public ReadOnlyIterator getValuesIterator() {
        return getReadOnlyIterator();
    }


	/**
	 * Calls visit with this object, so the visitor's overload for this list type runs.
	 */
	protected void concreteAccept(TypeVisitor typeVisitor) 
	{
		typeVisitor.visit(this);
	}

	/**
	 * Called by JiBX to inject a list entry to list.
	 * 
	 * @param obj list entry
	 */
	private void addByJibx(Object obj) {
		//Converts the raw string value of the entry to the list type
		CmdbListEntry listEntry = (CmdbListEntry) obj;
		// getType() must already be set, which the attribute pass guarantees. The cast to String
		// holds because the raw entry's value came from element text; the raw entry is discarded
		// in favour of a new one holding the converted value.
		CmdbListEntry resolvedListEntry = CmdbListFactory.createListEntry(getType().valueOf((String) listEntry.getListValue()));
		super.add(resolvedListEntry);
	}

    public static CmdbListImpl JiBX_static_content_packages_binding_newinstance_7_0(UnmarshallingContext ctx)
            throws JiBXException {
        return new CmdbListImpl();
    }

    /**
     * Reads attributes before the start tag is consumed; name and type are required, while
     * display-name and description default to null when absent.
     */
    public final void JiBX_static_content_packages_binding_unmarshalAttr_7_0(UnmarshallingContext ctx)
            throws JiBXException {
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        // Setting the type here lets addByJibx convert entry values later.
        setType(CmdbSimpleTypeSerializer.deserialize(ctx.attributeText(null, "type")));
        setDisplayName(ctx.attributeText(null, "display-name", null));
        setDescription(ctx.attributeText(null, "description", null));
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_7_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Unmarshals child elements until the closing tag, each through the binding registered for
        // its element name, and hands every result to addByJibx.
        while (!ctx.isEnd()) {
            addByJibx(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    /**
     * Delegates to the unmarshaller at index 18, the same number JiBX_getIndex returns.
     */
    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(18).unmarshal(this, ctx);
    }

    /**
     * Always writes name and type; writes display-name and description only when non-null,
     * matching the null defaults used when reading.
     */
    public final void JiBX_static_content_packages_binding_marshalAttr_7_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        MarshallingContext context = ctx.attribute(0, "name", getName())
                .attribute(0, "type", CmdbSimpleTypeSerializer.serialize(getType()));
        if (getDisplayName() != null) {
            context = context.attribute(0, "display-name", getDisplayName());
        }
        if (getDescription() != null) {
            context.attribute(0, "description", getDescription());
        }
        ctx.popObject();
    }

    /**
     * Marshals each entry in iteration order; an item that is not IMarshallable stops the write
     * with a JiBXException naming its class, or NULL for a null item.
     */
    public final void JiBX_static_content_packages_binding_marshal_7_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        Iterator iter = iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            if (!(o instanceof IMarshallable)) {
                String s = new StringBuffer("Collection item of type ")
                        .append(o != null ? o.getClass().getName() : "NULL").append(" has no binding defined")
                        .toString();
                throw new JiBXException(s);
            }
            ((IMarshallable) o).marshal(ctx);
        }
        ctx.popObject();
    }

    /**
     * Uses the marshaller at index 18, looked up together with this class name.
     */
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(18, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl.CmdbListImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 18;
    }

}
