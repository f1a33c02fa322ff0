/*
 * Reads and writes a CmdbListImpl as a CmdbList element whose attributes hold the name, type,
 * display name and description, and whose children are List-Entry elements. The order of steps
 * matters: attributes are read while the parser still sits on the start tag, before it is
 * consumed. That way the type is known by the time child entries are converted.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbListImpl_access implements IUnmarshaller, IMarshaller
{

    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "CmdbList");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        if (obj == null) {
            obj = CmdbListImpl.JiBX_static_content_packages_binding_newinstance_7_0((UnmarshallingContext) ictx);
        }
        CmdbListImpl objx = (CmdbListImpl) obj;
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        // Stops at the start tag without consuming it, so its attributes can still be read.
        ctx.parseToStartTag(null, "CmdbList");
        objx.JiBX_static_content_packages_binding_unmarshalAttr_7_0(ctx);
        ctx.parsePastStartTag(null, "CmdbList");
        objx.JiBX_static_content_packages_binding_unmarshal_7_0(ctx);
        ctx.parsePastEndTag(null, "CmdbList");
        return obj;
    }

    public final boolean isExtension(int mode) {
        return false;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        CmdbListImpl objx = (CmdbListImpl) obj;
        MarshallingContext ctx = (MarshallingContext) ictx;
        // Opens the start tag in attribute mode; closeStartContent must follow the attributes
        // before any child is written.
        ctx = ctx.startTagAttributes(0, "CmdbList");
        objx.JiBX_static_content_packages_binding_marshalAttr_7_0(ctx);
        ctx = ctx.closeStartContent();
        objx.JiBX_static_content_packages_binding_marshal_7_0(ctx);
        ctx.endTag(0, "CmdbList");
    }
}
