/*
 * Reads and writes a PropertyConditionImpl as a property-simple-expression XML element that,
 * unlike the sibling bindings, carries attributes as well as child content. Attribute and content
 * handling are split into separate object methods, and the tag calls here must keep the order that
 * lets attributes be read or written while the start tag is still open.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph.condition.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingPropertyConditionImpl_access
	implements IUnmarshaller, IMarshaller {
    public final boolean isExtension(int arg0) {
	return false;
    }

    public final boolean isPresent(IUnmarshallingContext ctx)
	    throws JiBXException {
	return ctx.isAt(null, "property-simple-expression");
    }

    public final Object unmarshal(Object obj, IUnmarshallingContext ctx)
	    throws JiBXException {
	if (obj == null) {
	    obj = PropertyConditionImpl.JiBX_static_content_packages_binding_newinstance_3_0((UnmarshallingContext) ctx);
	}
	PropertyConditionImpl _obj = (PropertyConditionImpl) obj;
	UnmarshallingContext _ictx = (UnmarshallingContext) ctx;
	// parseToStartTag stops at the start tag without consuming it, so the attributes can be read
	// before parsePastStartTag moves into the content.
	_ictx.parseToStartTag(null, "property-simple-expression");
	_obj.JiBX_static_content_packages_binding_unmarshalAttr_3_0(_ictx);
	_ictx.parsePastStartTag(null, "property-simple-expression");
	_obj.JiBX_static_content_packages_binding_unmarshal_3_0(_ictx);
	_ictx.parsePastEndTag(null, "property-simple-expression");
	return _obj;
    }

    public final void marshal(Object obj, IMarshallingContext ctx)
	    throws JiBXException {
	PropertyConditionImpl _obj = (PropertyConditionImpl) obj;
	MarshallingContext _ictx = (MarshallingContext) ctx;
	_ictx = _ictx.startTagAttributes(0,
		"property-simple-expression");
	_obj.JiBX_static_content_packages_binding_marshalAttr_3_0(_ictx);
	// Closes the start tag once attributes are written, so every attribute must be written before
	// this call.
	_ictx = _ictx.closeStartContent();
	_obj.JiBX_static_content_packages_binding_marshal_3_0(_ictx);
	_ictx.endTag(0,
		"property-simple-expression");
    }
}
