/*
 * Reads and writes the Class-Model element wrapping a class model definition for JiBX. It checks
 * for, consumes and emits the surrounding tags and hands the body to the definition's own binding
 * methods.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 *
 * A simple access for the unmarshalling and marshalling of CmdbClassModelDefinitionImpl which
 * is private implementation of CmdbClassModelDefinition.
 *
 */
public class JiBX_static_content_packages_bindingCmdbClassModelDefinitionImpl_access implements IUnmarshaller, IMarshaller {

    /**
     * True only when the parser is positioned at a Class-Model element.
     */
    public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
        return ctx.isAt(null, "Class-Model");
    }

    /**
     * Reuses obj when one is supplied, otherwise creates an empty definition. It then consumes the
     * Class-Model start tag, fills the definition from the body, consumes the end tag and returns
     * the instance. A non-null obj of another type raises ClassCastException.
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
        CmdbClassModelDefinitionImpl inst;
        if(obj == null) {
        	inst = (CmdbClassModelDefinitionImpl)CmdbClassModelDefinitionImpl.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext)ctx);
        } else {
            inst = (CmdbClassModelDefinitionImpl)obj;
        }
        ((UnmarshallingContext)ctx).parsePastStartTag(null, "Class-Model");
        inst.JiBX_static_content_packages_binding_unmarshal_2_0((UnmarshallingContext)ctx);
        ((UnmarshallingContext)ctx).parsePastEndTag(null, "Class-Model");
        return inst;
    }

    /**
     * Opens Class-Model, lets the definition write its three sections, then closes the element
     * through the context that startTag returned.
     */
    public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
        CmdbClassModelDefinitionImpl inst = (CmdbClassModelDefinitionImpl)obj;
        MarshallingContext mCtx0 = ((MarshallingContext)ctx).startTag(0, "Class-Model");
        inst.JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext)ctx);
        mCtx0.endTag(0, "Class-Model");
    }

    public final boolean isExtension(int index) {
        return false;
    }
}
