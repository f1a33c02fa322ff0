package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Static marshaller class. This class marshals or unmarshals a particular bound class. It is
 * created by the binding compiler, and contains optimized code specific to the binding definition
 * for the class. It is not intended for direct use by applications.
 */
public class JiBX_static_content_packages_bindingCmdbAttributeDefinitionImpl_access implements IUnmarshaller, IMarshaller {

  /**
   * Reports a match only when the parser is at an "Attribute" element in no namespace.
   */
  public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
    return ctx.isAt(null, "Attribute");
  }

  public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
    UnmarshallingContext ctx = (UnmarshallingContext) ictx;
    CmdbAttributeDefinitionImpl instance;
    // Without a target object, a new instance is made through the bound class's factory; otherwise
    // the given object is filled in place.
    if (obj == null) instance = CmdbAttributeDefinitionImpl.JiBX_static_content_packages_binding_newinstance_4_0(ctx);
    else instance = (CmdbAttributeDefinitionImpl) obj;
    ctx.parseToStartTag(null, "Attribute");
    // Attributes are read before moving past the start tag, because they belong to that tag; child
    // content is read after it, then the end tag is consumed.
    instance.JiBX_static_content_packages_binding_unmarshalAttr_4_0(ctx);
    ctx.parsePastStartTag(null, "Attribute");
    instance.JiBX_static_content_packages_binding_unmarshal_4_0(ctx);
    ctx.parsePastEndTag(null, "Attribute");
    return instance;
  }

  public final void marshal(Object obj, IMarshallingContext mctx) throws JiBXException {
    MarshallingContext ctx = (MarshallingContext) mctx;
    CmdbAttributeDefinitionImpl instance = (CmdbAttributeDefinitionImpl) obj;
    // Attributes must be written before closeStartContent; once it has run, only child content can
    // follow.
    ctx.startTagAttributes(0, "Attribute");
    instance.JiBX_static_content_packages_binding_marshalAttr_4_0(ctx);
    ctx.closeStartContent();
    instance.JiBX_static_content_packages_binding_marshal_4_0(ctx);
    ctx.endTag(0, "Attribute");
  }

  public final boolean isExtension(int index) {
    return false;
  }

}
