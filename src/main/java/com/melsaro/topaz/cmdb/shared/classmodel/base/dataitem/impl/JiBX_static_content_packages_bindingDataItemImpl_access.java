package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Access class for loading/saving object "DataItemImpl".
 */

public class JiBX_static_content_packages_bindingDataItemImpl_access
    implements IUnmarshaller, IMarshaller
{
    //~ Methods ----------------------------------------------------------------

    //--------------------
    // Public methods
    //--------------------

    /**
     * JiBX is using this method to check if the object is present during
     * unmarshalling.
     *
     * @param  ctx
     *
     * @return  true if current element matches this object
     *
     * @exception JiBXException
     */
    public final boolean isPresent(IUnmarshallingContext ctx)
        throws JiBXException
    {

        // Matches an element named Data-Item in no namespace.
        return ctx.isAt(null, "Data-Item");
    }

    /**
     * This method is called to unmarshal the object.
     *
     * @param  obj
     * @param  ictx
     *
     * @return  The unmarshalled object.
     *
     * @exception JiBXException
     */
    public final Object unmarshal(Object obj, IUnmarshallingContext ictx)
        throws JiBXException
    {

        UnmarshallingContext        ctx = (UnmarshallingContext) ictx;
        DataItemImpl    newobj = (DataItemImpl) obj;

        // JiBX passes null when there is no existing object to fill, so a new one is created.
        if (newobj == null) {
            newobj = DataItemImpl.JiBX_static_content_packages_binding_newinstance_2_0(ctx);
        }

        // Attributes can only be read while positioned at the start tag. They must be read before
        // parsing past it, so the type is known when the content is parsed.
        ctx.parseToStartTag(null, "Data-Item");
        newobj.JiBX_static_content_packages_binding_unmarshalAttr_2_0(ctx);
        ctx.parsePastStartTag(null, "Data-Item");

        // Parses the text content into the value, using the type that was just read.
        newobj.JiBX_static_content_packages_binding_unmarshal_2_0(ctx);

        ctx.parsePastEndTag(null, "Data-Item");

        return newobj;
    }

    /**
     * This method is called to marshal the object.
     *
     * @param  obj
     * @param  octx
     *
     * @exception JiBXException
     */
    public final void marshal(Object obj, IMarshallingContext octx)
        throws JiBXException
    {

        MarshallingContext        ctx = (MarshallingContext) octx;
        DataItemImpl  myobj = (DataItemImpl) obj;

        // Leaves the start tag open so the name and type attributes can be written.
        // closeStartContent must follow before any content.
        ctx.startTagAttributes(0, "Data-Item");

        myobj.JiBX_static_content_packages_binding_marshalAttr_2_0(ctx);

        ctx.closeStartContent();

        myobj.JiBX_static_content_packages_binding_marshal_2_0(ctx);

        ctx.endTag(0, "Data-Item");
    }

    /**
     * This method is called to determine if this object has unknown values.
     *
     * @param  index
     *
     * @return  always false
     */
    public final boolean isExtension(int index)
    {

        // This binding defines no extension mappings.
        return false;
    }
}
