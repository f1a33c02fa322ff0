/*
 * Parameter container built on BasicContainerImpl, bound to XML as a Params element whose child
 * elements are the parameters. When it reads XML, every child element is unmarshalled by its own
 * binding and added until the end tag. When it writes XML, each item marshals itself in iterator
 * order. Its JiBX lookups use index 11.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.CmdbParams;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbParamsImpl extends BasicContainerImpl implements CmdbParams, IUnmarshallable, IMarshallable {
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    public CmdbParamsImpl() {
    }

    public CmdbParamsImpl(CmdbParams params) {
        super(params);
    }

    public ClassModelEntity getDeepReadOnlyCopy() {
        // Builds a new CmdbParamsImpl from this container through the superclass constructor; the
        // result has no add or remove in its public interface.
        return new CmdbParamsImpl(this);
    }

    protected Iterator getContainerIterator() {
        return super.getContainerIterator();
    }

    protected void add(Object obj) {
        // Forwards to BasicContainerImpl. The unmarshal loop adds every parsed element through
        // this method without a type check.
        super.add(obj);
    }

    //<editor-fold defaultstate="collapsed" desc="JiBX">
    public static CmdbParamsImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException {
        return new CmdbParamsImpl();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Reads child elements until the enclosing end tag. unmarshalElement picks each element's
        // binding by its name, so a Params element with two Attribute-Param children adds two
        // items.
        while(!ctx.isEnd()) {
            this.add(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(11).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        Iterator iterator = this.getContainerIterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            // Only items that can marshal themselves are written. For any other item, or null,
            // marshalling stops with an exception.
            if(!(item instanceof IMarshallable)) {
                // Names the offending item's class, or uses "NULL" for a null item, so the error
                // message shows what could not be written.
                String message = item != null?item.getClass().getName():"NULL";
                message = (new StringBuffer("Collection item of type ")).append(message).append(" has no binding defined").toString();
                throw new JiBXException(message);
            }

            ((IMarshallable)item).marshal(ctx);
        }

        ctx.popObject();
    }
    public void marshal(IMarshallingContext ctx) throws JiBXException {
        // Index 11 matches JiBX_getIndex and the unmarshaller lookup above.
        ctx.getMarshaller(11,"com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.param.impl.CmdbParamsImpl").marshal(this, ctx);
    }

    public int JiBX_getIndex() {return 11;}
    //</editor-fold>
}
