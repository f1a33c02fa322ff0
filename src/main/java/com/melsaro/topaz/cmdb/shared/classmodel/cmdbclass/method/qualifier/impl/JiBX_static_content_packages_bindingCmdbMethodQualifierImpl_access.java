/*
 * Marshaller and unmarshaller pair for the Method-Qualifier element, calling the hooks on
 * CmdbMethodQualifierImpl in a fixed order. Reading moves to the start tag, reads the name
 * attribute, moves past the start tag, reads the optional data items child, and then moves past
 * the end tag. Writing opens the start tag, writes the attributes, closes the start tag, writes
 * the content and ends the tag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbMethodQualifierImpl_access implements IUnmarshaller, IMarshaller
{


    public final boolean isExtension(int index)
    {
        // Reports no extension mapping for any index.
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
    {
        // Lets callers test whether the current element is a Method-Qualifier in no namespace
        // before unmarshalling.
        return ctx.isAt(null, "Method-Qualifier");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException
    {
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;

        // create a new instance if none was provided
        if (obj == null) {
            obj = CmdbMethodQualifierImpl.JiBX_static_content_packages_binding_newinstance_4_0(ctx);
        }
        CmdbMethodQualifierImpl inst = (CmdbMethodQualifierImpl)obj;

        // do nested elements and/or text as needed to populate instance
        ctx.parseToStartTag(null, "Method-Qualifier");
        // The name attribute is read between parseToStartTag and parsePastStartTag, while the
        // parser still sits on the start tag.
        inst.JiBX_static_content_packages_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Method-Qualifier");

        inst.JiBX_static_content_packages_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Method-Qualifier");

        // return completed instance
        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException
    {
        // Both casts throw ClassCastException for any other object type or context implementation.
        CmdbMethodQualifierImpl inst = (CmdbMethodQualifierImpl)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;

        // begin output of element tags
        MarshallingContext attrCtx = ctx.startTagAttributes(0, "Method-Qualifier");
        // Attributes must be written before closeStartContent; anything written after it becomes
        // element content.
        inst.JiBX_static_content_packages_binding_marshalAttr_4_0(ctx);
        MarshallingContext contentCtx = attrCtx.closeStartContent();

        // trigger callbacks for marshalling
        inst.JiBX_static_content_packages_binding_marshal_4_0(ctx);
        contentCtx.endTag(0, "Method-Qualifier");
    }
}
