/*
 * Reads and writes a CmdbSimpleValuesList as an element named Values for the JiBX runtime.
 * isPresent reports whether the parser is on a Values tag in no namespace. unmarshal reuses a
 * given list or creates an empty one through its factory method, consumes the start tag, lets the
 * list read its children, and consumes the end tag. marshal writes Values tags around the list's
 * own marshal method, and isExtension always returns false.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbSimpleValuesList_access implements IUnmarshaller,IMarshaller
{

    /*
     * Access to unmarshal and marshal bean instances for 'CmdbSimpleValuesList' element.
     */

    // required method from IUnmarshaller interface, checks for required element name
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
    return (ictx.isAt(null, "Values"));
    }

    // required unmarshalling method from IUnmarshaller interface
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
    UnmarshallingContext ctx = (UnmarshallingContext)ictx;
    com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList inst;


    // Without an existing object, the list's factory creates one whose values list is still null.
    // A supplied object must be a CmdbSimpleValuesList.
    if (obj == null) {
        // * create new instance for unmarshalling
        inst = ((com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList)
            com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList.
            JiBX_static_content_packages_binding_newinstance_1_0(ctx));
        
    } else {
        inst = (com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList)obj;
    }

    // The list's unmarshal method reads child elements until the end of Values, so the parser is
    // at the end tag when parsePastEndTag runs. A Values element with no children leaves the
    // list's values null.
    ctx.parsePastStartTag(null, "Values");
    inst.JiBX_static_content_packages_binding_unmarshal_1_0(ctx);
    ctx.parsePastEndTag(null, "Values");
    return inst;
    }

    // required marshalling method from IMarshaller interface
    public final void marshal(Object obj, IMarshallingContext ictx)
        throws JiBXException {
    MarshallingContext ctx = (MarshallingContext)ictx;
    com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList inst = (com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbSimpleValuesList)obj;


    // Index 0 is the no-namespace entry. An empty list writes a Values element with no children.
    ctx.startTag(0, "Values");
    inst.JiBX_static_content_packages_binding_marshal_1_0(ctx);
    ctx.endTag(0, "Values");
    }

    public final boolean isExtension(int index)
    {
    return false;
    }

}
