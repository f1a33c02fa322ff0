/*
 * Reads and writes a CmdbPropertyMemento as an element named CmdbProperty for the JiBX runtime.
 * isPresent reports whether the parser is on a CmdbProperty tag in no namespace. unmarshal reuses
 * a given memento or creates one through the memento's factory method, moves past the start tag,
 * lets the memento read its content, and moves past the end tag. marshal writes the same tags
 * around the memento's own marshal method, and isExtension always returns false.
 */
package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbPropertyMemento_access implements IUnmarshaller,IMarshaller
{

    /*
     * Access to unmarshal and marshal bean instances for 'CmdbPropertyMemento' element.
     */

    // required method from IUnmarshaller interface, checks for required element name
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
    return (ictx.isAt(null, "CmdbProperty"));
    }

    // required unmarshalling method from IUnmarshaller interface
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
    UnmarshallingContext ctx = (UnmarshallingContext)ictx;
    com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento inst;


    // Without an instance to fill, a new memento is created. A supplied object must be a
    // CmdbPropertyMemento, or the cast throws ClassCastException.
    if (obj == null) {
        // * create new instance for unmarshalling
        inst = ((com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento)
            com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento.
            JiBX_static_content_packages_binding_newinstance_1_0(ctx));
        
    } else {
        inst = (com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento)obj;
    }

    // The start tag is consumed before the memento reads its content and the end tag after it, so
    // the memento's method must stop exactly at the end of CmdbProperty.
    ctx.parsePastStartTag(null, "CmdbProperty");
    inst.JiBX_static_content_packages_binding_unmarshal_1_0(ctx);
    ctx.parsePastEndTag(null, "CmdbProperty");
    return inst;
    }

    // required marshalling method from IMarshaller interface
    public final void marshal(Object obj, IMarshallingContext ictx)
        throws JiBXException {
    MarshallingContext ctx = (MarshallingContext)ictx;
    com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento inst = (com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbPropertyMemento)obj;


    // Index 0 writes the tag without a namespace, matching the null namespace checked by isPresent
    // and unmarshal.
    ctx.startTag(0, "CmdbProperty");
    inst.JiBX_static_content_packages_binding_marshal_1_0(ctx);
    ctx.endTag(0, "CmdbProperty");
    }

    public final boolean isExtension(int index)
    {
    return false;
    }
}
