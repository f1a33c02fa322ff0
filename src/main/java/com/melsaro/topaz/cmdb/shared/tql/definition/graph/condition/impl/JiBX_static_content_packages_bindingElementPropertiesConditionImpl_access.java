/*
 * Reads and writes an ElementPropertiesConditionImpl as a property-complex-expression XML element
 * with no namespace. Unmarshal steps past the start tag, lets the object read its expression
 * elements, then steps past the end tag; marshal mirrors this by wrapping the object's own output
 * in start and end tags.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingElementPropertiesConditionImpl_access
	implements IUnmarshaller, IMarshaller {
    public final boolean isExtension(int arg0) {
	return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx)
	    throws JiBXException {
	return ctx.isAt(null, "property-complex-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
	    throws JiBXException {
	// A null target means the caller supplies no object to fill, so a fresh empty condition is
	// created.
	if (obj == null) {
	    obj = ElementPropertiesConditionImpl
		    .JiBX_static_content_packages_binding_newinstance_3_0((UnmarshallingContext) ctx);
	}
	ElementPropertiesConditionImpl _obj =
		(ElementPropertiesConditionImpl) obj;
	UnmarshallingContext _ictx = (UnmarshallingContext) ctx;
	_ictx.parsePastStartTag(null, "property-complex-expression");
	// The object keeps reading child elements until the context reports the end of this element,
	// so the end tag is still pending here.
	_obj.JiBX_static_content_packages_binding_unmarshal_3_0(_ictx);
	_ictx.parsePastEndTag(null, "property-complex-expression");
	return _obj;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
	    throws JiBXException {
	ElementPropertiesConditionImpl _obj =
		(ElementPropertiesConditionImpl) obj;
	MarshallingContext _ictx = (MarshallingContext) ctx;
	_ictx = _ictx.startTag(0,
		"property-complex-expression");
	_obj.JiBX_static_content_packages_binding_marshal_3_0(_ictx);
	_ictx.endTag(0,
		"property-complex-expression");
    }
}
