/*
 * Reads and writes a CmdbAtomicValue as an element named Value for the JiBX runtime. isPresent
 * reports whether the parser is on a Value tag in no namespace. unmarshal fills a given instance,
 * or one made by CmdbAtomicValue's factory method, in this order: it consumes the start tag, lets
 * the instance read the content, then consumes the end tag. marshal writes Value tags around the
 * instance's own marshal method, and isExtension always returns false.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbAtomicValue_access implements IUnmarshaller,IMarshaller
{

    /*
     * Access to unmarshal and marshal bean instances for 'CmdbAtomicValue' element.
     */

    // required method from IUnmarshaller interface, checks for required element name
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
    return (ictx.isAt(null, "Value"));
    }

    // required unmarshalling method from IUnmarshaller interface
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
    UnmarshallingContext ctx = (UnmarshallingContext)ictx;
    com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue inst;


    // A null obj means there is no instance to reuse. A non-null obj must be a CmdbAtomicValue, or
    // the cast throws ClassCastException.
    if (obj == null) {
        // * create new instance for unmarshalling
        inst = ((com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue)
            com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue.
            JiBX_static_content_packages_binding_newinstance_1_0(ctx));
        
    } else {
        inst = (com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue)obj;
    }

    // The instance's unmarshal method runs between these two calls, so it sees only the element's
    // content, and the parser must then be at the matching end tag.
    ctx.parsePastStartTag(null, "Value");
    inst.JiBX_static_content_packages_binding_unmarshal_1_0(ctx);
    ctx.parsePastEndTag(null, "Value");
    return inst;
    }

    // required marshalling method from IMarshaller interface
    public final void marshal(Object obj, IMarshallingContext ictx)
        throws JiBXException {
    MarshallingContext ctx = (MarshallingContext)ictx;
    com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue inst = (com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue)obj;


    // Namespace index 0 is the no-namespace entry, matching the null namespace used when reading.
    ctx.startTag(0, "Value");
    inst.JiBX_static_content_packages_binding_marshal_1_0(ctx);
    ctx.endTag(0, "Value");
    }

    public final boolean isExtension(int index)
    {
    return false;
    }
}
