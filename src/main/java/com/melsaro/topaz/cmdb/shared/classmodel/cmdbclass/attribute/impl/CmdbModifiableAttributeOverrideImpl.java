/*
 * Lets a caller edit an attribute override: it keeps a modifiable override definition and hands
 * the superclass the read-only form of that definition. Every setter writes to the modifiable
 * definition rather than to fields of this object. It also keeps the attribute's resolved type,
 * which decides how a default value is stored and converted. Build it from a CmdbAttribute so that
 * the definition and the type are both set before any setter or default-value method runs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.type.CmdbType;
import com.melsaro.topaz.cmdb.shared.classmodel.type.simple.CmdbSimpleTypes;

class CmdbModifiableAttributeOverrideImpl extends CmdbAttributeOverrideImpl implements CmdbModifiableAttributeOverride {

  /**
   * Read by setDefaultValue, setListDefaultValue and setResolvedDefaultValue to pick the storage
   * slot and to drive conversion; setAttributeType refuses null for it.
   */
  private CmdbType _attributeType; // the type of the attribute definition with that we override
  /**
   * The one writable definition behind this override; the superclass only ever receives its
   * read-only form, in the constructor.
   */
  private CmdbModifiableAttributeOverrideDefinition _modifiableAttributeOverrideDefinition;

  /**
   * Leaves both fields null, and every method below that reads them needs them set first.
   */
  CmdbModifiableAttributeOverrideImpl() {
    super();
  }

  /**
   * The factory creates a definition named after the given attribute, the superclass gets that
   * definition's read-only view, and the type comes from the attribute's resolved type, so a null
   * resolved type ends construction with IllegalArgumentException.
   */
  public CmdbModifiableAttributeOverrideImpl(CmdbAttribute attribute) {
    super();
    setModifiableAttributeOverrideDefinition(CmdbAttributeFactory.createAttributeOverrideDefinition(attribute.getName()));
    // Must follow the line above because it reads the definition stored there; before that the
    // getter returns null.
    setAttributeOverrideDefinition(getModifiableAttributeOverrideDefinition().getReadOnlyAttributeOverrideDefinition());
    setAttributeType(attribute.getResolvedType());
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.ClassModelEntityImpl#setName(java.lang.String)
   */
  public void setName(String name) {
    // These entity setters do not touch this object's own state; each forwards to the modifiable
    // definition.
    getModifiableAttributeOverrideDefinition().setName(name);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.ClassModelEntityImpl#setCreatedByFactory(java.lang.Boolean)
   */
  public void setCreatedByFactory(Boolean createdByFactory) {
    getModifiableAttributeOverrideDefinition().setCreatedByFactory(createdByFactory);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.ClassModelEntityImpl#setDeepCreatedByFactory(java.lang.Boolean)
   */
  public void setDeepCreatedByFactory(Boolean createdByFactory) {
    getModifiableAttributeOverrideDefinition().setDeepCreatedByFactory(createdByFactory);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl.ClassModelEntityImpl#setModifiedByUser(java.lang.Boolean)
   */
  public void setModifiedByUser(Boolean modifiedByUser) {
    getModifiableAttributeOverrideDefinition().setModifiedByUser(modifiedByUser);
  }

  /**
   * The factory builds the read-only override from this object's current state.
   */
  public ClassModelEntity getDeepReadOnlyCopy() {
    return CmdbAttributeFactory.createReadOnlyAttributeOverride(this);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition#setDefaultValue(java.lang.String)
   */
  public void setDefaultValue(String defaultValue) {
    // need to set it in xml in case of xml, so that in case of copy it will be properly converter
    if (getAttributeType().equals(CmdbSimpleTypes.CmdbXml))
      getModifiableAttributeOverrideDefinition().setXmlDefaultValue(defaultValue);
    else getModifiableAttributeOverrideDefinition().setDefaultValue(defaultValue);
    // Runs only after the text is stored, with the same type that picked the XML or plain slot
    // above.
    convertAndSetDefaultValue(getAttributeType());
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition#setListDefaultValue(java.lang.String)
   */
  public void setListDefaultValue(String defaultValue) {
    //  need to set it in xml, so that in case of copy it will be properly converter
    getModifiableAttributeOverrideDefinition().setListDefaultValue(defaultValue);
    // There is no XML check here, so the text always goes to the list slot before the same
    // conversion call.
    convertAndSetDefaultValue(getAttributeType());
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition#setDefaultValueAsEmpty()
   */
  public void setDefaultValueAsEmpty() {
    getModifiableAttributeOverrideDefinition().setDefaultValueAsEmpty();                     // set it in the string data for copy / representation
    // No conversion call follows, unlike setDefaultValue: the resolved value is set straight to
    // the empty constant.
    setTheResolvedDefaultValue(CmdbConstants.ClassModel.Attribute.EmptyDefaultValue); // set it as the resolved value
  }

  public void setResolvedDefaultValue(Object resolvedDefaultValue) {
    // The object is not stored as given: the attribute type turns it into text, and
    // setDefaultValue then applies the same XML-or-plain choice and conversion that text input
    // gets.
    String stringValue = getAttributeType().stringValue(resolvedDefaultValue);
    setDefaultValue(stringValue);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition#addQualifier(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier)
   */
  public void addQualifier(CmdbAttributeQualifier qualifier) {
    getModifiableAttributeOverrideDefinition().addQualifier(qualifier);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition#removeQualifier(com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier)
   */
  public boolean removeQualifier(CmdbAttributeQualifier qualifier) {
    // Passes back the definition's own answer about whether the qualifier was removed.
    return getModifiableAttributeOverrideDefinition().removeQualifier(qualifier);
  }

  /*
   * (non-Javadoc)
   * @see com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbModifiableAttributeOverrideDefinition#removeAllQualifiers()
   */
  public void removeAllQualifiers() {
    getModifiableAttributeOverrideDefinition().removeAllQualifiers();

  }

  private CmdbModifiableAttributeOverrideDefinition getModifiableAttributeOverrideDefinition() {
    return _modifiableAttributeOverrideDefinition;
  }

  private void setModifiableAttributeOverrideDefinition(CmdbModifiableAttributeOverrideDefinition modifiableAttributeOverrideDefinition) {
    _modifiableAttributeOverrideDefinition = modifiableAttributeOverrideDefinition;
  }

  private CmdbType getAttributeType() {
    return _attributeType;
  }

  private void setAttributeType(CmdbType attributeType) {
    // Rejects a null type at the point it is set, since every default-value path calls methods on
    // it.
    if (attributeType == null)
      throw new IllegalArgumentException("the attribute override type is null !!!");

    _attributeType = attributeType;
  }

}
