/*
 * Maps a CmdbEnumImpl to and from an <Enum> element for the JiBX binding runtime, passing
 * attributes and body to binding methods on the enum class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbEnumImpl_access implements
		IUnmarshaller, IMarshaller {

	// IUnmarshaller

	public final Object unmarshal(Object cmdbEnumImpl,
			IUnmarshallingContext ctx) throws JiBXException {

		// A null target makes the unmarshaller create the enum through its static binding factory
		// before parsing.
		if (cmdbEnumImpl == null) {
			cmdbEnumImpl = CmdbEnumImpl.JiBX_static_content_packages_binding_newinstance_7_0((UnmarshallingContext)ctx);
		}
		// The order is fixed: find <Enum>, read its attributes, step past the start tag, read the
		// content, then consume the end tag.
		CmdbEnumImpl cmdbEnumImplnew = (CmdbEnumImpl)cmdbEnumImpl;
		((UnmarshallingContext)ctx).parseToStartTag (null, "Enum");


        (cmdbEnumImplnew).JiBX_static_content_packages_binding_unmarshalAttr_7_0((UnmarshallingContext)ctx);


        ((UnmarshallingContext)ctx).parsePastStartTag(null, "Enum");


        (cmdbEnumImplnew).JiBX_static_content_packages_binding_unmarshal_7_0((UnmarshallingContext)ctx);

		((UnmarshallingContext)ctx).parsePastEndTag(null, "Enum");
		return cmdbEnumImplnew;

	}

	public final boolean isPresent(IUnmarshallingContext ctx)
			throws JiBXException {
		return ctx.isAt(null, "Enum");
	}

	// IMarshaller

	public final boolean isExtension(int index) {
		// Returns false for every index, so this marshaller reports itself as extending no other
		// mapping.
		return false;
	}

	public final void marshal(Object obj, IMarshallingContext ctx)
			throws JiBXException {

		CmdbEnumImpl cmdbEnumImplxxx = (CmdbEnumImpl)obj;
		MarshallingContext mctx = (MarshallingContext)ctx;

		// startTagAttributes opens the element with namespace index 0 and leaves it open for the
		// attributes written next.
		mctx = mctx.startTagAttributes (0, "Enum");
        (cmdbEnumImplxxx).JiBX_static_content_packages_binding_marshalAttr_7_0((MarshallingContext)ctx);

		mctx = mctx.closeStartContent();


		(cmdbEnumImplxxx).JiBX_static_content_packages_binding_marshal_7_0((MarshallingContext)ctx);
		mctx.endTag (0, "Enum");
	}
}
