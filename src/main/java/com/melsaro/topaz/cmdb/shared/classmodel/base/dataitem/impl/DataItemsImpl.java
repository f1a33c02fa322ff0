/*
 * Container for data items. Storage and name lookup come from BasicContainerImpl, and JiBX hooks
 * let the whole set be read or written as a Data-Items element. Reading adds each child element
 * until the container's end tag is reached. Writing calls each entry's own marshal method in
 * iterator order.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItem;
import com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.DataItems;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class DataItemsImpl extends BasicContainerImpl implements DataItems, IUnmarshallable, IMarshallable {

    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    public DataItemsImpl() {
    }

    public DataItemsImpl(DataItems dataItems) {
        super(dataItems);
    }

    public DataItem getDataItemByName(String dataItemName) {
        // Returns the inherited name lookup's result cast to DataItem, so any entry found by name
        // must be a DataItem.
        return (DataItem) super.getEntityByName(dataItemName);
    }

    @Override
    public ClassModelEntity getDeepReadOnlyCopy() {
        // Also inherited by ModifiableDataItemsImpl, where it still yields a plain DataItemsImpl
        // copied through the superclass constructor.
        return DataItemFactory.createDataItems(this);
    }

    public static DataItemsImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx)
            throws JiBXException {
        return new DataItemsImpl();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Stops when the context reports the closing tag; each child is unmarshalled by the
        // binding that matches its element and added without a type check.
        while (!ctx.isEnd()) {
            add(ctx.unmarshalElement());
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        ctx.getUnmarshaller(3).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        Iterator iterator = getContainerIterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            // Throws on the first entry that is not IMarshallable and names its class, or NULL;
            // the entries before it have already been written to ctx.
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
        ctx.getMarshaller(3, "com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl.DataItemsImpl")
                .marshal(this, ctx);
    }

    public int JiBX_getIndex() {
        // Slot 3 matches the indexes used by marshal and unmarshal above.
        return 3;
    }
}
