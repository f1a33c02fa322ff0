/*
 * Holds a read-only attribute definition and reads and writes it as XML through the JiBX binding
 * hooks below. The definition covers name, type, display name, description, size limit, default
 * value and qualifiers. Display name and description live in a separate visualizable entity that
 * this class forwards to. Name, default value and qualifiers come from the override-definition
 * superclass, and type and size limit are kept here. The setters are protected, so only this
 * package and subclasses can change state after construction. setDefaultValue picks how a value is
 * stored from the current type, so the type has to be set before a default value arrives. equals
 * compares every field, while hashCode uses only name and type.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import java.io.IOException;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.ClassModelVisualizableEntityImpl;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

/**
 * Implements the JiBX IMarshallable and IUnmarshallable interfaces so the JiBX runtime can call
 * marshal and unmarshal on instances directly.
 */
class CmdbAttributeDefinitionImpl extends CmdbAttributeOverrideDefinitionImpl implements CmdbAttributeDefinition,
        IUnmarshallable, IMarshallable {

    /**
     * Owns display name and description. Their getters and setters only forward to it, so it is
     * created eagerly and never replaced.
     */
    private ClassModelVisualizableEntityImpl _classModelVisualizableEntity = new ClassModelVisualizableEntityImpl();
    /**
     * Null only after the no-arg constructor, because setType rejects null and empty strings.
     */
    private String _type;
    /**
     * Null when no size was set; toString and marshalAttr then leave it out.
     */
    private Integer _sizeLimit;
    /**
     * Names the binding factory class that the JiBX runtime reads to find the bindings for this
     * class.
     */
    public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

    /**
     * Leaves the type null; the JiBX newinstance hook uses this and fills the fields afterwards.
     */
    CmdbAttributeDefinitionImpl() {
    }

    /**
     * setType throws IllegalArgumentException here when type is null or empty.
     */
    CmdbAttributeDefinitionImpl(String name, String type) {
        setName(name);
        setType(type);
    }

    /**
     * Passes the same source to the superclass constructor, then copies display name, description,
     * type and size limit. A null source type is skipped because setType would throw, so the
     * copy's type also stays null.
     */
    CmdbAttributeDefinitionImpl(CmdbAttributeDefinition cmdbAttributeDefinition) {
        super(cmdbAttributeDefinition);
        setDisplayName(cmdbAttributeDefinition.getDisplayName());
        setDescription(cmdbAttributeDefinition.getDescription());
        if (cmdbAttributeDefinition.getType() != null) {
            setType(cmdbAttributeDefinition.getType());
        }
        setSizeLimit(cmdbAttributeDefinition.getSizeLimit());
    }

    public String getDisplayName() {
        return getClassModelVisualizableEntity().getDisplayName();
    }

    public String getDescription() {
        return getClassModelVisualizableEntity().getDescription();
    }

    /**
     * Returns the same instance, so CmdbAttributeImpl stores this very object when given such a
     * definition.
     */
    public ClassModelEntity getDeepReadOnlyCopy() {
        return this;
    }

    /**
     * Both qualifier lookups go to the collection returned by the inherited getQualifiers.
     */
    public boolean hasQualifier(String qualifierName){
        return getQualifiers().containsQualifier(qualifierName);
    }

    public CmdbAttributeQualifier getQualifierByName(String qualifierName) {
        return getQualifiers().getQualifierByName(qualifierName);
    }


    public Integer getSizeLimit() {
        return _sizeLimit;
    }

    protected void setDisplayName(String displayName) {
        getClassModelVisualizableEntity().setDisplayName(displayName);
    }

    protected void setDescription(String description) {
        getClassModelVisualizableEntity().setDescription(description);
    }

    public String getType() {
        return _type;
    }

    /**
     * Only null and the empty string are rejected, so a whitespace-only type such as " " is
     * accepted.
     */
    protected void setType(String type) {
        if (type == null || type.length() == 0) {
            throw new IllegalArgumentException("attribute type is null or empty!!!");
        }
        _type = type;
    }

    /**
     * The XML type stores the value as an XML default, the string-list and integer-list types
     * store it as a list default, and all other types go to the superclass. If the type is still
     * null, no name matches and the value goes to the superclass.
     */
    protected void setDefaultValue(String defaultValue){
        if(CmdbSimpleTypes.CmdbXml.getName().equals(getType())){
            setXmlDefaultValue(defaultValue);
        }else if(CmdbSimpleTypes.CmdbStringList.getName().equals(getType()) || CmdbSimpleTypes.CmdbIntegerList.getName().equals(getType())){
            setListDefaultValue(defaultValue);
        }else{
            super.setDefaultValue(defaultValue);
        }
    }

    protected void setSizeLimit(Integer sizeLimit) {
        _sizeLimit = sizeLimit;
    }

    private ClassModelVisualizableEntityImpl getClassModelVisualizableEntity() {
        return _classModelVisualizableEntity;
    }

    /**
     * Checks null and identity first, then requires a CmdbAttributeDefinition that also passes the
     * superclass equals. After that, each field is compared, with null-safe checks for every field
     * except name and type.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof CmdbAttributeDefinition)) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        CmdbAttributeDefinition attributeDefinition = (CmdbAttributeDefinition) obj;

        if (getDisplayName() == null) {
            if (attributeDefinition.getDisplayName() != null) {
                return false;
            }
        } else {
            if (!getDisplayName().equals(attributeDefinition.getDisplayName())) {
                return false;
            }
        }

        if (getDescription() == null) {
            if (attributeDefinition.getDescription() != null) {
                return false;
            }
        } else {
            if (!getDescription().equals(attributeDefinition.getDescription())) {
                return false;
            }
        }

        if (!getName().equals(attributeDefinition.getName())) {
            return false;
        }

        if (!getType().equals(attributeDefinition.getType())) {
            return false;
        }


        if (getDefaultValue() == null) {
            if (attributeDefinition.getDefaultValue() != null) {
                return false;
            }
        } else {
            if (!getDefaultValue().equals(attributeDefinition.getDefaultValue())) {
                return false;
            }
        }


        if (getSizeLimit() == null) {
            if (attributeDefinition.getSizeLimit() != null) {
                return false;
            }
        } else {
            if (!getSizeLimit().equals(attributeDefinition.getSizeLimit())) {
                return false;
            }
        }


        if (getQualifiers() == null) {
            if (attributeDefinition.getQualifiers() != null) {
                return false;
            }
        } else {
            if (!getQualifiers().equals(attributeDefinition.getQualifiers())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Name and type are both compared in equals, so equal definitions hash alike. For example,
     * name "a" (hash 97) and type "b" (hash 98) give 97*19+98 = 1941.
     */
    public int hashCode() {
        return getName().hashCode() * 19 + getType().hashCode();
    }

    /**
     * Default value and size limit appear only when present; display name, description and
     * qualifiers are never included.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("attribute: name [").append(getName()).append("]");
        sb.append(" type [").append(getType()).append("]");
        sb.append(" isFactory [").append(isCreatedByFactory()).append("]");
        sb.append(" isUserUpdated [").append(isModifiedByUser()).append("]");
        if (hasDefaultValue()){
            sb.append(" default value [").append(getDefaultValue()).append("]");
        }
        if(getSizeLimit() != null){
             sb.append(" size limit [").append(getSizeLimit()).append("]");
        }
        return sb.toString();
    }

    /**
     * True only when the type name equals the CmdbXml name, so a null type gives false.
     */
    protected boolean isXmlDefaultValue(){
        return CmdbSimpleTypes.CmdbXml.getName().equals(getType());
    }

    // JiBX binding hooks

    public static CmdbAttributeDefinitionImpl JiBX_static_content_packages_binding_newinstance_4_0(UnmarshallingContext ctx)
            throws JiBXException {
        // JiBX calls this to create an empty instance before running the unmarshal hooks on it.
        return new CmdbAttributeDefinitionImpl();
    }

    public final void JiBX_static_content_packages_binding_unmarshalAttr_4_0(UnmarshallingContext ctx)
            throws JiBXException {
        // Pushes this object onto the JiBX object stack for the hook; the popObject at the end
        // must stay paired with it.
        ctx.pushObject(this);
        // The two-argument attributeText form reads name and type as required attributes. The
        // three-argument form returns null when display-name, description or size is absent.
        setName(ctx.attributeText(null, "name"));
        setType(ctx.attributeText(null, "type"));
        setDisplayName(ctx.attributeText(null, "display-name", null));
        setDescription(ctx.attributeText(null, "description", null));
        String size = ctx.attributeText(null, "size", null);
        // A size of "255" becomes Integer 255, and a non-numeric size throws
        // NumberFormatException.
        setSizeLimit(size == null ? null : new Integer(size));
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_unmarshal_4_0(UnmarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // The optional child elements are tested in this fixed order and each is read at most
        // once; an absent one is skipped.
        if (ctx.isAt(null, "Attribute-Qualifiers")) {
            ctx.parsePastStartTag(null, "Attribute-Qualifiers");
            // Each child up to the closing tag is unmarshalled by the binding JiBX finds for its
            // element, then added as a qualifier.
            while (!ctx.isEnd()) {
                addQualifier(ctx.unmarshalElement());
            }
            ctx.parsePastEndTag(null, "Attribute-Qualifiers");
        }
        if (ctx.isAt(null, "Default-Value")) {
            ctx.parsePastStartTag(null, "Default-Value");
            // Goes through the type-aware setDefaultValue, so XML and list types are routed
            // correctly only if the type attribute has already been set.
            setDefaultValue(ctx.parseContentText());
            ctx.parsePastEndTag(null, "Default-Value");
        }
        // Unlike Default-Value, the XML, empty-flag and list elements call their own setters
        // directly, whatever the type.
        if (ctx.isAt(null, "XML-Default-Value")) {
            ctx.parsePastStartTag(null, "XML-Default-Value");
            setXmlDefaultValue(ctx.parseContentText());
            ctx.parsePastEndTag(null, "XML-Default-Value");
        }
        if (ctx.isAt(null, "Empty-Default-Value")) {
            ctx.parsePastStartTag(null, "Empty-Default-Value");
            setIsEmptyDefaultValue(ctx.parseContentText());
            ctx.parsePastEndTag(null, "Empty-Default-Value");
        }
        if (ctx.isAt(null, "List-Default-Value")) {
            ctx.parsePastStartTag(null, "List-Default-Value");
            setListDefaultValue(ctx.parseContentText());
            ctx.parsePastEndTag(null, "List-Default-Value");
        }
        ctx.popObject();
    }

    public void unmarshal(IUnmarshallingContext ctx) throws JiBXException {
        // Uses the unmarshaller registered at index 13, the same index that JiBX_getIndex returns.
        ctx.getUnmarshaller(13).unmarshal(this, ctx);
    }

    public final void JiBX_static_content_packages_binding_marshalAttr_4_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Name and type are always written. The optional attributes below are written only when
        // non-null, matching the three-argument reads in unmarshalAttr.
        MarshallingContext context = ctx.attribute(0, "name", getName()).attribute(0, "type", getType());
        if (getDisplayName() != null) {
            context = context.attribute(0, "display-name", getDisplayName());
        }
        if (getDescription() != null) {
            context = context.attribute(0, "description", getDescription());
        }
        if (getSizeLimit() != null) {
            context.attribute(0, "size", getSizeLimit().toString());
        }
        ctx.popObject();
    }

    public final void JiBX_static_content_packages_binding_marshal_4_0(MarshallingContext ctx) throws JiBXException {
        ctx.pushObject(this);
        // Attribute-Qualifiers is always written, as an empty element when there are no
        // qualifiers.
        ctx.startTag(0, "Attribute-Qualifiers");
        Iterator qualifiers = getQualifiersIterator();
        while (qualifiers.hasNext()) {
            Object item = qualifiers.next();
            // Every qualifier must be JiBX-marshallable; anything else, including null, stops
            // marshalling with a JiBXException naming its class or NULL.
            if (!(item instanceof IMarshallable)) {
                String message = new StringBuffer("Collection item of type ")
                        .append(item != null ? item.getClass().getName() : "NULL").append(" has no binding defined")
                        .toString();
                throw new JiBXException(message);
            }
            ((IMarshallable) item).marshal(ctx);
        }
        ctx.endTag(0, "Attribute-Qualifiers");
        // The plain and CDATA elements both take their value from getDefaultValue; the type checks
        // decide which element, if any, carries it.
        if (isNotCdataType()) {
            ctx.startTag(0, "Default-Value").content(getDefaultValue()).endTag(0, "Default-Value");
        }
        if (isCdataType()) {
            try {
                ctx.startTag(0, "XML-Default-Value").writeCData(getDefaultValue()).endTag(0, "XML-Default-Value");
            } catch (IOException e) {
                // writeCData can throw IOException, which is wrapped so that this hook only throws
                // JiBXException.
                throw new JiBXException("Error writing CDATA content", e);
            }
        }
        if (hasEmptyDefaultValue()) {
            ctx.startTag(0, "Empty-Default-Value").content(getIsEmptyDefaultValue()).endTag(0, "Empty-Default-Value");
        }
        // A list default is also written as CDATA from getDefaultValue.
        if (hasListDefaultValue()) {
            try {
                ctx.startTag(0, "List-Default-Value").writeCData(getDefaultValue()).endTag(0, "List-Default-Value");
            } catch (IOException e) {
                throw new JiBXException("Error writing CDATA content", e);
            }
        }
        ctx.popObject();
    }

    public void marshal(IMarshallingContext ctx) throws JiBXException {
        // Looks up the marshaller by index 13 and this class's fully qualified name; the index
        // must stay in step with JiBX_getIndex.
        ctx.getMarshaller(13,
                "com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeDefinitionImpl")
                .marshal(this, ctx);
    }

    /**
     * Must equal the index used in marshal and unmarshal.
     */
    public int JiBX_getIndex() {
        return 13;
    }

}
