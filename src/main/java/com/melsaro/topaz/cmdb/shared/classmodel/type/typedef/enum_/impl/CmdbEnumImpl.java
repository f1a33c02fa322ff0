/*
 * Read-only enumeration type definition whose entries live in its superclass's ordered container
 * and are found by int key. Values of the type are converted and checked as integers through
 * CmdbInteger, whatever simple type the enum is declared with. JiBX reads it from the name, type,
 * display-name and description attributes plus one child element per entry, and writes it back in
 * the same shape.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.exception.ClassModelValidationException;
import com.melsaro.topaz.cmdb.shared.classmodel.type.TypeVisitor;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.impl.AbstractSimpleTypedOrderedTypeDefImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.CmdbSimpleTypeSerializer;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/*package*/ class CmdbEnumImpl
        extends AbstractSimpleTypedOrderedTypeDefImpl
        implements CmdbEnum, IUnmarshallable, IMarshallable {
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Used by the JiBX new-instance method; the unmarshal methods fill in the fields.
     */
    CmdbEnumImpl() {
    }

    CmdbEnumImpl(String name, CmdbSimpleType cmdbSimpleType) {
        super(name, cmdbSimpleType);
    }

    CmdbEnumImpl(CmdbEnum cmdbEnum) {
        // Because of the cast, only CmdbEnumImpl instances or subclasses can be copied; any other
        // CmdbEnum throws ClassCastException.
        super((CmdbEnumImpl) cmdbEnum);
    }

    public boolean hasKey(int key) {
        return findEnumEntryByKey(key) != null;
    }

    /**
     * Scans entries in iteration order and returns the first one with the key, so the earliest
     * wins when keys repeat. It returns null when nothing matches, which hasKey turns into false.
     */
    private CmdbEnumEntry findEnumEntryByKey(int key) {
        ReadOnlyIterator itr = getEnumerators();
        while (itr.hasNext()) {
            CmdbEnumEntry entry = (CmdbEnumEntry) itr.next();
            if (entry.getEnumKey() == key)
                return entry;
        }
        return null;
    }

    public Object valueOf(String value) {
        return CmdbSimpleTypes.CmdbInteger.valueOf(value);
    }

    public String stringValue(Object obj) {
        return CmdbSimpleTypes.CmdbInteger.stringValue(obj);
    }

    public boolean isInstanceOfTheType(Object obj) {
        // validate reports a mismatch by throwing ClassModelValidationException, which becomes
        // false here.
        try {
            validate(obj, CmdbSimpleTypes.CmdbInteger);
            return true;
        } catch (ClassModelValidationException e) {
            return false;
        }
    }

    public CmdbEnumEntry getEnumEntryByKey(int key) throws NoSuchElementException {
        CmdbEnumEntry entry = findEnumEntryByKey(key);
        // For key 5 the message reads: there is no key [5] in the enumeration !!!
        if (entry == null)
            throw new NoSuchElementException("there is no key [" + key + "] in the enumeration !!!");
        return entry;
    }

    protected void concreteAccept(TypeVisitor typeVisitor) {
        typeVisitor.visit(this);
    }

    public ReadOnlyIterator getEnumerators() {
        return getReadOnlyIterator();
    }

    public static CmdbEnumImpl JiBX_static_content_packages_binding_newinstance_7_0(UnmarshallingContext ctx)
            throws JiBXException {
        return new CmdbEnumImpl();
    }

    public final void JiBX_static_content_packages_binding_unmarshalAttr_7_0(UnmarshallingContext ctx)
            throws JiBXException {
        ctx.pushObject(this);
        setName(ctx.attributeText(null, "name"));
        // CmdbSimpleTypeSerializer turns the type attribute text back into a simple type, the
        // reverse of the serialize call in marshalAttr.
        setType(CmdbSimpleTypeSerializer.deserialize(ctx.attributeText(null, "type")));
        // Display name and description default to null when absent, which matches marshalAttr
        // leaving them out when null.
        setDisplayName(ctx.attributeText(null, "display-name", null));
        setDescription(ctx.attributeText(null, "description", null));
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_7_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Every child element up to the closing tag is unmarshalled and added as an entry, in
        // document order.
        while (!ctx.isEnd()) {
            add(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(16).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshalAttr_7_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // attribute returns the context, so the calls chain; name and type are always written.
        MarshallingContext context = ctx.attribute(0, "name", getName())
                .attribute(0, "type", CmdbSimpleTypeSerializer.serialize(getType()));
        if (getDisplayName() != null) {
            context = context.attribute(0, "display-name", getDisplayName());
        }
        if (getDescription() != null) {
            context.attribute(0, "description", getDescription());
        }
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_marshal_7_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        Iterator iter = iterator();
        while (iter.hasNext()) {
            Object o = iter.next();
            // Any entry without a JiBX binding, including null, stops marshalling with a
            // JiBXException that names its class, or NULL.
            if (!(o instanceof IMarshallable)) {
                String s = new StringBuffer("Collection item of type ")
                        .append(o != null ? o.getClass().getName() : "NULL").append(" has no binding defined")
                        .toString();
                throw new JiBXException(s);
            }
            ((IMarshallable) o).marshal(ctx);
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        // Index 16 must agree with JiBX_getIndex and with the unmarshaller index in unmarshal.
        ctx.getMarshaller(16, "com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.impl.CmdbEnumImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        return 16;
    }
}
