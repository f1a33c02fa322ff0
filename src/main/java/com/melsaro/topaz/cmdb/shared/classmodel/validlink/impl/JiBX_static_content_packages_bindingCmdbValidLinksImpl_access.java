/*
 * Wraps CmdbValidLinksImpl in a Valid-Links element for JiBX. Unmarshalling consumes the
 * Valid-Links start tag, lets the container add each child element through that child's own
 * mapping until the enclosing end tag, then consumes the end tag. Marshalling writes the start
 * tag, marshals each contained item itself, and writes the end tag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbValidLinksImpl_access implements IUnmarshaller, IMarshaller {

	// Implementation of mapping unmarshalling

	public final boolean isPresent(IUnmarshallingContext ctx) throws JiBXException {
		// Matches only the name Valid-Links with no namespace.
		if(ctx.isAt(null, "Valid-Links")) return true;
		return false;
	}

	public final Object unmarshal(Object obj, IUnmarshallingContext ctx) throws JiBXException {
		UnmarshallingContext cl = (UnmarshallingContext)ctx;
		CmdbValidLinksImpl nglobj;
		// A null obj gets a new empty container. A non-null obj is reused and must be a
		// CmdbValidLinksImpl, so items read here are added to whatever it already holds.
		if(obj == null) nglobj = CmdbValidLinksImpl.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext)cl);
		else nglobj = (CmdbValidLinksImpl)obj;
		cl.parsePastStartTag(null, "Valid-Links");
		nglobj.JiBX_static_content_packages_binding_unmarshal_2_0((UnmarshallingContext)cl);
		cl.parsePastEndTag(null, "Valid-Links");
		return nglobj;
	}

	// Implementation of mapping marshalling

	public final void marshal(Object obj, IMarshallingContext ctx) throws JiBXException {
		MarshallingContext bctx = (MarshallingContext)ctx;
		CmdbValidLinksImpl nglobj = (CmdbValidLinksImpl)obj;
		bctx.startTag(0, "Valid-Links");
		nglobj.JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext)bctx);
		bctx.endTag(0, "Valid-Links");
	}

	public final boolean isExtension(int index) {return false;}

}
