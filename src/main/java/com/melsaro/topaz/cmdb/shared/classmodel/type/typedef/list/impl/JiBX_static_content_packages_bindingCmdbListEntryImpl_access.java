/*
 * Reads and writes a CmdbListEntryImpl as a List-Entry element for JiBX. Unmarshalling consumes
 * the start tag, lets the entry read its Value child, then consumes the end tag. Marshalling
 * writes the tag pair around the entry's content. Neither direction reads or writes attributes on
 * List-Entry.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbListEntryImpl_access implements IUnmarshaller, IMarshaller
{

    /**
     * True when the parser is positioned at a List-Entry start tag, so callers can test before
     * unmarshalling.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "List-Entry");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        // Creates a new entry only when JiBX passes no existing object to fill.
        if (obj == null) {
            obj = CmdbListEntryImpl.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext) ictx);
        }
        CmdbListEntryImpl objx = (CmdbListEntryImpl) obj;
        UnmarshallingContext ctx = (UnmarshallingContext) ictx;
        ctx.parsePastStartTag(null, "List-Entry");
        objx.JiBX_static_content_packages_binding_unmarshal_2_0(ctx);
        ctx.parsePastEndTag(null, "List-Entry");
        return obj;
    }

    public final boolean isExtension(int mode) {
        return false;
    }

    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        CmdbListEntryImpl objx = (CmdbListEntryImpl) obj;
        MarshallingContext ctx = (MarshallingContext) ictx;
        ctx = ctx.startTag(0, "List-Entry");
        objx.JiBX_static_content_packages_binding_marshal_2_0(ctx);
        ctx.endTag(0, "List-Entry");
    }
}
