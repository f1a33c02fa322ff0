/*
 * Callback interface that receives class-model changes one at a time, with one method per kind of
 * addition, removal or update. A diff object reaches it through AbstractClassModelDiff.execute,
 * which casts the fine-grained listener to this type and passes it to the diff's accept. Because
 * of that cast, any listener handed to execute must implement this interface.
 * AbstractClassModelDiffSubscriber supplies no-op lifecycle methods and null identity getters, so
 * implementers only need to write these callbacks.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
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
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

public abstract interface ClassModelDiffSubscriber extends CmdbChangeListenerFineGrained
{
  /**
   * In the additions, class-level members take their owning class first, while valid links,
   * qualifier definitions and type definitions are passed alone.
   */
  public abstract void addClass(CmdbClass cmdbClass);

  public abstract void addAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void addAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride);

  public abstract void addMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod);

  public abstract void addValidLink(CmdbValidLink cmdbValidLink);

  public abstract void addClassQualifierDef(CmdbClassQualifierDef cmdbClassQualifierDef);

  public abstract void addMethodQualifierDef(CmdbMethodQualifierDef cmdbMethodQualifierDef);

  public abstract void addAttributeQualifierDef(CmdbAttributeQualifierDef cmdbAttributeQualifierDef);

  public abstract void addTypeDef(CmdbTypeDef cmdbTypeDef);

  /**
   * Removals follow the same argument shapes as the matching additions for classes, attributes,
   * overrides, methods, valid links and type definitions.
   */
  public abstract void removeClass(CmdbClass cmdbClass);

  public abstract void removeAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void removeAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride);

  public abstract void removeMethod(CmdbClass cmdbClass, CmdbMethod cmdbMethod);

  public abstract void removeValidLink(CmdbValidLink cmdbValidLink);

  public abstract void removeTypeDef(CmdbTypeDef cmdbTypeDef);

  /**
   * Display name, description, default value and size updates pass only the owning class and the
   * changed element; no separate value parameter is supplied.
   */
  public abstract void updateClassDisplayName(CmdbClass cmdbClass);

  public abstract void updateClassDescription(CmdbClass cmdbClass);

  public abstract void updateAttributeDisplayName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void updateAttributeDescription(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void updateAttributeDefaultValue(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void updateAttributeOverrideDefaultValue(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride);

  public abstract void updateAttributeValueSize(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void updateMethodDisplayName(CmdbClass cmdbClass, CmdbMethod cmdbMethod);

  public abstract void updateMethodDescription(CmdbClass cmdbClass, CmdbMethod cmdbMethod);

  /**
   * Qualifier additions and removals arrive as one qualifiers argument per call, not one qualifier
   * at a time.
   */
  public abstract void updateClassAddQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers);

  public abstract void updateClassRemoveQualifiers(CmdbClass cmdbClass, CmdbClassQualifiers cmdbClassQualifiers);

  /**
   * Unlike the class and method variants, the attribute qualifier callbacks take two attributes,
   * firstAttribute then secondAttribute, so callers must keep that order.
   */
  public abstract void updateAttributeAddQualifiers(CmdbClass cmdbClass, CmdbAttribute firstAttribute, CmdbAttribute secondAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers);

  public abstract void updateAttributeRemoveQualifiers(CmdbClass cmdbClass, CmdbAttribute firstAttribute, CmdbAttribute secondAttribute, CmdbAttributeQualifiers cmdbAttributeQualifiers);

  /**
   * Override qualifier changes take a single CmdbAttributeOverride instead of the two-attribute
   * form above.
   */
  public abstract void updateAttributeOverrideAddQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers);

  public abstract void updateAttributeOverrideRemoveQualifiers(CmdbClass cmdbClass, CmdbAttributeOverride cmdbAttributeOverride, CmdbAttributeQualifiers cmdbAttributeQualifiers);

  public abstract void updateMethodAddQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers);

  public abstract void updateMethodRemoveQualifiers(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifiers cmdbMethodQualifiers);

  /**
   * The three updateQualifierDataItems overloads are chosen at compile time by the static argument
   * types, so an implementer must override each overload it needs to react to.
   */
  public abstract void updateQualifierDataItems(CmdbClass cmdbClass, CmdbClassQualifier cmdbClassQualifier);

  public abstract void updateQualifierDataItems(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute, CmdbAttributeQualifier cmdbAttributeQualifier);

  public abstract void updateQualifierDataItems(CmdbClass cmdbClass, CmdbMethod cmdbMethod, CmdbMethodQualifier cmdbMethodQualifier);

  /**
   * Enum and list entry callbacks take the container first and the entry second, the reverse of
   * the entry-diff constructors' entry-then-container order.
   */
  public abstract void updateAddToEnum(CmdbEnum cmdbEnum, CmdbEnumEntry cmdbEnumEntry);

  public abstract void updateRemoveFromEnum(CmdbEnum cmdbEnum, CmdbEnumEntry cmdbEnumEntry);

  public abstract void updateAddToList(CmdbList cmdbList, CmdbListEntry cmdbListEntry);

  public abstract void updateRemoveFromList(CmdbList cmdbList, CmdbListEntry cmdbListEntry);

  /**
   * Name and type changes of classes and attributes also pass only the model objects; no previous
   * name or type is supplied.
   */
  public abstract void updateClassName(CmdbClass cmdbClass);

  public abstract void updateClassType(CmdbClass cmdbClass);

  public abstract void updateAttributeName(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  public abstract void updateAttributeType(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute);

  /**
   * Takes only a free-text description, so an implementer gets no model object to act on.
   */
  public abstract void notDefinedDiff(String diffDescription);
}
