/*
 * Gives type-definition updaters a base where every diff callback declared here has an empty body,
 * so a diff walk can call any of them without effect unless a subclass overrides it. The model and
 * the diff initiator go straight to AbstractUpdaterTool, which holds them; nothing here reads or
 * changes them. The class and its constructor are package-private and the class is abstract, so it
 * can only be created through a concrete subclass in this package.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.definition.CmdbAttributeQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.CmdbMethod;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.CmdbMethodQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.method.qualifier.definition.CmdbMethodQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.definition.CmdbClassQualifierDef;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater.TypeDefUpdaterTool;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.validator.ClassModelDiffInitiator;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Abstract although it declares no abstract method, so only a subclass can be created; any
 * TypeDefUpdaterTool methods not declared here are left to that subclass.
 */
abstract class TypeDefUpdaterToolImpl extends AbstractUpdaterTool implements TypeDefUpdaterTool {
  /**
   * Both arguments pass unchanged to AbstractUpdaterTool, which keeps whatever state this updater
   * has.
   */
  TypeDefUpdaterToolImpl(CmdbClassModel cmdbClassModel, ClassModelDiffInitiator initiator) {
    super(cmdbClassModel, initiator);
  }

  /**
   * Additions of classes, attributes, overrides, methods, valid links and qualifier definitions do
   * nothing at this level, since each add callback here has an empty body.
   */
  public void addClass(CmdbClass cmdbClass) { }

  public void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) { }

  public void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) { }

  public void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) { }

  public void addValidLink(CmdbValidLink cmdbValidLink) { }

  public void addClassQualifierDef(CmdbClassQualifierDef classQualifier) {}

  public void addMethodQualifierDef(CmdbMethodQualifierDef methodQualifier) {}

  public void addAttributeQualifierDef(CmdbAttributeQualifierDef attributeQualifier) {}

  /**
   * Removals of classes, attributes, overrides, methods and valid links are ignored in the same
   * way.
   */
  public void removeClass(CmdbClass cmdbClass) { }

  public void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) { }

  public void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) { }

  public void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod) { }

  public void removeValidLink(CmdbValidLink cmdbValidLink) { }

  /**
   * Changes to display names, descriptions, default values and value sizes fall through these
   * empty bodies, so a subclass must override one to react to it.
   */
  public void updateClassDisplayName(CmdbClass updatedCmdbClass) { }

  public void updateClassDescription(CmdbClass updatedCmdbClass) { }

  public void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute updatedCmdbAttribute) { }

  public void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute updatedCmdbAttribute) { }

  public void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute updatedCmdbAttribute) { }

  public void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride) { }

  public void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute updatedCmdbAttribute) { }

  public void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod updatedCmdbMethod) { }

  public void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod updatedCmdbMethod) { }

  /**
   * Qualifier additions and removals on classes, attributes, attribute overrides and methods do
   * nothing here; the extra attribute argument passed next to the updated one is not read.
   */
  public void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) { }

  public void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers) { }

  public void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute,
       CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) { }

  public void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute,
       CmdbAttribute oldAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers) { }

  public void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride updatedCmdbAttributeOverride,
       CmdbAttributeQualifiers cmdbAttributeQualifiers) { }

  public void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride updatedCmdbAttributeOverride,
       CmdbAttributeQualifiers cmdbAttributeQualifiers) { }

  public void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod updatedCmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) { }

  public void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod updatedCmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers) { }

  /**
   * Three overloads are picked at compile time by qualifier type (class, attribute or method), and
   * each body is empty.
   */
  public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier) {}

  public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifiery) {}

  public void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier) {}

  /**
   * Removing a type definition is a no-op here too.
   */
  public void removeTypeDef(CmdbTypeDef cmdbTypeDef) {}

  /**
   * Enum entry additions and removals leave both the enum and the entry untouched at this level.
   */
  public void updateAddToEnum(CmdbEnum oldCmdbEnum, CmdbEnumEntry enumEntry) { }

  public void updateRemoveFromEnum(CmdbEnum oldCmdbEnum, CmdbEnumEntry enumEntry) { }

  /**
   * Changes to class and attribute names or types are ignored here as well.
   */
  public void updateClassName(CmdbClass cmdbClass) { }

  public void updateClassType(CmdbClass cmdbClass) { }

  public void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) { }

  public void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) { }

  /**
   * The message for a diff with no defined handler is discarded.
   */
  public void notDefinedDiff(String diffMessage) { }


  /**
   * List entry additions and removals, like the enum ones, change nothing at this level.
   */
  public void updateAddToList(CmdbList oldCmdbList, CmdbListEntry listEntry) { }

  public void updateRemoveFromList(CmdbList oldCmdbList, CmdbListEntry listEntry) { }
}
