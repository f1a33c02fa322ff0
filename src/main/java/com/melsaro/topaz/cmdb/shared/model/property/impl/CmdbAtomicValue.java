package com.melsaro.topaz.cmdb.shared.model.property.impl;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Wrapper around a single value that can be bound to and from XML by JiBX.
 */
public class CmdbAtomicValue implements IUnmarshallable, IMarshallable {
    /** The underlying value for this instance. */
    private Object _value;
    /**
     * This is used to hold the results of the JiBX unmarshalling routines when
     * binding values from XML to an instance of this class.
     * */
    private Object _loadedValue;
    /**
     * JiBX reads this static field by name to find the binding factory, so the name must stay
     * unchanged.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Construct an instance given the underlying value.
     *
     * @param value value to be stored
     */
    public CmdbAtomicValue(Object value) {
        setValue(value);
    }

    /** Default constructor, required by JiBX unmarshalling. */
    protected CmdbAtomicValue() {

    }

    /**
     * Get the underlying value for this instance.
     *
     * @return value
     */
    protected Object getValue() {
        return _value;
    }

    /**
     * Set the underlying value for this instance.
     *
     * @param value value to be set
     */
    protected void setValue(Object value) {
        _value = value;
    }

    /** Returns the value loaded from a marshalled XML document. */
    public Object getLoadedValue() {
        return _loadedValue;
    }

    /**
     * This is used to bind the loaded value to this instance, if the value loaded from a marshalled XML document.
     * 
     * @param loadedValue   The marshalled XML document element text. 
     */
    protected void setLoadedValue(Object loadedValue) {
        _loadedValue = loadedValue;
    }

    /**
     * JiBX calls this to create an empty instance before unmarshalling into it.
     */
    public static CmdbAtomicValue JiBX_static_content_packages_binding_newinstance_1_0(UnmarshallingContext context)
            throws JiBXException {
        return new CmdbAtomicValue();
    }

    /**
     * Parsed text goes into _loadedValue, not _value, so getValue stays null on an unmarshalled
     * instance until setValue is called.
     */
    public final void JiBX_static_content_packages_binding_unmarshal_1_0(UnmarshallingContext context) throws JiBXException {
        // The push and pop must stay paired to keep the context's object stack balanced.
        context.pushObject(this);
        setLoadedValue(context.parseContentText());
        context.popObject();
    }

    // 24 is this class's index in the JiBX binding
    public void unmarshal(IUnmarshallingContext context) throws JiBXException {
        // This index must match the one in marshal and JiBX_getIndex.
        context.getUnmarshaller(24).unmarshal(this, context);
    }

    public final void JiBX_static_content_packages_binding_marshal_1_0(MarshallingContext context) throws JiBXException {
        context.pushObject(this);
        // A null value throws NullPointerException here, which includes an instance that was
        // unmarshalled and never given a value.
        context.content(getValue().toString());
        context.popObject();
    }

    public void marshal(IMarshallingContext context) throws JiBXException {
        context.getMarshaller(24, "com.melsaro.topaz.cmdb.shared.model.property.impl.CmdbAtomicValue").marshal(this, context);
    }

    /**
     * This must stay equal to the 24 passed to getMarshaller and getUnmarshaller.
     */
    public int JiBX_getIndex() {
        return 24;
    }

}
