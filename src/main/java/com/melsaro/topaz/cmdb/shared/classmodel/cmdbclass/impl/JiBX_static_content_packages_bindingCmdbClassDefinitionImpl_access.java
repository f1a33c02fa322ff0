/*
 * Reads and writes a CmdbClassDefinitionImpl as a Class element for the JiBX runtime. Both
 * directions run the same steps in order: open the element, handle its attributes, handle its
 * content, then close the element. The attribute and content work is delegated to methods on the
 * definition itself.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbClassDefinitionImpl_access implements IUnmarshaller,IMarshaller
{

    /**
     * No extension mapping is reported, whatever index is asked.
     */
    public final boolean isExtension(int index) {
        return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx)
        throws JiBXException {

        // Tests for a Class start tag with a null namespace at the current parse position.
        return ctx.isAt(null, "Class");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
        throws JiBXException {

        UnmarshallingContext ctx = (UnmarshallingContext)ictx;
        CmdbClassDefinitionImpl inst;
        // A null target means a fresh definition comes from the definition class's own factory
        // method; otherwise the given object is filled in place.
        if (obj == null) {
            inst = CmdbClassDefinitionImpl.JiBX_static_content_packages_binding_newinstance_4_0(ctx);
        } else {
            inst = (CmdbClassDefinitionImpl)obj;
        }

        // Attributes must be read while the parser is still on the start tag, before
        // parsePastStartTag moves into the content.
        ctx.parseToStartTag(null, "Class");
 inst.JiBX_static_content_packages_binding_unmarshalAttr_4_0(ctx);
  ctx.parsePastStartTag(null, "Class");
  inst.JiBX_static_content_packages_binding_unmarshal_4_0(ctx);
  ctx.parsePastEndTag(null,"Class");

        return inst;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
        throws JiBXException {

        CmdbClassDefinitionImpl inst = (CmdbClassDefinitionImpl)obj;
        MarshallingContext mctx = (MarshallingContext)ctx;

        // Attributes are written before closeStartContent ends the start tag, mirroring the read
        // order.
        mctx.startTagAttributes(0, "Class");
 inst.JiBX_static_content_packages_binding_marshalAttr_4_0(mctx);
  mctx.closeStartContent();
 inst.JiBX_static_content_packages_binding_marshal_4_0(mctx);
  mctx.endTag(0,"Class");
    }
}
