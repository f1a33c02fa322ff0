/*
 * A method parameter that names a class attribute, with that name as its only state. Equality and
 * hashing depend on the name alone, so it can be matched against any CmdbAttributeParam. It binds
 * to XML as an empty Attribute-Param element with a name attribute. When it is read, the parsed
 * name passes through setAttributeName, which rejects a null or empty value. The JiBX methods here
 * use index 12 for their marshaller and unmarshaller lookups.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbAttributeParam;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbAttributeParamImpl implements CmdbAttributeParam, IUnmarshallable, IMarshallable {
    private String _attributeName;
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    CmdbAttributeParamImpl() {
    }

    public CmdbAttributeParamImpl(String attributeName) {
        // Stores the name as given, with no check, so a null name is possible here; equals and
        // hashCode both handle it.
        _attributeName = attributeName;
    }

    public String getAttributeName() {
        return _attributeName;
    }

    /**
     * Returns this instance, not a copy. Outside this package it has no setter, because
     * setAttributeName is package-private.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    /**
     * Used when XML is read. For example, a name attribute of "" throws here and the object is
     * left unchanged.
     */
    void setAttributeName(String attributeName) {
        if (attributeName == null || attributeName.length() == 0) {
            throw new IllegalArgumentException("attribute name is null or empty !!!");
        }
        _attributeName = attributeName;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Accepts any CmdbAttributeParam implementation. For example, another implementation that
        // returns "cpu" equals this one when both names are "cpu".
        if (!(obj instanceof CmdbAttributeParam)) {
            return false;
        }
        CmdbAttributeParam param = (CmdbAttributeParam) obj;
        // Two null names count as equal. A null name never equals a non-null one.
        if (getAttributeName() == null) {
            if (param.getAttributeName() != null) {
                return false;

            }
        }else if(!getAttributeName().equals(param.getAttributeName())){
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Null hashes to 0, which matches equals treating two nulls as equal.
        return (getAttributeName() != null ? getAttributeName().hashCode() : 0);
    }

    //<editor-fold defaultstate="collapsed" desc="JiBX">
    public static CmdbAttributeParamImpl JiBX_static_content_packages_binding_newinstance_1_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbAttributeParamImpl();
    }

    public final void JiBX_static_content_packages_binding_unmarshalAttr_1_0(UnmarshallingContext ctx) throws JiBXException {
        // Keeps this object on the context's object stack while its attributes are read; popObject
        // below restores the stack.
        ctx.pushObject(this);
        setAttributeName(ctx.attributeText((String)null, "name"));
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // The index 12 must match JiBX_getIndex and the marshal lookup below, so that both
        // directions use the same binding.
        ctx.getUnmarshaller(12).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshalAttr_1_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "name", this.getAttributeName());
        ctx.popObject();
    }
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(12,"com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbAttributeParamImpl").marshal(this, ctx);
    }

    /**
     * Must stay equal to the index passed to getMarshaller and getUnmarshaller in this class.
     */
    public int JiBX_getIndex() {return 12;}
    //</editor-fold>
}
