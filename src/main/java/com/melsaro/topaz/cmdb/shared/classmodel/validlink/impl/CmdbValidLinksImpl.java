package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.base.container.impl.BasicContainerImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLinks;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * @see CmdbValidLinks
 */
class CmdbValidLinksImpl extends BasicContainerImpl implements CmdbValidLinks, 
                                                 IUnmarshallable, IMarshallable {
    /**
     * constructor
     */
     CmdbValidLinksImpl() {}

    /**
     * copy c'tor
     */
    CmdbValidLinksImpl(CmdbValidLinks validLinks) {
        // Contents are copied by the container superclass.
        super(validLinks);
    }

    /**
     * @see ClassModelEntity
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        // returns this as read only
        return this;
    }

    /**
     * @see CmdbValidLinks
     */
    public CmdbValidLink getValidLink(String linkClassName, String end1ClassName, String end2ClassName) {
        // Arguments are checked before the scan, so hasValidLink throws the same
        // IllegalArgumentException for null or empty names.
        if ((linkClassName == null) || (linkClassName.length() == 0)) {
            throw new IllegalArgumentException("linkClassName is null or empty !!!");
        }

        if ((end1ClassName == null) || (end1ClassName.length() == 0)) {
            throw new IllegalArgumentException("end1ClassName is null or empty !!!");
        }

        if ((end2ClassName == null) || (end2ClassName.length() == 0)) {
            throw new IllegalArgumentException("end2ClassName is null or empty !!!");
        }

        // Linear scan that returns the first element whose three names match, comparing names only
        // and no other entity state. Returns null when nothing matches.
        ReadOnlyIterator itr = getIterator();

        while (itr.hasNext()) {
            CmdbValidLink validLink = (CmdbValidLink) itr.next();
            if (linkClassName.equals(validLink.getLinkClassName()) &&
                end1ClassName.equals(validLink.getEnd1ClassName()) &&
                end2ClassName.equals(validLink.getEnd2ClassName())) {
                return validLink;
            }
        }

        return null;
    }

    public boolean hasValidLink(String linkClassName, String end1ClassName, String end2ClassName) {
        // True exactly when getValidLink finds a match.
        if (getValidLink(linkClassName, end1ClassName, end2ClassName) != null) {
            return true;
        } else {
            return false;
        }
    }

    //<editor-fold desc="JiBX binding code">
 	// jibx binding factory list
 	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	// JiBX class parse handler method for mapping-required class access
	public static CmdbValidLinksImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException {
		return new CmdbValidLinksImpl();
	}

	// JiBX class parse handler method for mapping-defined class
	public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
		// Every child element up to the end of the enclosing element is unmarshalled through its
		// own registered mapping and added to the container.
		// setup
		ctx.pushObject(this);

		// unmarshal class attributes and contained elements
		while(!ctx.isEnd()) this.add(ctx.unmarshalElement());
		// cleanup
		ctx.popObject();
	}
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		// Index 8 must match JiBX_getIndex and the index used in marshal.
		ctx.getUnmarshaller(8).unmarshal(this, ctx);
	}
	// JiBX class render handler method for mapping-defined class
	public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
		// setup
		ctx.pushObject(this);
		// marshal class attributes and contained elements
		Iterator ix = this.getContainerIterator();
		while(ix.hasNext()) {
			Object value = ix.next();
			// An item without a JiBX binding, including a null entry, stops marshalling with a
			// JiBXException naming its type or "NULL".
			if(value instanceof IMarshallable) {
				((IMarshallable)value).marshal(ctx);
			} else {
				throw new JiBXException("Collection item of type " +  (value!=null?value.getClass().getName():"NULL") + " has no binding defined");
			}
		}
		// cleanup
		ctx.popObject();
	}
	public void marshal(IMarshallingContext ctx) throws JiBXException {
		ctx.getMarshaller(8, "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinksImpl").marshal(this, ctx);
	}
	// get the index of the position of the class in parse arrays
	public int JiBX_getIndex() { return 8; }
	//</editor-fold>

}
