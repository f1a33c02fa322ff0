/*
 * Reads and writes a LogicalOperator as a logical-operator XML element whose text is the operator
 * name, serving as its JiBX marshaller and unmarshaller. unmarshal fills the given operator or a
 * new empty one: it steps past the start tag, lets the operator parse its own text, and steps past
 * the end tag. marshal opens the element, has the operator write its name, and closes it.
 */
package com.melsaro.topaz.cmdb.shared.common.expression;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingLogicalOperator_access implements IUnmarshaller, IMarshaller
{

    public final boolean isExtension(int mapping) {
        return false;
    }
    
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        // The element is recognised by its local name alone, with no namespace.
        return ictx.isAt(null, "logical-operator");
    }
    
    public final Object unmarshal(Object old, IUnmarshallingContext ctx) throws JiBXException {
        LogicalOperator obj = null;
        // A new operator holds no value until its text is parsed, and unknown text makes
        // fromString throw.
        if (old == null) {
            obj = LogicalOperator.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext)ctx);
        } else {
            obj = (LogicalOperator)old;
        }
        UnmarshallingContext ictx = (UnmarshallingContext)ctx;
        ictx.parsePastStartTag(null, "logical-operator");
        obj.JiBX_static_content_packages_binding_unmarshal_2_0(ictx);
        ictx.parsePastEndTag(null, "logical-operator");
        return obj;
    }
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        LogicalOperator bean = (LogicalOperator)obj;
        MarshallingContext ctx = (MarshallingContext)ictx;
        MarshallingContext ictx_nest = ctx.startTag(0, "logical-operator");
        bean.JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext)ictx);
        ictx_nest.endTag(0, "logical-operator");
    }
    
}
