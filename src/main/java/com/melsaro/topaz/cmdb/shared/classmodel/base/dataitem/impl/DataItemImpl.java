/*
 * Holds a single name, type and value entry and reads or writes it as a Data-Item XML element
 * through JiBX hooks. Every field is set only through private setters. They require a non-empty
 * name and a non-null type, and they accept only a value that is null or an instance of the type's
 * Java class, so bad input fails when the object is built. When reading, the access class runs the
 * attribute step (name, type) before the content step (value), because the value is parsed with
 * the type. Writing mirrors this: name and serialized type become attributes, and the value's text
 * becomes the element content.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class DataItemImpl extends AbstractClassModelChangeManagementEntity implements DataItem, IUnmarshallable, IMarshallable {

    private String _name;
    private CmdbSimpleType _type;
    private Object _value;
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    // used by JiBX
    public DataItemImpl() {
    }

    public DataItemImpl(String name, CmdbSimpleType type, Object value) {
        setName(name);
        // setType must come before setValue, because setValue checks a non-null value against
        // getType(), which is still null until this line runs.
        setType(type);
        setValue(value);
    }

    /**
     * Copies inherited state through super, then runs every setter again, so the copy is validated
     * once more; the value reference is shared with the source, not duplicated.
     */
    public DataItemImpl(DataItemImpl dataItem) {
        super(dataItem);
        setName(dataItem.getName());
        setType(dataItem.getType());
        setValue(dataItem.getValue());
    }

    @Override
    public ClassModelEntity getDeepReadOnlyCopy() {
        return DataItemFactory.createDataItem(this);
    }

    public String getName() {
        return _name;
    }

    public CmdbSimpleType getType() {
        return _type;
    }

    public Object getValue() {
        return _value;
    }

    /**
     * Needs _type already set; the text is converted by the type's valueOf and then checked again
     * by setValue.
     */
    private void parseAndSetValue(String strValue) {
        Object value = getType().valueOf(strValue);
        setValue(value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof DataItem)) return false;
        // Inherited state must match too, so two items with equal name, type and value can still
        // compare unequal; each null field equals only null.
        if (!super.equals(o)) return false;

        DataItem dataItem = (DataItem) o;

        if (getName() == null) {
            if (dataItem.getName() != null) return false;
        } else {
            if (!getName().equals(dataItem.getName())) return false;
        }

        if (getType() == null) {
            if (dataItem.getType() != null) return false;
        } else {
            if (!getType().equals(dataItem.getType())) return false;
        }

        if (getValue() == null) {
            if (dataItem.getValue() != null) return false;
        } else {
            if (!getValue().equals(dataItem.getValue())) return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Combines the superclass hash and the same three fields that equals uses, with multiplier
        // 29 and 0 for null; for example super 1 and field hashes 2, 3, 4 give
        // ((1*29+2)*29+3)*29+4 = 26162.
        int result = super.hashCode();
        result = 29 * result + (getName() == null ? 0 : getName().hashCode());
        result = 29 * result + (getType() == null ? 0 : getType().hashCode());
        result = 29 * result + (getValue() == null ? 0 : getValue().hashCode());
        return result;
    }

    private void setName(String name) {
        // Rejects null and "", but a whitespace-only name such as " " passes.
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("name is null or empty !!!");
        
        _name = name;
    }

    private void setType(CmdbSimpleType type) {
        if (type == null)
            throw new IllegalArgumentException("type is null !!!");

        _type = type;
    }

    private void setValue(Object value) {
        // Null is accepted for any type; otherwise, for example, an Integer value with a type
        // whose Java class is String throws ClassModelValidationException.
        if (value != null) {
            Class typeClass = getType().getJavaClass();

            if (!typeClass.isInstance(value))
                throw new ClassModelValidationException("the value is not of given type");
        }
        _value = value;
    }

    /**
     * Called by the access class when no target object is supplied; the empty constructor leaves
     * all fields null until the unmarshal steps fill them.
     */
    public static DataItemImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx)
            throws JiBXException {
        return new DataItemImpl();
    }

    /**
     * Sets name and type from attributes and must run before the content step, since
     * parseAndSetValue reads getType().
     */
    public final void JiBX_static_content_packages_binding_unmarshalAttr_2_0(UnmarshallingContext ctx)
            throws JiBXException {
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        setType(CmdbSimpleTypeSerializer.deserialize(ctx.attributeText(null, "type")));
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        parseAndSetValue(ctx.parseContentText());
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(2).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshalAttr_2_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        ctx.attribute(0, "name", getName()).attribute(0, "type", CmdbSimpleTypeSerializer.serialize(getType()));
        ctx.popObject();
    }

    /**
     * A null value leaves the element empty; otherwise toString is written, and reading it back
     * parses that text with the type's valueOf, so a round trip holds only where the two agree.
     */
    public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        if (getValue() != null)
            ctx.content(getValue().toString());
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        ctx.getMarshaller(2, "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemImpl")
                .marshal(this, ctx);
    }

    /**
     * Returns 2, the same binding slot that marshal and unmarshal use to look up this class's
     * marshaller and unmarshaller.
     */
    public int JiBX_getIndex() {
        return 2;
    }

}
