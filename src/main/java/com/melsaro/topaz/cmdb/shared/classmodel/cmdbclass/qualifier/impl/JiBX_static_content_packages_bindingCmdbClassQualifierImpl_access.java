/*
 * JiBX marshaller and unmarshaller for the Class-Qualifier element with no namespace, driving the
 * attribute and content hooks of CmdbClassQualifierImpl in a fixed order. Reading moves to the
 * start tag, reads attributes, steps past the start tag, reads content and steps past the end tag.
 * Writing opens the start tag, writes attributes, closes the start tag, writes content and closes
 * the element.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbClassQualifierImpl_access implements IUnmarshaller, IMarshaller
{
    
    public final boolean isExtension(int type) {
        return false;
    }
    
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return ictx.isAt(null, "Class-Qualifier");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        CmdbClassQualifierImpl inst;
        // A null target creates a fresh instance; otherwise the given object is filled in place
        // and must be a CmdbClassQualifierImpl.
        if (obj == null) {
            inst = CmdbClassQualifierImpl.JiBX_static_content_packages_binding_newinstance_4_0((UnmarshallingContext)ictx);
        } else {
            inst = (CmdbClassQualifierImpl)obj;
        }
        ((UnmarshallingContext)ictx).parseToStartTag(null, "Class-Qualifier");
        inst.JiBX_static_content_packages_binding_unmarshalAttr_4_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastStartTag(null, "Class-Qualifier");
        inst.JiBX_static_content_packages_binding_unmarshal_4_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastEndTag(null, "Class-Qualifier");
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        CmdbClassQualifierImpl inst;
        inst = (CmdbClassQualifierImpl)obj;
        MarshallingContext mctx = ((MarshallingContext)ictx).startTagAttributes(0, "Class-Qualifier");
        
        inst.JiBX_static_content_packages_binding_marshalAttr_4_0((MarshallingContext)ictx);
        // Attributes can only be written before closeStartContent, which is why the attribute hook
        // runs first.
        mctx = mctx.closeStartContent();
        inst.JiBX_static_content_packages_binding_marshal_4_0((MarshallingContext)ictx);
        mctx.endTag(0, "Class-Qualifier");
    }
}
