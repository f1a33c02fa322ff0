/*
 * Reads and writes a CmdbObjectMemento as an XML element named CmdbObject for the JiBX runtime.
 * Unmarshalling creates a memento when none is supplied, moves past the start tag, lets the
 * memento read its own content, then moves past the end tag. Marshalling opens the element, lets
 * the memento write its content and closes the element.
 */
package com.melsaro.topaz.cmdb.shared.model.object.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbObjectMemento_access
 implements IUnmarshaller, IMarshaller
{
    //
    // Generated object unmarshalling method
    //
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        // True when the reader is positioned at a CmdbObject element with no namespace.
        return ictx.isAt(null, "CmdbObject");
    }
    
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
     throws JiBXException {
        
        if(obj == null) {
            // Used only when the caller passes no object to fill.
            obj = CmdbObjectMemento.JiBX_static_content_packages_binding_newinstance_1_0((UnmarshallingContext)ictx);
        }
        CmdbObjectMemento value = (CmdbObjectMemento)obj;
        
        ((UnmarshallingContext)ictx).parsePastStartTag(null, "CmdbObject");
        // Runs between the two tag steps so that the memento reads only the element's content.
        value.JiBX_static_content_packages_binding_unmarshal_1_0((UnmarshallingContext)ictx);
        ((UnmarshallingContext)ictx).parsePastEndTag(null, "CmdbObject");
        
        return value;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx)
     throws JiBXException {
        
        CmdbObjectMemento value = (CmdbObjectMemento)obj;   
        
        // The start tag uses namespace index 0, and the same index closes the element below.
        MarshallingContext mctx = ((MarshallingContext) ictx)
         .startTag(0, "CmdbObject");
        
        value.JiBX_static_content_packages_binding_marshal_1_0((MarshallingContext)ictx);
        
        mctx.endTag(0, "CmdbObject");
    }
    
    public final boolean isExtension(int index) {
        // No extension handling applies, so this always answers false.
        return false;
    }
}
