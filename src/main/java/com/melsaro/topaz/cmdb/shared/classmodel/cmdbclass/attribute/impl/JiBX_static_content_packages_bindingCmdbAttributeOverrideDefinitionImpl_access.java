/*
 * Maps CmdbAttributeOverrideDefinitionImpl to and from the "Attribute-Override" XML element
 * through the JiBX runtime, with no namespace. Reading and writing each handle the element's
 * attributes first and its content second, mirroring how the tag is laid out.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbAttributeOverrideDefinitionImpl_access implements IUnmarshaller, IMarshaller {

  public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
    return ctx.isAt(null, "Attribute-Override");
  }

  public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
    UnmarshallingContext ctx = (UnmarshallingContext) ictx;
    CmdbAttributeOverrideDefinitionImpl instance;
    // Fills in the object the caller passes when there is one, and only builds a new instance when
    // it is null.
    if (obj == null) instance = CmdbAttributeOverrideDefinitionImpl.JiBX_static_content_packages_binding_newinstance_3_0(ctx);
    else instance = (CmdbAttributeOverrideDefinitionImpl) obj;
    ctx.parseToStartTag(null, "Attribute-Override");
    instance.JiBX_static_content_packages_binding_unmarshalAttr_3_0(ctx);
    ctx.parsePastStartTag(null, "Attribute-Override");
    // Content is read only after the start tag has been passed, and the end tag is consumed last,
    // so the parser ends up just after this element.
    instance.JiBX_static_content_packages_binding_unmarshal_3_0(ctx);
    ctx.parsePastEndTag(null, "Attribute-Override");
    return instance;
  }

  public final void marshal(Object obj, IMarshallingContext mctx) throws JiBXException {
    MarshallingContext ctx = (MarshallingContext) mctx;
    CmdbAttributeOverrideDefinitionImpl instance = (CmdbAttributeOverrideDefinitionImpl) obj;
    ctx.startTagAttributes(0, "Attribute-Override");
    instance.JiBX_static_content_packages_binding_marshalAttr_3_0(ctx);
    ctx.closeStartContent();
    instance.JiBX_static_content_packages_binding_marshal_3_0(ctx);
    ctx.endTag(0, "Attribute-Override");
  }

  public final boolean isExtension(int index) {
    return false;
  }

}
