/*
 * Reads and writes one CmdbAttributeQualifierImpl with the JiBX runtime, in steps that follow the
 * XML element. unmarshal moves to the Attribute-Qualifier start tag and lets the instance read its
 * attributes. It then steps past the start tag, lets the instance read the content, and steps past
 * the end tag. marshal mirrors this with startTagAttributes, the attribute writer,
 * closeStartContent, the content writer and endTag. Attributes must be handled while the start tag
 * is still open, so those steps cannot swap places.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Reads and writes a CmdbAttributeQualifierImpl as a Attribute-Qualifier element with a name attribute and
 * optional data items inside.
 */
public class JiBX_static_content_packages_bindingCmdbAttributeQualifierImpl_access implements IUnmarshaller, IMarshaller
{
    
    public final boolean isExtension(int type) {
        return false;
    }
    
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        // True only when the parser stands at an Attribute-Qualifier start tag with no namespace.
        return ictx.isAt(null, "Attribute-Qualifier");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        CmdbAttributeQualifierImpl inst;
        // A null target creates a new instance; otherwise the given object is filled in place and
        // must be a CmdbAttributeQualifierImpl.
        if (obj == null) {
            inst = CmdbAttributeQualifierImpl.JiBX_static_content_packages_binding_newinstance_4_0((UnmarshallingContext)ictx);
        } else {
            inst = (CmdbAttributeQualifierImpl)obj;
        }
        ((UnmarshallingContext)ictx).parseToStartTag(null, "Attribute-Qualifier");
        inst.JiBX_static_content_packages_binding_unmarshalAttr_4_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastStartTag(null, "Attribute-Qualifier");
        inst.JiBX_static_content_packages_binding_unmarshal_4_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastEndTag(null, "Attribute-Qualifier");
        return inst;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        CmdbAttributeQualifierImpl inst;
        inst = (CmdbAttributeQualifierImpl)obj;
        // Namespace index 0 is used here and in endTag below, so the opening and closing tags
        // match.
        MarshallingContext mctx = ((MarshallingContext)ictx).startTagAttributes(0, "Attribute-Qualifier");
        
        inst.JiBX_static_content_packages_binding_marshalAttr_4_0((MarshallingContext)ictx);
        mctx = mctx.closeStartContent();
        inst.JiBX_static_content_packages_binding_marshal_4_0((MarshallingContext)ictx);
        mctx.endTag(0, "Attribute-Qualifier");
    }
}
