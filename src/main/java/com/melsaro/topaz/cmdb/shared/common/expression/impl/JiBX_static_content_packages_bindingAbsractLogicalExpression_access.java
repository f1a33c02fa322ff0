/*
 * Reads and writes an AbsractLogicalExpression as a sub-property-complex-expression XML element,
 * serving as its JiBX marshaller and unmarshaller. Unmarshalling fills the given object or a new
 * empty one: it steps past the start tag, lets the expression read its child elements, and steps
 * past the end tag. Marshalling opens the element, has the expression write its top-level elements
 * in order, and closes it.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingAbsractLogicalExpression_access implements IUnmarshaller, IMarshaller
{

    public final boolean isExtension(int mapping) {
        return false;
    }
    
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return ictx.isAt(null, "sub-property-complex-expression");
    }
    
    public final Object unmarshal(Object old, IUnmarshallingContext ctx) throws JiBXException {
        AbsractLogicalExpression obj = null;
        // An existing object is appended to, since the expression's reader only adds elements.
        if (old == null) {
            obj = AbsractLogicalExpression.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext)ctx);
        } else {
            obj = (AbsractLogicalExpression)old;
        }
        UnmarshallingContext ictx = (UnmarshallingContext)ctx;
        ictx.parsePastStartTag(null, "sub-property-complex-expression");
        // Child elements pass through the expression's building rules, so XML that breaks them
        // raises an exception here.
        obj.JiBX_static_content_packages_binding_unmarshal_2_0(ictx);
        ictx.parsePastEndTag(null, "sub-property-complex-expression");
        return obj;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        AbsractLogicalExpression bean = (AbsractLogicalExpression)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        MarshallingContext ictx_nest = ctx.startTag(0, "sub-property-complex-expression");
        // Nested sub-expressions are written by their own marshal calls.
        bean.JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext)ictx);
        ictx_nest.endTag(0, "sub-property-complex-expression");
    }
    
}
