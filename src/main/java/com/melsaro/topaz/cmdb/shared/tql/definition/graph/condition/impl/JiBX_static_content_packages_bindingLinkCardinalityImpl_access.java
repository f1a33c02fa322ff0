/*
 * Reads and writes a LinkCardinalityImpl as a cardinality-simple-expression XML element with no
 * namespace, wrapping the object's own content methods in start and end tag handling.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingLinkCardinalityImpl_access
	implements IUnmarshaller, IMarshaller {
    public final boolean isExtension(int arg0) {
	return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx)
	    throws JiBXException {
	return ctx.isAt(null, "cardinality-simple-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
	    throws JiBXException {
	if (obj == null) {
	    // The factory uses the private no-argument constructor, so unlike the three-argument
	    // constructor nothing checks that top is at least low; isValid can test this after
	    // reading.
	    obj = LinkCardinalityImpl.JiBX_static_content_packages_binding_newinstance_3_0(
		    (UnmarshallingContext) ctx);
	}
	LinkCardinalityImpl _obj = (LinkCardinalityImpl) obj;
	UnmarshallingContext _ictx = (UnmarshallingContext) ctx;
	_ictx.parsePastStartTag(null, "cardinality-simple-expression");
	// Reads the link id element, then low-limit and then top-limit, in that fixed order.
	_obj.JiBX_static_content_packages_binding_unmarshal_3_0(_ictx);
	_ictx.parsePastEndTag(null, "cardinality-simple-expression");
	return _obj;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
	    throws JiBXException {
	LinkCardinalityImpl _obj = (LinkCardinalityImpl) obj;
	MarshallingContext _ictx = (MarshallingContext) ctx;
	_ictx = _ictx.startTag(0,
		"cardinality-simple-expression");
	// Writes the same three children in the same order, so the output can be read back by
	// unmarshal.
	_obj.JiBX_static_content_packages_binding_marshal_3_0(_ictx);
	_ictx.endTag(0,
		"cardinality-simple-expression");
    }
}
