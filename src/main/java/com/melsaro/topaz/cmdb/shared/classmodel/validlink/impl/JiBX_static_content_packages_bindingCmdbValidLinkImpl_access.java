/*
 * Wraps CmdbValidLinkImpl in a Valid-Link element for JiBX. Unmarshalling consumes the Valid-Link
 * start tag, lets the object read its Class-Ref, End1 and End2 children and build its names, then
 * consumes the end tag. Marshalling writes the start tag, the object's children and the end tag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbValidLinkImpl_access implements IUnmarshaller, IMarshaller {

	// Implementation of mapping unmarshalling

	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
		// Matches only the name Valid-Link with no namespace.
		if(ctx.isAt(null, "Valid-Link")) return true;
		return false;
	}

	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
		UnmarshallingContext cl = (UnmarshallingContext)ctx;
		CmdbValidLinkImpl nglobj;
		// A null obj gets a new empty instance. A non-null obj is reused and must be a
		// CmdbValidLinkImpl, or the cast throws ClassCastException.
		if(obj == null) nglobj = CmdbValidLinkImpl.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext)cl);
		else nglobj = (CmdbValidLinkImpl)obj;
		cl.parsePastStartTag(null, "Valid-Link");
		nglobj.JiBX_static_content_packages_binding_unmarshal_2_0((UnmarshallingContext)cl);
		cl.parsePastEndTag(null, "Valid-Link");
		return nglobj;
	}

	// Implementation of mapping marshalling

	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
		MarshallingContext bctx = (MarshallingContext)ctx;
		CmdbValidLinkImpl nglobj = (CmdbValidLinkImpl)obj;
		bctx.startTag(0, "Valid-Link");
		nglobj.JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext)bctx);
		bctx.endTag(0, "Valid-Link");
	}

	public final boolean isExtension(int index) {return false;}

}
