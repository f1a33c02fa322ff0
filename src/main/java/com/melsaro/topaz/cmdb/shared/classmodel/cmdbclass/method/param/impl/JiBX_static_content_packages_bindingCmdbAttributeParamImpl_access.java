/*
 * Reads and writes a CmdbAttributeParamImpl as an Attribute-Param element with no content.
 * Unmarshalling fills a given object, or a new one when none is given. Only the name attribute
 * carries data, so the element is written as an empty tag and read by skipping from its start tag
 * to its end tag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbAttributeParamImpl_access
    implements IUnmarshaller, IMarshaller
{
    
    
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "Attribute-Param");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        
        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        CmdbAttributeParamImpl inst = null;
        if (obj == null) {
            inst = (CmdbAttributeParamImpl)CmdbAttributeParamImpl.
                JiBX_static_content_packages_binding_newinstance_1_0(ctx);
        } else {
            inst = (CmdbAttributeParamImpl)obj;
        }
        // The parser must stop on the start tag so the name attribute can be read. An empty name
        // fails in setAttributeName with IllegalArgumentException.
        ctx.parseToStartTag(null, "Attribute-Param");
        inst.JiBX_static_content_packages_binding_unmarshalAttr_1_0(ctx);
        ctx.parsePastStartTag(null, "Attribute-Param");
        // Reads no child content; the element is expected to close right after its start tag.
        ctx.parsePastEndTag(null, "Attribute-Param");
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        
        CmdbAttributeParamImpl inst = (CmdbAttributeParamImpl)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        MarshallingContext tagCtx = ctx.startTagAttributes(0, "Attribute-Param");
        inst.JiBX_static_content_packages_binding_marshalAttr_1_0(ctx);
        // Writes the start tag as a self-closing empty element, so this must come after the name
        // attribute is written.
        tagCtx.closeStartEmpty();
    }
    
    public final boolean isExtension(int index) {
        return false;
    }
}
