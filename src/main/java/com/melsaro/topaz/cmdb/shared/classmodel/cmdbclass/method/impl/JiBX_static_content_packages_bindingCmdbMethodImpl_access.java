/*
 * Reads and writes a CmdbMethodImpl as a Method element for the JiBX runtime. Unmarshalling fills
 * a given object, or a new one when none is given, in three steps: attributes, then child content,
 * then the end tag. Marshalling writes the same three parts in the same order. The object itself
 * reads and writes the fields, through its numbered binding methods; this class only drives the
 * element structure around them.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbMethodImpl_access
    implements IUnmarshaller, IMarshaller
{
    
    
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "Method");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        CmdbMethodImpl inst = null;
        if (obj == null) {
            inst = (CmdbMethodImpl)CmdbMethodImpl.
                JiBX_static_content_packages_binding_newinstance_4_0(ctx);
        } else {
            inst = (CmdbMethodImpl)obj;
        }
        // The parser must stop on the start tag for the attributes to be readable; moving past it
        // first would lose them.
        ctx.parseToStartTag(null, "Method");
        inst.JiBX_static_content_packages_binding_unmarshalAttr_4_0(ctx);
        ctx.parsePastStartTag(null, "Method");
        inst.JiBX_static_content_packages_binding_unmarshal_4_0(ctx);
        ctx.parsePastEndTag(null, "Method");
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        
        CmdbMethodImpl inst = (CmdbMethodImpl)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        // Opens the start tag, with no namespace, and leaves it open so that attributes can still
        // be written into it.
        MarshallingContext tagCtx = ctx.startTagAttributes(0, "Method");
        inst.JiBX_static_content_packages_binding_marshalAttr_4_0(ctx);
        // Attributes must all be written before this call, because it closes the start tag so that
        // child content can follow.
        MarshallingContext contentCtx = tagCtx.closeStartContent();
        inst.JiBX_static_content_packages_binding_marshal_4_0(ctx);
        contentCtx.endTag(0, "Method");
    }
    
    public final boolean isExtension(int index) {
        return false;
    }
}
