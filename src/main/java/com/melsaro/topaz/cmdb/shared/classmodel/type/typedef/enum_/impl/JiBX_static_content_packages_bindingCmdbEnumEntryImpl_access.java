/*
 * Reads and writes one enum entry as an <Enum-Entry> XML element for the JiBX binding runtime. The
 * element's attributes and content are handled by binding methods on CmdbEnumEntryImpl.
 * Unmarshalling and marshalling follow the same sequence: start tag, attributes, content, end tag.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingCmdbEnumEntryImpl_access implements
		IUnmarshaller, IMarshaller {

	// IUnmarshaller

	public final Object unmarshal(Object cmdbEnumEntryImpl,
			IUnmarshallingContext ctx) throws JiBXException {

		// With no object supplied, a new CmdbEnumEntryImpl is obtained from its static binding
		// factory; otherwise the given object is filled in place.
		if (cmdbEnumEntryImpl == null) {
			cmdbEnumEntryImpl = CmdbEnumEntryImpl.JiBX_static_content_packages_binding_newinstance_2_0((UnmarshallingContext)ctx);
		}
		// Attributes are read while the parser sits on the start tag, before parsePastStartTag
		// moves into the content.
		CmdbEnumEntryImpl cmdbEnumEntryImplnew = (CmdbEnumEntryImpl)cmdbEnumEntryImpl;
		((UnmarshallingContext)ctx).parseToStartTag (null, "Enum-Entry");


        (cmdbEnumEntryImplnew).JiBX_static_content_packages_binding_unmarshalAttr_2_0((UnmarshallingContext)ctx);


        ((UnmarshallingContext)ctx).parsePastStartTag(null, "Enum-Entry");


        (cmdbEnumEntryImplnew).JiBX_static_content_packages_binding_unmarshal_2_0((UnmarshallingContext)ctx);

		((UnmarshallingContext)ctx).parsePastEndTag(null, "Enum-Entry");
		return cmdbEnumEntryImplnew;

	}

	public final boolean isPresent(IUnmarshallingContext ctx)
			throws JiBXException {
		return ctx.isAt(null, "Enum-Entry");
	}

	// IMarshaller

	public final boolean isExtension(int index) {
		return false;
	}

	public final void marshal(Object obj, IMarshallingContext ctx)
			throws JiBXException {

		CmdbEnumEntryImpl cmdbEnumEntryImplxxx = (CmdbEnumEntryImpl)obj;
		MarshallingContext mctx = (MarshallingContext)ctx;

		mctx = mctx.startTagAttributes (0, "Enum-Entry");
        (cmdbEnumEntryImplxxx).JiBX_static_content_packages_binding_marshalAttr_2_0((MarshallingContext)ctx);

		// closeStartContent comes after the attributes, since no attribute can be written once the
		// start tag is closed.
		mctx = mctx.closeStartContent();


		(cmdbEnumEntryImplxxx).JiBX_static_content_packages_binding_marshal_2_0((MarshallingContext)ctx);
		mctx.endTag (0, "Enum-Entry");
	}
}
