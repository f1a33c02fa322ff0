/*
 * Read only attribute qualifier that JiBX can write to and read from XML. Marshalling writes the
 * name as an attribute, then the data items element if there is one. Unmarshalling reads the name
 * attribute and, unless the element ends there, one data items element. The public marshal and
 * unmarshal delegate to the binding's marshaller and unmarshaller for this class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.qualifier.impl.AbstractClassModelQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbAttributeQualifierImpl 
	extends AbstractClassModelQualifier 
	implements CmdbAttributeQualifier, IUnmarshallable, IMarshallable {

	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	/**
	 * No-argument constructor, used by the newinstance method so unmarshalling can create an empty
	 * qualifier and then fill it.
	 */
	CmdbAttributeQualifierImpl() {
		super();
	}

	public CmdbAttributeQualifierImpl(String name) {
		super(name);
	}

	public CmdbAttributeQualifierImpl(CmdbAttributeQualifierImpl cmdbAttributeQualifier) {
		super(cmdbAttributeQualifier);
	}

	public ClassModelEntity getDeepReadOnlyCopy() {
		// optimization for read only instance
		return this;
	}
	
    /**
     * equals and hashCode both defer to the base class, so the pair stays consistent.
     */
    public boolean equals(Object o){
        return super.equals(o);
    }

	public int hashCode() {
        return super.hashCode();
    }

	public static CmdbAttributeQualifierImpl JiBX_static_content_packages_binding_newinstance_4_0(UnmarshallingContext ctx)
			throws JiBXException {
		return new CmdbAttributeQualifierImpl();
	}

	public final void JiBX_static_content_packages_binding_unmarshalAttr_4_0(UnmarshallingContext ctx)
			throws JiBXException {
		// The object is pushed while its attribute is read and popped after, keeping the context's
		// object stack balanced.
		ctx.pushObject(this);
		setName(ctx.attributeText(null, "name"));
		ctx.popObject();
	}

	/**
	 * When the context is already at the end of this element, no data items were written and the
	 * field is set to null. Marshal skips a null field in the same way, so the two sides match.
	 */
	public final void JiBX_static_content_packages_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		// the data items element is optional
		setDataItems(ctx.isEnd() ? null : (DataItems) ctx.unmarshalElement());
		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		// Index 14 selects this class's unmarshaller in the binding and must agree with
		// JiBX_getIndex and the marshal call below.
		ctx.getUnmarshaller(14).unmarshal(this, ctx);
	}

	public final void JiBX_static_content_packages_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		ctx.attribute(0, "name", getName());
		ctx.popObject();
	}

	public final void JiBX_static_content_packages_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException {
		ctx.pushObject(this);
		DataItems dataItems = getDataItems();
		// Data items are written only when present, matching the optional element on unmarshal.
		// The cast requires the data items object to implement IMarshallable.
		if (dataItems != null) {
			((IMarshallable) dataItems).marshal(ctx);
		}
		ctx.popObject();
	}

	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller(14,
				"com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierImpl")
				.marshal(this, ctx);
	}

	public int JiBX_getIndex() {
		return 14;
	}
}
