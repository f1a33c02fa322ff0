/*
 * Reads and writes a CmdbLinkMemento as an XML element named CmdbLink with no namespace, using
 * JiBX runtime contexts. unmarshal and marshal hand the element's contents to the memento's own
 * binding methods, while this class handles only the surrounding tags.
 */
package com.melsaro.topaz.cmdb.shared.model.link.impl;

public class JiBX_static_content_packages_bindingCmdbLinkMemento_access implements org.jibx.runtime.IUnmarshaller,
    org.jibx.runtime.IMarshaller
{
    public final boolean isExtension(int index) {
        return false;
    }

    /*
    * Test for appropriate XML name.
    */
    public final boolean isPresent(org.jibx.runtime.IUnmarshallingContext ictx)
            throws org.jibx.runtime.JiBXException {
        // True when the parser stands at a CmdbLink start tag.
        return ictx.isAt(null, "CmdbLink");
    }

    /*
     * Unmarshal required objects.
     */
    public final java.lang.Object unmarshal(java.lang.Object obj, org.jibx.runtime.IUnmarshallingContext ictx)
            throws org.jibx.runtime.JiBXException {
        // create the destination object if needed
        if (obj == null) {
            // A null target gets a new memento from its binding factory; a supplied object is
            // filled in place.
            obj = CmdbLinkMemento.JiBX_static_content_packages_binding_newinstance_1_0(
                    (org.jibx.runtime.impl.UnmarshallingContext)ictx);
        }
        CmdbLinkMemento inst = (CmdbLinkMemento)obj;
        org.jibx.runtime.impl.UnmarshallingContext ctx =
                (org.jibx.runtime.impl.UnmarshallingContext)ictx;
        // unmarshal the object from the input stream
        ctx.parsePastStartTag(null, "CmdbLink");
        // Order matters: the start tag is consumed before the contents are read and the end tag
        // after, so the parser is left positioned for the next element.
        inst.JiBX_static_content_packages_binding_unmarshal_1_0(ctx);
        ctx.parsePastEndTag(null, "CmdbLink");
        // return the completed object
        return inst;
    }

    /*
     * Marshal to stream.
     */
    public final void marshal(java.lang.Object obj, org.jibx.runtime.IMarshallingContext octx)
            throws org.jibx.runtime.JiBXException {
        CmdbLinkMemento inst = (CmdbLinkMemento)obj;
        org.jibx.runtime.impl.MarshallingContext ctx =
                (org.jibx.runtime.impl.MarshallingContext)octx;
        // write the object to the stream
        org.jibx.runtime.impl.MarshallingContext tagCtx = ctx.startTag(0, "CmdbLink");
        inst.JiBX_static_content_packages_binding_marshal_1_0(ctx);
        tagCtx.endTag(0, "CmdbLink");
    }
}
