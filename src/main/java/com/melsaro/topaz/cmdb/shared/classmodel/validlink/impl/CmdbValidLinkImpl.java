/*
 * Holds one allowed link as three qualified class names (the link class and its two end classes)
 * and maps it to and from XML through JiBX. The public constructor and the protected setters
 * reject null or empty names. The no-argument constructor leaves the names null for JiBX, which
 * reads the namespace and short-name attributes of Class-Ref, End1 and End2 into six part fields;
 * postSet then joins each pair into a full name. Before writing, preGet splits the full names back
 * into those parts. Equality and hashing use the three names, and deserialization hands the object
 * to the class model cache.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.constraints.multiplicity.CmdbMultiplicity;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;

import java.io.ObjectStreamException;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * @see CmdbValidLink
 */
class CmdbValidLinkImpl extends AbstractClassModelChangeManagementEntity implements CmdbValidLink, 
                                                       CmdbClassModelImmutableEntity, 
                                                       IUnmarshallable, IMarshallable{

    /**
     * Full qualified names. Every setter call leaves each one non-null and non-empty, but they
     * stay null on an instance from the no-argument constructor until postSet runs.
     */
    private String _linkClassName;
    private String _end1ClassName;
    private String _end2ClassName;

    /**
     * Namespace and short class name parts of the three names as they appear in the XML
     * attributes. Unmarshal fills them before postSet, and preGet fills them from the full names
     * before marshalling; any namespace part may be null.
     */
    private String _jrefNameSpace;
    private String _jrefClassName;
    private String _jend1NameSpace;
    private String _jend1ClassName;
    private String _jend2NameSpace;
    private String _jend2ClassName;


    /**
     * constructor
     */
     CmdbValidLinkImpl() {}

    /**
     * constructor
     */
    public CmdbValidLinkImpl(String linkClassName, String end1ClassName, String end2ClassName) {
        // Each setter validates its argument, so a null or empty name throws
        // IllegalArgumentException and no instance is built.
        setLinkClassName(linkClassName);
        setEnd1ClassName(end1ClassName);
        setEnd2ClassName(end2ClassName);
    }

    /**
     * copy c'tor
     */
    CmdbValidLinkImpl(CmdbValidLinkImpl cmdbValidLink) {
        // The superclass copy runs first. The names go through the setters and pass the same
        // checks. The part fields are not copied, so preGet splits the names again on the copy's
        // first marshal.
        super(cmdbValidLink);

        setLinkClassName(cmdbValidLink.getLinkClassName());
        setEnd1ClassName(cmdbValidLink.getEnd1ClassName());
        setEnd2ClassName(cmdbValidLink.getEnd2ClassName());
    }

    /**
     * @see CmdbValidLink
     */
    public String getLinkClassName() {
        return _linkClassName;
    }

    /**
     * @see CmdbValidLink
     */
    public String getEnd1ClassName() {
        return _end1ClassName;
    }

    /**
     * @see CmdbValidLink
     */
    public String getEnd2ClassName() {
        return _end2ClassName;
    }

    /**
     * @see CmdbValidLink
     */
    public CmdbMultiplicity getEnd1Multiplicity() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see CmdbValidLink
     */
    public CmdbMultiplicity getEnd2Multiplicity() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see CmdbValidLink
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        // returns this as read only
        return this;
    }

    /**
     * set the link class name
     * @param linkClassName link class name
     * @throws IllegalArgumentException if <code>linkClassName</code> is null or empty string
     */
    protected void setLinkClassName(String linkClassName) {
        // Both null and the empty string are rejected. A name made only of spaces has a nonzero
        // length and is accepted; the end1 and end2 setters follow the same rule.
        if ((linkClassName != null) && (linkClassName.length() != 0)) {
            _linkClassName = linkClassName;
        } else {
            throw new IllegalArgumentException("link class name is null or empty !!!");
        }
    }

    /**
     * set the end1 class name
     * @param end1ClassName end1 class name
     * @throws IllegalArgumentException if <code>end1ClassName</code> is null or empty string
     */
    protected void setEnd1ClassName(String end1ClassName) {
        if ((end1ClassName != null) && (end1ClassName.length() != 0)) {
            _end1ClassName = end1ClassName;
        } else {
            throw new IllegalArgumentException("end1 class name is null or empty !!!");
        }
    }

    /**
     * set the end2 class name
     * @param end2ClassName end2 class name
     * @throws IllegalArgumentException if <code>end2ClassName</code> is null or empty string
     */
    protected void setEnd2ClassName(String end2ClassName) {
        if ((end2ClassName != null) && (end2ClassName.length() != 0)) {
            _end2ClassName = end2ClassName;
        } else {
            throw new IllegalArgumentException("end2 class name is null or empty !!!");
        }
    }

    /**
     * hash code
     */
    public int hashCode() {
        // Hashes the concatenation of the three names, so link "ab", end1 "c", end2 "d" hashes the
        // same as "a", "bc", "d" (both give "abcd"), while equals still tells them apart. A null
        // link name makes the StringBuffer constructor throw NullPointerException.
        StringBuffer sb = new StringBuffer(getLinkClassName());
        sb.append(getEnd1ClassName()).append(getEnd2ClassName());
        return sb.toString().hashCode();
    }

    /**
     * equals
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Any CmdbValidLink implementation can be equal to this one, not only this class, provided
        // the superclass check below also passes.
        if (obj instanceof CmdbValidLink == false) {
            return false;
        }

        // compare super
        if (super.equals(obj) == false) {
            return false;
        }

        // compare attributes
        CmdbValidLink validLink = (CmdbValidLink) obj;
        // Names are compared exactly and case-sensitively, and this side's names must be set or
        // the call throws NullPointerException.
        if (getLinkClassName().equals(validLink.getLinkClassName()) == false) {
            return false;
        }

        if (getEnd1ClassName().equals(validLink.getEnd1ClassName()) == false) {
            return false;
        }

        if (getEnd2ClassName().equals(validLink.getEnd2ClassName()) == false) {
            return false;
        }

        return true;
    }

    /**
     * toString
     * @return string identifies this valid link
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // For names L, A and B the result is "valid link: class name [L], end1 [A], end2 [B] ",
        // with a trailing space.
        sb.append("valid link: class name [").append(getLinkClassName()).append("], ");
        sb.append("end1 [").append(getEnd1ClassName()).append("], ");
        sb.append("end2 [").append(getEnd2ClassName()).append("] ");
        return sb.toString();
    }


    /**
     * Splits the qualified class names into namespace and class name parts before marshalling
     */
    private void preGet() {
        // The split runs only while the reference short name is unset, as on the first marshal of
        // an instance built from full names. After an unmarshal or an earlier marshal, the stored
        // parts are written as they are.
        if (getJrefClassName() == null) {
            // The code reads index 0 of the returned array as the namespace and index 1 as the
            // short class name, for all three names.
            String[] parsedName = CmdbQualifiedNameFactory.parseQualifiedName(this.getLinkClassName());
            this.setJrefClassName(parsedName[1]);
            this.setJrefNameSpace(parsedName[0]);

            parsedName = CmdbQualifiedNameFactory.parseQualifiedName(this.getEnd1ClassName());
            this.setJend1ClassName(parsedName[1]);
            this.setJend1NameSpace(parsedName[0]);

            parsedName = CmdbQualifiedNameFactory.parseQualifiedName(this.getEnd2ClassName());
            this.setJend2ClassName(parsedName[1]);
            this.setJend2NameSpace(parsedName[0]);
        }
    }

    /**
     * Builds the qualified class names from the unmarshalled namespace and class name parts
     */
    private void postSet() {
        // Each pair goes through a validating setter, so a pair that yields a null or empty name
        // throws IllegalArgumentException. Names are set in the order link, end1, end2, so earlier
        // ones are already replaced when a later one fails.
        setLinkClassName(CmdbQualifiedNameFactory.createCmdbQualifiedName(this.getJrefNameSpace(), this.getJrefClassName()));
        setEnd1ClassName(CmdbQualifiedNameFactory.createCmdbQualifiedName(this.getJend1NameSpace(), this.getJend1ClassName()));
        setEnd2ClassName(CmdbQualifiedNameFactory.createCmdbQualifiedName(this.getJend2NameSpace(), this.getJend2ClassName()));
    }

    private String getJrefNameSpace() {
        return _jrefNameSpace;
    }

    private void setJrefNameSpace(String jrefNameSpace) {
        this._jrefNameSpace = jrefNameSpace;
    }

    private String getJrefClassName() {
        return _jrefClassName;
    }

    private void setJrefClassName(String jrefClassName) {
        this._jrefClassName = jrefClassName;
    }

    private String getJend1NameSpace() {
        return _jend1NameSpace;
    }

    private void setJend1NameSpace(String jend1NameSpace) {
        this._jend1NameSpace = jend1NameSpace;
    }

    private String getJend1ClassName() {
        return _jend1ClassName;
    }

    private void setJend1ClassName(String jend1ClassName) {
        this._jend1ClassName = jend1ClassName;
    }

    private String getJend2NameSpace() {
        return _jend2NameSpace;
    }

    private void setJend2NameSpace(String jend2NameSpace) {
        this._jend2NameSpace = jend2NameSpace;
    }

    private String getJend2ClassName() {
        return _jend2ClassName;
    }

    private void setJend2ClassName(String jend2ClassName) {
        this._jend2ClassName = jend2ClassName;
    }

    /**
     * readResolve - part of java's custom de-serialization mechanism
     * Replaces the de-serialized instance with the one held by the class model cache.
     * @throws ObjectStreamException
     *
     * @see java.io.Serializable
     */
    private Object readResolve() throws ObjectStreamException {
        return CmdbClassModelCache.getInstance().obtainObject(this);
    }

    /**
     * @see CmdbValidLink
     */
    public CmdbDigest getDigest() {
        throw new UnsupportedOperationException("getDigest is not supported");
    }

    public void doInternalCache() {
    }

    //<editor-fold desc="JiBX binding code">
 	// jibx binding factory list
 	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	// JiBX class parse handler method for mapping-required class access
	public static CmdbValidLinkImpl JiBX_static_content_packages_binding_newinstance_2_0(UnmarshallingContext ctx) throws JiBXException {
		// The names stay null here until the unmarshal handler fills them through postSet.
		return new CmdbValidLinkImpl();
	}

	// JiBX class parse handler method for mapping-defined class
	public final void JiBX_static_content_packages_binding_unmarshal_2_0(UnmarshallingContext ctx) throws JiBXException {
		// setup
		ctx.pushObject(this);

		// unmarshal class attributes and contained elements
		ctx.parseToStartTag(null, "Class-Ref");
		// The namespace attribute is optional and defaults to null. The class-name attribute is
		// read without a default, so it must be present.
		this.setJrefNameSpace(ctx.attributeText(null, "namespace", null));
		this.setJrefClassName(ctx.attributeText(null, "class-name"));
		// Class-Ref carries only attributes. Passing its start and end tags leaves the parser
		// ready for the next child element.
		ctx.parsePastStartTag(null, "Class-Ref");
		ctx.parsePastEndTag(null, "Class-Ref");

		// The three child elements must come in the order Class-Ref, End1, End2, because each
		// parseToStartTag expects that name next.
		ctx.parseToStartTag(null, "End1");
		this.setJend1NameSpace(ctx.attributeText(null, "namespace", null));
		this.setJend1ClassName(ctx.attributeText(null, "class-name"));
		ctx.parsePastStartTag(null, "End1");
		ctx.parsePastEndTag(null, "End1");

		ctx.parseToStartTag(null, "End2");
		this.setJend2NameSpace(ctx.attributeText(null, "namespace", null));
		this.setJend2ClassName(ctx.attributeText(null, "class-name"));
		ctx.parsePastStartTag(null, "End2");
		ctx.parsePastEndTag(null, "End2");
		// cleanup
		ctx.popObject();
        // Runs after the object is popped, so a failing name check throws IllegalArgumentException
        // with JiBX's object stack already restored.
        this.postSet();
	}
	public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
		// Delegates to the unmarshaller the context holds at index 7, the same value JiBX_getIndex
		// returns, so the two must change together.
		ctx.getUnmarshaller(7).unmarshal(this, ctx);
	}
	// JiBX class render handler method for mapping-defined class
	public final void JiBX_static_content_packages_binding_marshal_2_0(MarshallingContext ctx) throws JiBXException {
        // Must run before any attribute is written, since the part fields read below may still be
        // null on an instance built from full names.
        this.preGet();
		// setup
		ctx.pushObject(this);
		// marshal class attributes and contained elements
		ctx.startTagAttributes(0, "Class-Ref");
		// A null namespace is left out of the XML, and the unmarshal handler reads a missing
		// namespace back as null.
		if(this.getJrefNameSpace() != null) ctx.attribute(0, "namespace", getJrefNameSpace());
		ctx.attribute(0, "class-name", this.getJrefClassName()).closeStartEmpty();

		ctx.startTagAttributes(0, "End1");
		if(this.getJend1NameSpace() != null) ctx.attribute(0, "namespace", getJend1NameSpace());
		ctx.attribute(0, "class-name", this.getJend1ClassName()).closeStartEmpty();

		ctx.startTagAttributes(0, "End2");
		if(this.getJend2NameSpace() != null) ctx.attribute(0, "namespace", getJend2NameSpace());
		ctx.attribute(0, "class-name", this.getJend2ClassName()).closeStartEmpty();
		// cleanup
		ctx.popObject();
	}
	public void marshal(IMarshallingContext ctx) throws JiBXException {
		// Uses the same index 7 as unmarshal and JiBX_getIndex, together with this class's name.
		ctx.getMarshaller(7, "com.melsaro.topaz.cmdb.shared.classmodel.validlink.impl.CmdbValidLinkImpl").marshal(this, ctx);
	}
	// get the index of the position of the class in parse arrays
	public int JiBX_getIndex() { return 7; }


	//</editor-fold>

}
