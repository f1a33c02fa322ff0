/*
 * Reads and writes a CmdbParamsImpl as a Params element with no attributes. Unmarshalling fills a
 * given container, or a new one when none is given, with one item per child element. Marshalling
 * wraps the items, which each write their own element, between the Params start and end tags.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbParamsImpl_access
    implements IUnmarshaller, IMarshaller
{
    
    
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "Params");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        CmdbParamsImpl inst = null;
        if (obj == null) {
            inst = (CmdbParamsImpl)CmdbParamsImpl.
                JiBX_static_content_packages_binding_newinstance_2_0(ctx);
        } else {
            inst = (CmdbParamsImpl)obj;
        }
        // Params has no attributes, so the parser moves straight past the start tag into the child
        // elements.
        ctx.parsePastStartTag(null, "Params");
        inst.JiBX_static_content_packages_binding_unmarshal_2_0(ctx);
        ctx.parsePastEndTag(null, "Params");
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        
        CmdbParamsImpl inst = (CmdbParamsImpl)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        // startTag writes a complete start tag with no attributes, so the items can be written
        // right after it.
        MarshallingContext tagCtx = ctx.startTag(0, "Params");
        inst.JiBX_static_content_packages_binding_marshal_2_0(ctx);
        tagCtx.endTag(0, "Params");
    }
    
    public final boolean isExtension(int index) {
        return false;
    }
}
