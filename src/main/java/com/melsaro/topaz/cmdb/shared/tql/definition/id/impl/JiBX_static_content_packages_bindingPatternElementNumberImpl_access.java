package com.melsaro.topaz.cmdb.shared.tql.definition.id.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * JiBX access class for the PatternElementNumberImpl mapping.
 */
public class JiBX_static_content_packages_bindingPatternElementNumberImpl_access implements IUnmarshaller, IMarshaller
{

	/**
	 * True when the reader is at a link-element-id start tag with no namespace.
	 */
	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException
	{
		// check expected open tag
		return ctx.isAt(null, "link-element-id");
	}

	// typed unmarshalling method
	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException
	{
		// An object passed in is filled in place; only a null obj gets a new instance.
		PatternElementNumberImpl inst;
		// initialize mapped object
		if (obj == null)
		{
			inst = PatternElementNumberImpl.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext) ctx);
		}
		else
		{
			inst = (PatternElementNumberImpl) obj;
		}
		((UnmarshallingContext) ctx).parsePastStartTag(null, "link-element-id");
		// unmarshal mapped class content
		inst.JiBX_static_content_packages_binding_unmarshal_2_0((UnmarshallingContext) ctx);
		((UnmarshallingContext) ctx).parsePastEndTag(null, "link-element-id");

		return inst;
	}

	// typed marshalling method
	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException
	{
		// Writes the number as element text, so element 7 becomes
		// <link-element-id>7</link-element-id>.
		PatternElementNumberImpl inst = (PatternElementNumberImpl) obj;
		// handle start tag for object
		MarshallingContext mctx = ((MarshallingContext) ctx).startTag(0, "link-element-id");
		// marshal mapped object content
		inst.JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext) ctx);
		// end tag for mapped object
		mctx.endTag(0, "link-element-id");
	}

	// extension mapping method
	public final boolean isExtension(int index)
	{
		// This mapping has no extensions at any index.
		return false;
	}
}
