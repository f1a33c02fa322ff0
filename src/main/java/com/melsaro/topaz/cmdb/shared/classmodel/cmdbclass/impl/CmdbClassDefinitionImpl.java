/*
 * Represents one CMDB class definition: its qualified name, super class, type, qualifiers,
 * attributes, attribute overrides and methods, held in read-only collections and exposed through
 * getters and read-only copies. It also maps the definition to and from XML through JiBX hooks.
 * Construction either copies another definition or, for XML, starts from empty read-only
 * collections that the add hooks fill during unmarshalling. Qualified names are split into
 * namespace and class-name parts before marshalling and rebuilt from those parts after
 * unmarshalling, so in both directions the attribute pass must run before the element pass. Java
 * deserialization hands the result to a shared model cache through readResolve.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModelImmutableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelVisualisableEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClassDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrides;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributes;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethods;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.impl.CmdbMethodFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.impl.CmdbClassModelCache;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;
import com.melsaro.topaz.cmdb.shared.common.qualifiedname.CmdbQualifiedNameFactory;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.ObjectStreamException;
import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbClassDefinitionImpl extends AbstractClassModelVisualisableEntity implements CmdbClassDefinition, IUnmarshallable, IMarshallable, CmdbClassModelImmutableEntity
{
    private String _superClass;
    /**
     * Starts as OBJECT and can only change through setClassType, which accepts OBJECT or LINK
     * alone, so this field is never null; the copy constructor keeps this default when the source
     * type is null.
     */
    private String _classType = "OBJECT";
    /**
     * These collections are null after the name and super-class constructor; the qualifier,
     * override and method getters then substitute shared empty instances, but getClassAttributes
     * returns the null as it is.
     */
    private CmdbClassQualifiers _classQualifiers;
    private CmdbAttributes _attributes;
    private CmdbAttributeOverrides _attributeOverrides;
    private CmdbMethods _methods;
    /**
     * Namespace and class-name parts of getName() and getSuperClass(), used only by the XML
     * binding; preGet fills them from the qualified names before marshalling, and postSet rebuilds
     * the qualified names from them after unmarshalling.
     */
    private String _nameSpace;
    private String _className;
    private String _derivedNameSpace;
    private String _derivedClassName;

    /**
     * Used by the JiBX new-instance factory: every collection starts as an empty deep read-only
     * copy so the add hooks have a target while elements are unmarshalled; the name and super
     * class stay unset until postSet runs.
     */
    CmdbClassDefinitionImpl()
    {

        setClassQualifiers((CmdbClassQualifiers) CmdbClassQualifierFactory.createQualifiers().getDeepReadOnlyCopy());
        setAttributes((CmdbAttributes) CmdbAttributeFactory.createAttributes().getDeepReadOnlyCopy());
        setAttributeOverrides((CmdbAttributeOverrides) CmdbAttributeFactory.createAttributeOverrides().getDeepReadOnlyCopy());
        setMethods((CmdbMethods) CmdbMethodFactory.createMethods().getDeepReadOnlyCopy());
    }

    /**
     * Leaves all four collections null and the type at OBJECT; setSuperClass throws
     * IllegalArgumentException when the super class is null or empty.
     */
    CmdbClassDefinitionImpl(String aName, String aSuperClass)
    {
        super(aName);
        setSuperClass(aSuperClass);
    }

    /**
     * Copies another definition through its interface getters, taking each collection only when it
     * is non-null and non-empty; otherwise the field stays null and the getters fall back as
     * described for the fields. The super class is validated, so a source without one makes this
     * constructor throw.
     */
    public CmdbClassDefinitionImpl(CmdbClassDefinition aDef)
    {
        super(aDef);
        setSuperClass(aDef.getSuperClass());
        // A null source type keeps the OBJECT default; any other value must be exactly OBJECT or
        // LINK, or setClassType throws.
        if (aDef.getClassType() != null)
        {
            setClassType(aDef.getClassType());
        }
        if (aDef.getClassQualifiers() != null && aDef.getClassQualifiers().getSize() != 0)
        {
            setClassQualifiers((CmdbClassQualifiers) aDef.getClassQualifiers().getDeepReadOnlyCopy());
        }
        if (aDef.getClassAttributes() != null && aDef.getClassAttributes().getSize() != 0)
        {
            // Attributes, and overrides below, are rebuilt one by one as read-only definitions
            // before the deep read-only copy is taken, whereas qualifiers and methods are copied
            // in a single step.
            CmdbModifiableAttributes attrDefs = CmdbAttributeFactory.createAttributes();
            ReadOnlyIterator itr = aDef.getClassAttributes().getIterator();
            while (itr.hasNext())
            {
                attrDefs.add(CmdbAttributeFactory.createReadOnlyAttributeDefinition((CmdbAttributeDefinition)itr.next()));
            }
            setAttributes((CmdbAttributes) attrDefs.getDeepReadOnlyCopy());
        }
        if (aDef.getAllAttributeOverrides() != null && aDef.getAllAttributeOverrides().getSize() != 0)
        {
            CmdbModifiableAttributeOverrides overideDefs = CmdbAttributeFactory.createAttributeOverrides();
            ReadOnlyIterator itr = aDef.getAllAttributeOverrides().getIterator();
            while (itr.hasNext())
            {
                overideDefs.add(CmdbAttributeFactory.createReadOnlyAttributeOverrideDefinition((CmdbAttributeOverrideDefinition) itr.next()));
            }
            setAttributeOverrides((CmdbAttributeOverrides) overideDefs.getDeepReadOnlyCopy());
        }
        if (aDef.getClassMethods() != null && aDef.getClassMethods().getSize() != 0)
        {
            setMethods((CmdbMethods) aDef.getClassMethods().getDeepReadOnlyCopy());
        }
    }

    /**
     * Produces, for example, class: name [A] super class [B] type [OBJECT] isFactory [false]
     * isUserUpdated [false]; none of the collections appear in the text.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("class: name [").append(getName()).append("]");
        sb.append(" super class [").append(getSuperClass()).append("]");
        sb.append(" type [").append(getClassType()).append("]");
        sb.append(" isFactory [").append(isCreatedByFactory()).append("]");
        sb.append(" isUserUpdated [").append(isModifiedByUser()).append("]");
        return sb.toString();
    }

    public String getClassType()
    {
        return _classType;
    }

    /**
     * Returns this same instance instead of building a copy.
     */
    public ClassModelEntity getDeepReadOnlyCopy()
    {
        return this;
    }

    public String getSuperClass()
    {
        return _superClass;
    }

    public CmdbAttributes getClassAttributes()
    {
        return _attributes;
    }

    /**
     * Goes through getClassQualifiers, so a null qualifiers field is answered by the shared empty
     * qualifiers instead of failing with a NullPointerException.
     */
    public boolean hasQualifier(String classQualiferName)
    {
        return getClassQualifiers().hasQualifier(classQualiferName);
    }

    public CmdbClassQualifier getQualifierByName(String classQualifierName)
    {
        return getClassQualifiers().getQualifierByName(classQualifierName);
    }

    public CmdbAttributeOverrides getAllAttributeOverrides()
    {
        return _attributeOverrides == null ? CmdbAttributeFactory.EMPTY_ATTRIBUTE_OVERRIDES : _attributeOverrides;
    }

    public CmdbMethods getClassMethods()
    {
        return _methods == null ? CmdbMethodFactory.EMPTY_METHODS : _methods;
    }

    public CmdbClassQualifiers getClassQualifiers()
    {
        return _classQualifiers == null ? CmdbClassQualifierFactory.EMPTY_READ_ONLY_CLASS_QUALIFIERS : _classQualifiers;
    }

    /**
     * Rejects null or empty names with IllegalArgumentException; both non-default constructors and
     * postSet pass through this check, so a definition built by any of them always has a super
     * class.
     */
    protected void setSuperClass(String aSuperClass)
    {
        if (aSuperClass == null || aSuperClass.length() == 0)
        {
            throw new IllegalArgumentException("super class name is null or empty !!!");
        }
        _superClass = aSuperClass;
    }

    protected void setClassQualifiers(CmdbClassQualifiers aClassQualifiers)
    {
        _classQualifiers = aClassQualifiers;
    }

    protected void setAttributes(CmdbAttributes aAttributes)
    {
        _attributes = aAttributes;
    }

    protected void setMethods(CmdbMethods aMethods)
    {
        _methods = aMethods;
    }

    protected void setAttributeOverrides(CmdbAttributeOverrides aAttributeOverrides)
    {
        _attributeOverrides = aAttributeOverrides;
    }

    /**
     * Both checks compare case-sensitively: LINK passes, while link or Link throws
     * IllegalArgumentException.
     */
    protected void setClassType(String aClassType)
    {
        if (aClassType == null || aClassType.length() == 0)
        {
            throw new IllegalArgumentException("class type is null or empty !!!");
        }

        if (!"OBJECT".equals(aClassType) && !"LINK".equals(aClassType))
        {
            throw new IllegalArgumentException("class type +[" + aClassType +"] is invalid !!!");
        }

        _classType = aClassType;
    }


    //--------------- JiBX getters and setters

    /**
     * JiBX mutator for the "Class-Type" element; the value read is not applied
     * @param aClassType String
     */
    private void jibxSetClassType(String aClassType)
    {

        if (aClassType == null || aClassType.length() == 0)
        {
            return;
        }
    }

    /**
     * JiBX accessor for current name space "namespace" attribute
     * @return String
     */
    private String getNameSpace()
    {
        return _nameSpace;
    }

    /**
     * JiBX mutator for current name space "namespace" attribute
     * @param aNameSpace String
     */
    private void setNameSpace(String aNameSpace)
    {
        _nameSpace = aNameSpace;
    }

    /**
     * JiBX accessor for current class name "class-name" attribute
     * @return String
     */
    private String getClassName()
    {
        return _className;
    }

    /**
     * JiBX mutator for current class name "class-name" attribute
     * @param aClassName String
     */
    private void setClassName(String aClassName)
    {
        _className = aClassName;
    }

    /**
     * JiBX accessor for super class name space "namespace" attribute
     * @return String
     */
    private String getDerivedNameSpace()
    {
        return _derivedNameSpace;
    }

    /**
     * JiBX mutator for super class name space  "namespace" attribute
     * @param aDerivedNameSpace String
     */
    private void setDerivedNameSpace(String aDerivedNameSpace)
    {
        _derivedNameSpace = aDerivedNameSpace;
    }

    /**
     * JiBX accessor for super class name "class-name" attribute
     * @return String
     */
    private String getDerivedClassName()
    {
        return _derivedClassName;
    }

    /**
     * JiBX mutator for super class name "class-name" attribute
     * @param aDerivedClassName String
     */
    private void setDerivedClassName(String aDerivedClassName)
    {
        _derivedClassName = aDerivedClassName;
    }


    /**
     * hook method to init JiBX parsed data on marshaling
     */
    private void preGet()
    {
        // Runs only while the class-name part is unset, so after unmarshalling, or after a first
        // marshal, the stored parts are reused as they are. parseQualifiedName yields the
        // namespace at index 0 and the class name at index 1.
        if(getClassName() == null)
        {
            String[] data = CmdbQualifiedNameFactory.parseQualifiedName(getName());
            setNameSpace(data[0]);
            setClassName(data[1]);
            data = CmdbQualifiedNameFactory.parseQualifiedName(getSuperClass());
            setDerivedNameSpace(data[0]);
            setDerivedClassName(data[1]);
        }
    }

    /**
     * hook method to rebuild the qualified names from JiBX data on unmarshaling
     */
    private void postSet()
    {
        // Called at the end of the element pass, so it needs the namespace and class name from the
        // attribute pass and the Derived-From parts from the element pass; the rebuilt super class
        // still goes through the null-or-empty check.
        setName(CmdbQualifiedNameFactory.createCmdbQualifiedName(getNameSpace(), getClassName()));
        setSuperClass(CmdbQualifiedNameFactory.createCmdbQualifiedName(getDerivedNameSpace(), getDerivedClassName()));
    }


    private Iterator getQualifiersIterator()
    {
        // These hooks let the JiBX code read and fill each collection through BindingUtil, acting
        // on whatever the matching getter returns.
        return BindingUtil.invokeGetIterator(getClassQualifiers());
    }

    private void addQualifier(Object qualifier)
    {
        BindingUtil.invokeAdd(getClassQualifiers(), qualifier);
    }

    private Iterator getAttributesIterator()
    {
        return BindingUtil.invokeGetIterator(getClassAttributes());
    }

    private void addAttribute(Object attribute)
    {
        BindingUtil.invokeAdd(getClassAttributes(), attribute);
    }

    private Iterator getAttributeOverridesIterator()
    {
        return BindingUtil.invokeGetIterator(getAllAttributeOverrides());
    }

    private void addAttributeOverride(Object attributeOverride)
    {
        BindingUtil.invokeAdd(getAllAttributeOverrides(), attributeOverride);
    }


    private Iterator getMethodsIterator()
    {
        return BindingUtil.invokeGetIterator(getClassMethods());
    }

    private void addMethod(Object method)
    {
        BindingUtil.invokeAdd(getClassMethods(), method);
    }
    //--------------- JiBX getters and setters



    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }

        // Accepts any CmdbClassDefinition, not only this class, and reads the other side through
        // its interface getters, after the base-class comparison in super.equals.
        if (!(o instanceof CmdbClassDefinition))
        {
            return false;
        }

        if (!super.equals(o))
        {
            return false;
        }

        CmdbClassDefinition that = (CmdbClassDefinition)o;

        // Compares super class, attribute overrides, attributes, qualifiers and methods in turn;
        // class type is not among the compared fields.
        if (getSuperClass() == null)
        {
            if (that.getSuperClass() != null)
            {
                return false;
            }
        }
        else
        {
            if (!getSuperClass().equals(that.getSuperClass()))
            {
                return false;
            }
        }

        if (getAllAttributeOverrides() == null)
        {
            if (that.getAllAttributeOverrides() != null)
            {
                return false;
            }
        }
        else
        {
            if (!getAllAttributeOverrides().equals(that.getAllAttributeOverrides()))
            {
                return false;
            }
        }

        if (getClassAttributes() == null)
        {
            if (that.getClassAttributes() != null)
            {
                return false;
            }
        }
        else
        {
            if (!getClassAttributes().equals(that.getClassAttributes()))
            {
                return false;
            }
        }

        if (getClassQualifiers() == null)
        {
            if (that.getClassQualifiers() != null)
            {
                return false;
            }
        }
        else
        {
            if (!getClassQualifiers().equals(that.getClassQualifiers()))
            {
                return false;
            }
        }

        if (getClassMethods() == null)
        {
            if (that.getClassMethods() != null)
            {
                return false;
            }
        }
        else
        {
            if (!getClassMethods().equals(that.getClassMethods()))
            {
                return false;
            }
        }

        return true;
    }

    public int hashCode()
    {
        int result;

        // Mixes in the same five fields that equals compares, with multiplier 29: a base hash of 1
        // and a super-class hash of 2 give 29 * 1 + 2 = 31 before the qualifiers are mixed in.
        result = super.hashCode();

        result = 29 * result + (getSuperClass() != null ? getSuperClass().hashCode() : 0);
        result = 29 * result + (getClassQualifiers() != null ? getClassQualifiers().hashCode() : 0);
        result = 29 * result + (getClassAttributes() != null ? getClassAttributes().hashCode() : 0);
        result = 29 * result + (getAllAttributeOverrides() != null ? getAllAttributeOverrides().hashCode() : 0);
        result = 29 * result + (getClassMethods() != null ? getClassMethods().hashCode() : 0);

        return result;
    }

    private Object readResolve() throws ObjectStreamException
    {
        // Under the Java serialization readResolve contract, the deserialized object is replaced
        // by whatever the shared CmdbClassModelCache returns for it.
        return CmdbClassModelCache.getInstance().obtainObject(this);
    }


    public CmdbDigest getDigest()
    {
        // Always throws UnsupportedOperationException.
        throw new UnsupportedOperationException("getDigest is not supported");
    }

    public void doInternalCache()
    {
    }

    public static CmdbClassDefinitionImpl JiBX_static_content_packages_binding_newinstance_4_0
            (UnmarshallingContext unmarshallingContext) throws JiBXException {
        // Creates the instance through the no-arg constructor, so the empty read-only collections
        // exist before the element pass calls the add hooks.
        return new CmdbClassDefinitionImpl();
    }


    public final void JiBX_static_content_packages_binding_unmarshalAttr_4_0(UnmarshallingContext ctx)
            throws JiBXException {

        // Reads the root element's attributes: the two-argument attributeText makes class-name
        // required, so JiBX throws when it is absent, while namespace, display-name and
        // description default to null when missing.
        ctx.pushObject(this);

        // unmarshalling attribute 'namespace'
        this.setNameSpace(ctx.attributeText(null, "namespace", null));

        // unmarshalling attribute 'class-name'
        this.setClassName(ctx.attributeText(null, "class-name"));

        // unmarshalling attribute 'display-name'
        this.setDisplayName(ctx.attributeText(null, "display-name", null));

        // unmarshalling attribute 'description'
        this.setDescription(ctx.attributeText(null, "description", null));

        ctx.popObject();
        return;
    }

    public final void JiBX_static_content_packages_binding_unmarshal_4_0(UnmarshallingContext ctx)
            throws JiBXException {
        // Elements must appear in this fixed order: optional Class-Qualifiers, optional
        // Class-Type, required Derived-From, then optional Attributes, Attribute-Overrides and
        // Methods.
        ctx.pushObject(this);

        // unmarshalling collection field
        if (ctx.isAt(null, "Class-Qualifiers")) {
            ctx.parsePastStartTag(null, "Class-Qualifiers");

            // Each child is unmarshalled by its own binding and appended through the add hook
            // until the wrapper's end tag is reached; an empty wrapper adds nothing.
            while (!ctx.isEnd()) {
                this.addQualifier(ctx.unmarshalElement());
            }

            ctx.parsePastEndTag(null, "Class-Qualifiers");
        }

        // unmarshalling element 'Class-Type'
        this.jibxSetClassType(ctx.parseElementText(null, "Class-Type", null));

        // unmarshalling element 'Derived-From'
        ctx.parseToStartTag(null, "Derived-From");

        // unmarshalling super class attribute 'namespace'
        this.setDerivedNameSpace(ctx.attributeText(null, "namespace", null));

        // unmarshalling super class attribute 'class-name'
        this.setDerivedClassName(ctx.attributeText(null, "class-name"));

        // The Derived-From attributes were read while positioned on its start tag, so only now
        // does parsing move past it; the element carries no content between its tags.
        ctx.parsePastStartTag(null, "Derived-From");
        ctx.parsePastEndTag(null, "Derived-From");

        // unmarshalling collection field
        if (ctx.isAt(null, "Attributes")) {
            ctx.parsePastStartTag(null, "Attributes");

            while (!ctx.isEnd()) {
                this.addAttribute(ctx.unmarshalElement());
            }

            ctx.parsePastEndTag(null, "Attributes");
        }

        // unmarshalling collection field
        if (ctx.isAt(null, "Attribute-Overrides")) {
            ctx.parsePastStartTag(null, "Attribute-Overrides");

            while (!ctx.isEnd()) {
                this.addAttributeOverride(ctx.unmarshalElement());
            }

            ctx.parsePastEndTag(null, "Attribute-Overrides");
        }

        // unmarshalling collection field
        if (ctx.isAt(null, "Methods")) {
            ctx.parsePastStartTag(null, "Methods");

            while (!ctx.isEnd()) {
                this.addMethod(ctx.unmarshalElement());
            }

            ctx.parsePastEndTag(null, "Methods");
        }
        ctx.popObject();
        // Runs after both the attribute pass and this pass have stored the name parts, which is
        // why the attribute pass must come first.
        postSet();

        return;
    }

    public void unmarshal(IUnmarshallingContext ctx)
            throws JiBXException {
        // Index 5 matches JiBX_getIndex and selects this class's unmarshaller within the binding.
        ctx.getUnmarshaller(5).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshalAttr_4_0(MarshallingContext ctx)
            throws JiBXException {

        // Splits the qualified names here; the element pass reads the Derived-From parts without
        // calling preGet, so it depends on this attribute pass running first.
        preGet();

        // namespace, display-name and description are left out when null, while class-name is
        // always written.
        ctx.pushObject(this);

        // check if value is null
        ctx = getNameSpace() != null ? ctx.attribute(0, "namespace", getNameSpace()) : ctx;

        // marshalling attribute 'class-name'
        ctx = ctx.attribute(0, "class-name", getClassName());

        // check if value is null
        ctx = getDisplayName() != null ? ctx.attribute(0, "display-name", getDisplayName()) : ctx;

        // check if value is null
        ctx = getDescription() != null ? ctx.attribute(0, "description", getDescription()) : ctx;

        ctx.popObject();

        return;
    }

    public final void JiBX_static_content_packages_binding_marshal_4_0(MarshallingContext ctx)
            throws JiBXException {
        // Unlike unmarshalling, where each collection wrapper is optional, every wrapper element
        // is written here even when its collection is empty.
        ctx.pushObject(this);

        // marshalling start element 'Class-Qualifiers'
        ctx = ctx.startTag(0, "Class-Qualifiers");

        // Any item that is not IMarshallable, null included, aborts marshalling with a
        // JiBXException naming its type or NULL.
        Iterator iter = this.getQualifiersIterator();

        // marshalling collection items
        while (iter.hasNext()) {
            Object value = iter.next();

            // check that collection item type has binding defined
            if (value instanceof IMarshallable) {
                ((IMarshallable) value).marshal(ctx);
            } else {
                String msg = "Collection item of type " + (value != null ? value.getClass().getName() : "NULL")
                        + " has no binding defined";

                throw new JiBXException(msg);
            }
        }

        // Class-Type, written next, is always present in the output because getClassType never
        // returns null.
        ctx.endTag(0, "Class-Qualifiers");

        // check if value is null
        ctx = getClassType() != null ? ctx.element(0, "Class-Type", getClassType()) : ctx;

        // marshalling start element 'Derived-From'
        ctx = ctx.startTagAttributes(0, "Derived-From");

        // check if value is null
        ctx = getDerivedNameSpace() != null ? ctx.attribute(0, "namespace", getDerivedNameSpace()) : ctx;

        // marshalling super class attribute 'class-name'
        ctx = ctx.attribute(0, "class-name", getDerivedClassName()).closeStartEmpty();

        // marshalling start element 'Attributes'
        ctx = ctx.startTag(0, "Attributes");

        // Derived-From was written above as an empty element carrying the super class parts; the
        // remaining collections follow the same wrapper-and-items pattern as the qualifiers.
        iter = this.getAttributesIterator();

        // marshalling collection items
        while (iter.hasNext()) {
            Object value = iter.next();

            // check that collection item type has binding defined
            if (value instanceof IMarshallable) {
                ((IMarshallable) value).marshal(ctx);
            } else {
                String msg = "Collection item of type " + (value != null ? value.getClass().getName() : "NULL")
                        + " has no binding defined";

                throw new JiBXException(msg);
            }
        }

        ctx.endTag(0, "Attributes");

        // marshalling start element 'Attribute-Overrides'
        ctx = ctx.startTag(0, "Attribute-Overrides");

        iter = this.getAttributeOverridesIterator();

        // marshalling collection items
        while (iter.hasNext()) {
            Object value = iter.next();

            // check that collection item type has binding defined
            if (value instanceof IMarshallable) {
                ((IMarshallable) value).marshal(ctx);
            } else {
                String msg = "Collection item of type " + (value != null ? value.getClass().getName() : "NULL")
                        + " has no binding defined";

                throw new JiBXException(msg);
            }
        }

        ctx.endTag(0, "Attribute-Overrides");

        // marshalling start element 'Methods'
        ctx = ctx.startTag(0, "Methods");

        iter = this.getMethodsIterator();

        // marshalling collection items
        while (iter.hasNext()) {
            Object value = iter.next();

            // check that collection item type has binding defined
            if (value instanceof IMarshallable) {
                ((IMarshallable) value).marshal(ctx);
            } else {
                String msg = "Collection item of type " + (value != null ? value.getClass().getName() : "NULL")
                        + " has no binding defined";

                throw new JiBXException(msg);
            }
        }

        ctx.endTag(0, "Methods");

        ctx.popObject();

        return;
    }

    public void marshal(IMarshallingContext ctx)
            throws JiBXException {
        // Looks up the marshaller by index 5 and this class name, matching JiBX_getIndex.
        ctx.getMarshaller(5, "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.impl.CmdbClassDefinitionImpl").marshal(this, ctx);
    }

    /**
     * Must stay equal to the index used in marshal and unmarshal.
     */
    public int JiBX_getIndex() {
        return 5;
    }

    /**
     * The JiBX runtime reads this pipe-delimited list to find the binding factory for this class.
     */
    public static final String JiBX_bindingList =
            "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory"
            + "|";
}
