/*
 * Holds one attribute override as a named class-model entity: a set of qualifiers, an optional
 * default value string, and two flags that mark the value as plain, XML or list. A marker string
 * stands for an explicitly empty default. The typed setters keep the flags in step: the XML and
 * list setters each raise their own flag and clear the other, and the empty setter clears both.
 * JiBX builds an instance from XML through the no-arg constructor and then reads the name
 * attribute and the child elements. Writing back picks elements from the same flags through
 * isCdataType, isNotCdataType, hasEmptyDefaultValue and hasListDefaultValue.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import java.io.IOException;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.AbstractClassModelNamedEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.xml.binding.BindingUtil;

import java.util.Iterator;

import org.jibx.runtime.IMarshallable;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallable;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;
import org.jibx.runtime.impl.MarshallingContext;
import org.jibx.runtime.impl.UnmarshallingContext;

class CmdbAttributeOverrideDefinitionImpl
	extends
		AbstractClassModelNamedEntity
	implements
		CmdbAttributeOverrideDefinition,
		IUnmarshallable,
		IMarshallable
{
	/**
	 * String form of the empty-default constant. An empty default is an ordinary non-null value
	 * that matches this marker through equals, so hasDefaultValue is still true for it.
	 */
	private static String EMPTY_DEFAULT_VALUE = CmdbConstants.ClassModel.Attribute.EmptyDefaultValue.toString();

	private CmdbAttributeQualifiers _qualifiers;
	private String _defaultValue;
	/**
	 * The typed setters leave at most one of this flag and _isListDefaultValue raised, but
	 * setDefaultValue leaves both flags as they were.
	 */
	private boolean _isXmlDefaultValue;
	private boolean _isListDefaultValue;

	public static final String JiBX_bindingList = "|com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.JiBX_static_content_packages_bindingFactory|";

	/**
	 *
	 */
	CmdbAttributeOverrideDefinitionImpl()
	{
		// Every instance that JiBX creates while reading XML passes through here, so it starts
		// with a read-only copy of a fresh qualifier set rather than a null field.
		super();

		setQualifiers(
			(CmdbAttributeQualifiers)CmdbAttributeQualifierFactory.createAttributeQualifiers().getDeepReadOnlyCopy()
		);
	}

	/**
	 * @param name
	 */
	CmdbAttributeOverrideDefinitionImpl(String name)
	{
		// Leaves _qualifiers null, so getQualifiers answers with the shared empty qualifier set;
		// the default stays null and both flags stay false.
		super(name);
	}

	/**
	 * @param attributeOverrideDefinition
	 */
	CmdbAttributeOverrideDefinitionImpl(CmdbAttributeOverrideDefinition attributeOverrideDefinition)
	{
		super(attributeOverrideDefinition);

		if ((null != attributeOverrideDefinition.getQualifiers()) &&
            (0 != attributeOverrideDefinition.getQualifiers().getSize()))
		{
			setQualifiers(
				 (CmdbAttributeQualifiers)attributeOverrideDefinition.getQualifiers().getDeepReadOnlyCopy()
			);
		}

		// The raw setter is used so the flags are copied on the next two lines exactly as the
		// source reports them, instead of being forced by setXmlDefaultValue or
		// setListDefaultValue.
		setDefaultValue(attributeOverrideDefinition.getDefaultValue());
		setIsXmlDefaultValue(attributeOverrideDefinition.isDefaultValueXmlType());
		setIsListDefaultValue(attributeOverrideDefinition.isDefaultValueListType());
	}

    /**
     * This method gives string representing this class
     * @return  string representing CmdbAttributeOverrideDefinitionImpl class
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("attribute: name [").append(getName()).append("]");
        sb.append(" isFactory [").append(isCreatedByFactory()).append("]");
        sb.append(" isUserUpdated [").append(isModifiedByUser()).append("]");

        if(hasDefaultValue())
        {
            sb.append(" default value [").append(getDefaultValue()).append("]");
        }

        return sb.toString();
    }

	/**
	 * @return deep read only copy
	 */
	public ClassModelEntity getDeepReadOnlyCopy()
	{
		//this is Deep Read Only Copy, implemented at ctor time
		return this;
	}

	/**
	 * @return default value
	 */
	public String getDefaultValue()
	{
		return _defaultValue;
	}

	/**
	 * @return default value type
	 */
	public boolean isDefaultValueXmlType()
	{
		return _isXmlDefaultValue;
	}

	/**
	 * @return default value type
	 */
	public boolean isDefaultValueListType()
	{
		return _isListDefaultValue;
	}


	/**
	 * @return if default value is empty
	 */
	public boolean hasEmptyDefaultValue()
	{
		return EMPTY_DEFAULT_VALUE.equals(getDefaultValue());
	}

	/**
	 * @param defaultValue
	 */
	protected void setDefaultValue(String defaultValue)
	{
		setDefaultValueInner(defaultValue);
	}

	/**
	 * @param defaultValue
	 */
	private void setDefaultValueInner(String defaultValue)
	{
		this._defaultValue = defaultValue;
	}

	/**
	 * @param defaultValue
	 */
	protected void setListDefaultValue(String defaultValue)
	{
		setDefaultValueInner(defaultValue);

		setIsListDefaultValue(true);
		setIsXmlDefaultValue(false);
	}

	/**
	 * @param xmlDefaultValue
	 */
	protected void setXmlDefaultValue(String xmlDefaultValue)
	{
		setDefaultValueInner(xmlDefaultValue);

		setIsXmlDefaultValue(true);
		setIsListDefaultValue(false);
	}

	/**
	 * @return the qualifiers
	 */
	public CmdbAttributeQualifiers getQualifiers()
	{
		// Never returns null: an instance built from a name only, or copied from a source with
		// empty qualifiers, gets the shared empty constant.
		return  ( null == _qualifiers ) ?
			CmdbAttributeQualifierFactory.EMPTY_ATTRIBUTE_QUALIFIERS : _qualifiers;
	}

	/**
	 * @param qualifiers
	 */
	protected void setQualifiers(CmdbAttributeQualifiers qualifiers)
	{
		_qualifiers = qualifiers;
	}

	/**
	 * @param xmlDefaultValue
	 */
	protected void setIsXmlDefaultValue(boolean xmlDefaultValue)
	{
		this._isXmlDefaultValue = xmlDefaultValue;
	}

	/**
	 * @param listDefaultValue
	 */
	protected void setIsListDefaultValue(boolean listDefaultValue)
	{
		this._isListDefaultValue = listDefaultValue;
	}

	protected void setEmptyDefaultValue()
	{
		 setDefaultValue(EMPTY_DEFAULT_VALUE);
		 setIsXmlDefaultValue(false);
		 setIsListDefaultValue(false);
	}

	protected boolean hasDefaultValue()
	{
		return (getDefaultValue() != null);
	}

	protected Iterator getQualifiersIterator()
	{
		return BindingUtil.invokeGetIterator(getQualifiers());
	}

	/**
	 * @param qulifier - must BE PROPER TYPE !!! , otherwise ClassCast
	 */
	protected void addQualifier(Object qulifier)
	{
		BindingUtil.invokeAdd(getQualifiers(), qulifier);
	}

	protected boolean isCdataType()
	{
		// True only for a real XML default, meaning non-null, not the empty marker, XML flag set
		// and list flag clear; it is marshalled as CDATA under XML-Default-Value.
		return hasDefaultValue() &&
		  		  (! hasEmptyDefaultValue()) &&
				  isDefaultValueXmlType() &&
		  		  (! isDefaultValueListType());
	}

	protected boolean isNotCdataType()
	{
		// Every other real default falls here, including a list default, which fails isCdataType
		// because its list flag is set and so is written under Default-Value as well.
		return hasDefaultValue() &&
		 		  (! hasEmptyDefaultValue()) &&
		 		  	(! isCdataType());
	}

	protected boolean hasListDefaultValue()
	{
		return hasDefaultValue() &&
				  (! hasEmptyDefaultValue()) &&
				  isDefaultValueListType();
	}

	String getIsEmptyDefaultValue()
	{
		//just dummy calls so this element will be written out
		return "";
	}

	/**
	 * The parsed text is ignored: reaching the element is enough to store the empty marker and
	 * clear both flags.
	 */
	void setIsEmptyDefaultValue(String isEmpty)
	{
		setEmptyDefaultValue();
	}

	/**
	* @see java.lang.Object#equals(java.lang.Object)
	*/
   public boolean equals(final Object o)
   {
	   if (this == o)
	   {
		   return true;
	   }

	   if (o == null)
	   {
		   return false;
	   }

	   //type safe so also null check
	   if (!(o instanceof CmdbAttributeOverrideDefinition))
	   {
		   return false;
	   }

	   // Accepts any CmdbAttributeOverrideDefinition, not only this class. The base comparison
	   // runs first, then both flags, the default value and the qualifiers are compared through
	   // the interface getters.
	   if (!super.equals(o))
	   {
		   return false;
	   }

	   final CmdbAttributeOverrideDefinition cmdbAttributeOverrideDefinition = (CmdbAttributeOverrideDefinition) o;

	   //NO NULL CHECK!!!
	   if (isDefaultValueListType() != cmdbAttributeOverrideDefinition.isDefaultValueListType())
	   {
		   return false;
	   }
	   if (isDefaultValueXmlType() != cmdbAttributeOverrideDefinition.isDefaultValueXmlType())
	   {
		   return false;
	   }

	   if (getDefaultValue() == null)
	   {
		   if (cmdbAttributeOverrideDefinition.getDefaultValue() != null)
		   {
			   return false;
		   }
	   }
	   else if (!getDefaultValue().equals(cmdbAttributeOverrideDefinition.getDefaultValue()))
	   {
		   return false;
	   }

	   if (getQualifiers() == null)
	   {
		   if (cmdbAttributeOverrideDefinition.getQualifiers() != null)
		   {
			   return false;
		   }
	   }
	   else if (!getQualifiers().equals(cmdbAttributeOverrideDefinition.getQualifiers()))
	   {
		   return false;
	   }

	   return true;
   }


   /**
	* @see java.lang.Object#hashCode()
	*/
   public int hashCode()
   {
	   // Mixes the same fields as equals with multiplier 29. Example: base hash 2, qualifier hash
	   // 5, null default, XML flag set and list flag clear give 63, then 1827, then 52984, then
	   // 1536536.
	   int result = super.hashCode();
	   result = 29 * result + (getQualifiers() != null ? getQualifiers().hashCode() : 0);
	   result = 29 * result + (getDefaultValue() != null ? getDefaultValue().hashCode() : 0);
	   result = 29 * result + (isDefaultValueXmlType() ? 1 : 0);
	   result = 29 * result + (isDefaultValueListType() ? 1 : 0);

	   return result;
   }
   public static CmdbAttributeOverrideDefinitionImpl JiBX_static_content_packages_binding_newinstance_3_0(
		UnmarshallingContext ctx
	) throws org.jibx.runtime.JiBXException {
		return new CmdbAttributeOverrideDefinitionImpl();
	}

	public final void JiBX_static_content_packages_binding_unmarshalAttr_3_0(
		UnmarshallingContext ctx
	) throws org.jibx.runtime.JiBXException {
		// pushObject and popObject bracket the work so that this instance is the context's current
		// object while its fields are read.
		ctx.pushObject(this);

		setName(
			ctx.attributeText((String)null,"name")
		);

		ctx.popObject();
	}

	public final void JiBX_static_content_packages_binding_unmarshal_3_0(
		UnmarshallingContext ctx
	) throws org.jibx.runtime.JiBXException {
		ctx.pushObject(this);

		// Each child is optional but is tested in a fixed order, so an element that appears out of
		// this order is not consumed here. Qualifier children are unmarshalled and added one by
		// one until the closing tag.
		if (ctx.isAt(null, "Attribute-Qualifiers")) {
			ctx.parsePastStartTag(null, "Attribute-Qualifiers");

			while (!ctx.isEnd()) {
				addQualifier(ctx.unmarshalElement());
			}

			ctx.parsePastEndTag(null, "Attribute-Qualifiers");
		}

		if (ctx.isAt(null, "Default-Value")) {
			ctx.parsePastStartTag(null, "Default-Value");
			// Sets only the value; the flags keep the constructor's false values unless a later
			// element changes them.
			setDefaultValue(ctx.parseContentText());

			ctx.parsePastEndTag(null, "Default-Value");
		}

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
			// Read last, so for a list default that was also written under Default-Value, this
			// call stores the same text again and turns the list flag on.
			setListDefaultValue(ctx.parseContentText());

			ctx.parsePastEndTag(null, "List-Default-Value");
		}

		ctx.popObject();
	}

	public void unmarshal(IUnmarshallingContext ctx) throws org.jibx.runtime.JiBXException {
		// Delegates to the unmarshaller registered under index 15, the same index that
		// JiBX_getIndex reports.
		ctx.getUnmarshaller(15).unmarshal(this, ctx);
	}

	public final void JiBX_static_content_packages_binding_marshalAttr_3_0(
		MarshallingContext ctx
	) throws org.jibx.runtime.JiBXException {
		ctx.pushObject(this);
		ctx.attribute(0, "name", getName());
		ctx.popObject();
	}

	public final void JiBX_static_content_packages_binding_marshal_3_0(
		MarshallingContext ctx
	) throws org.jibx.runtime.JiBXException {
		ctx.pushObject(this);
		// Attribute-Qualifiers is always written, even when there are no qualifiers. An item that
		// is not marshallable stops the write with a JiBXException naming its class, or NULL for a
		// null item.
		MarshallingContext ctx1 = ctx.startTag(0,"Attribute-Qualifiers");
		for (Iterator it = getQualifiersIterator(); it.hasNext();)
		{
			Object item = it.next();
			if (item instanceof IMarshallable) {
				((IMarshallable)item).marshal(ctx);
			}
			else
			{
				String message = new StringBuffer()
					.append("Collection item of type ")
					.append(item != null ? item.getClass().getName() : "NULL")
					.append(" has no binding defined").toString();


				throw new org.jibx.runtime.JiBXException(message);
			}
		}

		ctx.endTag(0,"Attribute-Qualifiers");
		// A null default writes none of the four elements below. A plain or list default goes
		// under Default-Value, an XML default as CDATA, the empty marker as an empty
		// Empty-Default-Value, and a list default also as CDATA under List-Default-Value.
		if (isNotCdataType()) {
			ctx1 = ctx.startTag(0,"Default-Value");
			ctx1.content(getDefaultValue()).endTag(0,"Default-Value");
		}

		if (isCdataType()) {
			ctx1 = ctx.startTag(0,"XML-Default-Value");
			try {
			    // An IOException from the CDATA writer is wrapped so that callers see only
			    // JiBXException.
			    ctx1.writeCData(getDefaultValue()).endTag(0,"XML-Default-Value");
			} catch (IOException e) {
			    throw new JiBXException("Error writing CDATA content", e);
			}
		}

		if (hasEmptyDefaultValue()) {
			ctx1 = ctx.startTag(0,"Empty-Default-Value");
			ctx1.content(getIsEmptyDefaultValue()).endTag(0,"Empty-Default-Value");
		}

		if (hasListDefaultValue()) {
			ctx1 = ctx.startTag(0, "List-Default-Value");
			try {
			    ctx1.writeCData(getDefaultValue()).endTag(0,"List-Default-Value");
			} catch (IOException e) {
			    throw new JiBXException("Error writing CDATA content", e);
			}
		}

		ctx.popObject();
	}

	public void marshal(IMarshallingContext ctx) throws org.jibx.runtime.JiBXException {
		ctx.getMarshaller(15,"com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl.CmdbAttributeOverrideDefinitionImpl").marshal(this, ctx);
	}

	public int JiBX_getIndex() {
		return 15;
	}

}
