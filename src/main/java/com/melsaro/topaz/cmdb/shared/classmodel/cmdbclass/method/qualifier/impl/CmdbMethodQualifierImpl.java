/*
 * Method qualifier that keeps a name and a DataItems container in its base class and maps itself
 * to and from a Method-Qualifier XML element with JiBX. The access class in this package drives
 * the steps. On read it calls newinstance when no object is given, then unmarshalAttr for the name
 * attribute, then unmarshal for the optional data items child. On write it calls marshalAttr and
 * then marshal in the same order. Each hook pushes this object on the context stack while it works
 * and pops it afterward.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbMethodQualifierImpl extends AbstractClassModelQualifier implements IUnmarshallable, IMarshallable
{
    /**
     * Names, between bar separators, the binding factory class that JiBX consults for this type.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * No-argument constructor used by the newinstance hook; the name and data items are filled in
     * afterward by the unmarshal hooks.
     */
    CmdbMethodQualifierImpl()
    {
    }

    public CmdbMethodQualifierImpl(String name)
    {
        super(name);
    }

    public CmdbMethodQualifierImpl(CmdbMethodQualifierImpl cmdbMethodQualifier)
    {
        super(cmdbMethodQualifier);
    }

    /**
     * A plain qualifier is treated as already read-only, so the same instance is returned instead
     * of a copy.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public boolean equals(Object o)
    {
        return super.equals(o);
    }

    public int hashCode()
    {
        return super.hashCode();
    }

    // JiBX binding hooks, index 10 in the binding factory
    public static CmdbMethodQualifierImpl JiBX_static_content_packages_binding_newinstance_4_0(UnmarshallingContext ctx)
            throws JiBXException
    {
        return new CmdbMethodQualifierImpl();
    }

    public final void JiBX_static_content_packages_binding_unmarshalAttr_4_0(UnmarshallingContext ctx)
            throws JiBXException
    {
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        // If the parser is already at the end tag there is no child element, so the data items
        // become null; otherwise the next element is unmarshalled and must be a DataItems.
        setDataItems(ctx.isEnd() ? null : (DataItems) ctx.unmarshalElement());
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException
    {
        // Looks up the unmarshaller registered under the binding index and has it fill this
        // existing object rather than create a new one.
        ctx.getUnmarshaller(10).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName());
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException
    {
        ctx.pushObject(this);
        DataItems dataItems = getDataItems();
        // A null container writes no child element, which matches the read side setting null when
        // the element has no content.
        if (dataItems != null) {
            ((IMarshallable) dataItems).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException
    {
        // The class name is passed along with the binding index so the context can resolve the
        // marshaller for this type.
        ctx.getMarshaller(10,
                "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl.CmdbMethodQualifierImpl")
                .marshal(this, ctx);
    }

    /**
     * Must match the index used in marshal and unmarshal, or lookups would reach a different
     * binding.
     */
    public int JiBX_getIndex()
    {
        return 10;
    }
}
