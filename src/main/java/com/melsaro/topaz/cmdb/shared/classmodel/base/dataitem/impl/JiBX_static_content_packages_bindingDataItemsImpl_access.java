package com.melsaro.topaz.cmdb.shared.classmodel.base.dataitem.impl;

import org.jibx.runtime.IMarshaller;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshaller;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Access class for loading/saving object "DataItemsImpl".
 */

public class JiBX_static_content_packages_bindingDataItemsImpl_access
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

        // Matches an element named Data-Items in no namespace.
        return ctx.isAt(null, "Data-Items");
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
        DataItemsImpl    newobj = (DataItemsImpl) obj;

        // Fills the object that was passed in, or creates one when JiBX passes null.
        if (newobj == null) {
            newobj = DataItemsImpl.JiBX_static_content_packages_binding_newinstance_2_0(ctx);
        }

        // This element has no attributes, so the parser moves straight past the start tag.
        ctx.parsePastStartTag(null, "Data-Items");

        newobj.JiBX_static_content_packages_binding_unmarshal_2_0(ctx);

        // The child loop stops at the end tag without consuming it, so it is consumed here.
        ctx.parsePastEndTag(null, "Data-Items");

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
        DataItemsImpl  myobj = (DataItemsImpl) obj;

        // The start tag is closed at once, because this element carries no attributes.
        ctx.startTag(0, "Data-Items");

        myobj.JiBX_static_content_packages_binding_marshal_2_0(ctx);

        ctx.endTag(0, "Data-Items");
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

        return false;
    }
}
