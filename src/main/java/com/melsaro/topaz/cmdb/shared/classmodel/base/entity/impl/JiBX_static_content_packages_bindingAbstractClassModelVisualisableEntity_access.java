/*
 * Serves the JiBX runtime as the marshaller and unmarshaller for the abstract mapping of
 * AbstractClassModelVisualisableEntity. Unmarshalling never creates an object: it only accepts an
 * instance that already exists. Marshalling goes through baseMarshal, which hands the object to
 * the marshaller registered for its concrete class.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

import org.jibx.runtime.IAbstractMarshaller;
import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.UnmarshallingContext;

public class JiBX_static_content_packages_bindingAbstractClassModelVisualisableEntity_access
    implements IUnmarshaller, IMarshaller, IAbstractMarshaller
{
    
    
    //
    // Implementation of unmarshalling interface
    
    public final boolean isPresent(IUnmarshallingContext ictx) throws JiBXException {
        return true;
    }
    
    /**
     * A null obj means no concrete mapping created the instance, so this throws and names the
     * current element. Otherwise the cast throws ClassCastException for a non-visualisable object.
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx) throws JiBXException {
        if (obj == null) {
            throw new JiBXException("Element " + ((UnmarshallingContext)ictx).currentNameString() +
                " has no mapping that extends com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity");
        }
        return (AbstractClassModelVisualisableEntity)obj;
    }
    
    //
    // Implementation of marshalling interface
    
    public final void marshal(Object obj, IMarshallingContext ictx) throws JiBXException {
    }
    
    /**
     * Returns false for every index, so this marshaller never counts as extending another mapping.
     */
    public final boolean isExtension(int index) {
        return false;
    }
    
    public final void baseMarshal(Object obj, IMarshallingContext ictx) throws JiBXException {
        // The lookup uses the object's own IMarshallable index and runtime class name, so a
        // subclass is written by its own mapping.
        IMarshaller mmr = ictx.getMarshaller(((IMarshallable)obj).JiBX_getIndex(), obj.getClass().getName());
        // Rejects the object unless that marshaller reports itself as extending the abstract
        // mapping queried with index 1.
        if (!mmr.isExtension(1)) {
            throw new JiBXException("Mapping for type " + obj.getClass().getName() + 
                " must extend abstract mapping for type com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity");
        }
        mmr.marshal(obj, ictx);
    }
}
