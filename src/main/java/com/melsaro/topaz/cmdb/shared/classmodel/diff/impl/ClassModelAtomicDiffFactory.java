package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.CmdbClassModel;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.CmdbModifiableAttributeQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.qualifier.impl.CmdbAttributeQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifier;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.CmdbModifiableClassQualifiers;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.qualifier.impl.CmdbClassQualifierFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.CmdbTypeDef;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnum;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.enum_.CmdbEnumEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbList;
import com.melsaro.topaz.cmdb.shared.classmodel.type.typedef.list.CmdbListEntry;
import com.melsaro.topaz.cmdb.shared.classmodel.validlink.CmdbValidLink;

/**
 * Static factory for class model diffs. Overloads taking a start class model check it first, so a
 * change to a class or attribute absent from that model becomes an always-valid diff instead of an
 * update.
 */
public class ClassModelAtomicDiffFactory {
   
   public static ClassModelDiffs createDiffs() {
      return new ClassModelDiffsImpl();
   }
   
   //Class description diff
   public static ClassModelAtomicDiff createUpdateClassDescription(CmdbClass classToUpdate) {
      return new ClassModelDiffUpdateClassDescription(classToUpdate);
   }
   
   /**
    * The start model is looked up by the class name, so a renamed class counts as new here and
    * yields an always-valid diff.
    */
   public static ClassModelAtomicDiff createUpdateClassDescription(CmdbClassModel startClassModel, CmdbClass classToUpdate) {
      //If the class is a new class to the class model just issue a valid object
      if (isNewClass(startClassModel,classToUpdate)) {
         return new ClassModelDiffAlwaysValidImpl();
      }
      return new ClassModelDiffUpdateClassDescription(classToUpdate);
   }

   //Class display name diff
   public static ClassModelAtomicDiff createUpdateClassDisplayName(CmdbClass classToUpdate) {
      return new ClassModelDiffUpdateClassDisplayName(classToUpdate);
   }
   
   public static ClassModelAtomicDiff createUpdateClassDisplayName(CmdbClassModel startClassModel, CmdbClass classToUpdate) {
      //If the class is a new class to the class model just issue a valid object
      if (isNewClass(startClassModel,classToUpdate)) {
         return new ClassModelDiffAlwaysValidImpl();
      }
      return new ClassModelDiffUpdateClassDisplayName(classToUpdate);
   }

   //Class Qualifier diff
   public static ClassModelAtomicDiff createUpdateClassQualifier(CmdbClassModel startClassModel, CmdbClass parentClass, CmdbClassQualifier classQualifierToAddOrRemove) {
      CmdbModifiableClassQualifiers qualifierToAdd = CmdbClassQualifierFactory.createQualifiers();
      qualifierToAdd.add(classQualifierToAddOrRemove);
      // A new class or a null lookup in the start model means the qualifier is absent, so adding
      // it is the change.
      if (isNewClass(startClassModel,parentClass) || startClassModel.getClass(parentClass.getName()).getClassQualifiers().getQualifierByName(classQualifierToAddOrRemove.getName()) == null) {
         return new ClassModelDiffUpdateAddQualifierToClass(parentClass,qualifierToAdd);
      } else {
         return new ClassModelDiffUpdateRemoveQualifierFromClass(parentClass,qualifierToAdd);
      }
   }
   
   public static ClassModelAtomicDiff createAddClassQualifier(CmdbClass parentClass, CmdbClassQualifiers classQualifiersToAdd) {
      return new ClassModelDiffUpdateAddQualifierToClass(parentClass,classQualifiersToAdd);
   }
   
   public static ClassModelAtomicDiff createRemoveClassQualifier(CmdbClass parentClass, CmdbClassQualifiers classQualifiersToRemove) {
      return new ClassModelDiffUpdateRemoveQualifierFromClass(parentClass,classQualifiersToRemove);
   }

   //Add and Remove class diff
   public static ClassModelAtomicDiff createAddClass(CmdbClass classToAdd) {
      return new ClassModelDiffAddClass(classToAdd);
   }

   public static ClassModelAtomicDiff createRemoveClass(CmdbClass classToRemove) {
      return new ClassModelDiffRemoveClass(classToRemove);
   }

   //Class name diff
   public static ClassModelAtomicDiff createUpdateClassName(CmdbClass classToUpdate) {
      return new ClassModelDiffUpdateClassName(classToUpdate);
   }
   
   public static ClassModelAtomicDiff createUpdateClassName(CmdbClassModel startClassModel, CmdbClass classToUpdate) {
      //If the class is a new class to the class model just issue a valid object
      if (isNewClass(startClassModel,classToUpdate)) {
         return new ClassModelDiffAlwaysValidImpl();
      }
      return new ClassModelDiffUpdateClassName(classToUpdate);
   }

   //Class Type diff
   public static ClassModelAtomicDiff createUpdateClassType(CmdbClass classToUpdate) {
      return new ClassModelDiffUpdateClassType(classToUpdate);
   }
   
   public static ClassModelAtomicDiff createUpdateClassType(CmdbClassModel startClassModel, CmdbClass classToUpdate) {
      //If the class is a new class to the class model just issue a valid object
      if (isNewClass(startClassModel,classToUpdate)) {
         return new ClassModelDiffAlwaysValidImpl();
      }
      return new ClassModelDiffUpdateClassType(classToUpdate);
   }

   //Add Remove Attribute from class diff
   public static ClassModelAtomicDiff createAddAttribute(CmdbClass parentClass, CmdbAttribute attributeToAdd) {
      return new ClassModelDiffAddAttribute(parentClass,attributeToAdd);
   }

   public static ClassModelAtomicDiff createRemoveAttribute(CmdbClass parentClass, CmdbAttribute attributeToRemove) {
      return new ClassModelDiffRemoveAttribute(parentClass,attributeToRemove);
   }

   //Attribute Description diff
   public static ClassModelAtomicDiff createUpdateAttributeDescription(CmdbClass parentClass, CmdbAttribute newAttribute) {
      return new ClassModelDiffUpdateAttributeDescription(parentClass,newAttribute);
   }
   
   /**
    * Check order matters: isOverrideAttribute dereferences the start class, so isNewClass must run
    * first, or a new class would throw a NullPointerException.
    */
   public static ClassModelAtomicDiff createUpdateAttributeDescription(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute attributeToUpdate) {
      //If the class/attribute is a new class/attribute to the class model just issue a valid object
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      
      if (isNewAttribute(classModelStart,parentClass,attributeToUpdate)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      

      //If the attribute is an override attribute then issue a not defined object
      if (isOverrideAttribute(classModelStart,parentClass,attributeToUpdate)) {
         return new ClassModelDiffNotDefinedImpl("Update Description on override attribute is not defined.");
      } 
      return new ClassModelDiffUpdateAttributeDescription(parentClass,attributeToUpdate);
   }
   
   //Attribute Display Name diff
   public static ClassModelAtomicDiff createUpdateAttributeDisplayName(CmdbClass parentClass, CmdbAttribute newAttribute) {
      return new ClassModelDiffUpdateAttributeDisplayName(parentClass,newAttribute);
   }

   public static ClassModelAtomicDiff createUpdateAttributeDisplayName(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute attributeToUpdate) {
      //If the class/attribute is a new class/attribute to the class model just issue a valid object
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      
      if (isNewAttribute(classModelStart,parentClass,attributeToUpdate)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      

      //If the attribute is an override attribute then issue a not defined object
      if (isOverrideAttribute(classModelStart,parentClass,attributeToUpdate)) {
         return new ClassModelDiffNotDefinedImpl("Update Dispaly Name on override attribute is not defined.");
      } 

      return new ClassModelDiffUpdateAttributeDisplayName(parentClass,attributeToUpdate);
   }
   
   //Attribute Default Value diff
   
   public static ClassModelAtomicDiff createUpdateAttributeDefaultValue(CmdbClass parentClass, CmdbAttribute newAttribute) {
      return new ClassModelDiffUpdateAttributeDefaultValue(parentClass,newAttribute);
   }
   
   /**
    * Unlike description, display name and size, a default value change on an override attribute
    * has its own diff type rather than a not-defined result.
    */
   public static ClassModelAtomicDiff createUpdateAttributeDefaultValue(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute updateAttribute) {
      //If the class/attribute is a new class/attribute to the class model just issue a valid object
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      
      if (isNewAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      

      //If the attribute is an override attribute then issue a attribute override diff
      if (isOverrideAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffUpdateAttributeOverrideDefaultValue(parentClass,updateAttribute);
      } 

      return new ClassModelDiffUpdateAttributeDefaultValue(parentClass,updateAttribute);
   }

   //Attribute value size diff
   
   public static ClassModelAtomicDiff createUpdateAttributeSize(CmdbClass parentClass, CmdbAttribute newAttribute) {
      return new ClassModelDiffUpdateAttributeValueSize(parentClass,newAttribute);
   }

   public static ClassModelAtomicDiff createUpdateAttributeSize(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute updateAttribute) {
      //If the class/attribute is a new class/attribute to the class model just issue a valid object
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      
      if (isNewAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      

      //If the attribute is an override attribute then issue a not defined object
      if (isOverrideAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffNotDefinedImpl("Update Attribute value size on override attribute is not defined.");
      } 

      return new ClassModelDiffUpdateAttributeValueSize(parentClass,updateAttribute);
   }
   
   //Attribute Qualifier diff 
   public static ClassModelAtomicDiff createAddAttributeQualifier(CmdbClass parentClass, CmdbAttribute newAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers newQualifiers) {
      return new ClassModelDiffUpdateAddQualifierToAttribute(parentClass, newAttribute, oldAttribute, newQualifiers);
   }

   /**
    * Unlike the other start-model overloads, a new class or attribute yields a real add-qualifier
    * diff, not an always-valid one, so the qualifier still reaches subscribers.
    */
   public static ClassModelAtomicDiff createChangeAttributeQualifier(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute updateAttribute, CmdbAttributeQualifier qualifier) {
      CmdbModifiableAttributeQualifiers qualifierToAdd = CmdbAttributeQualifierFactory.createAttributeQualifiers();
      qualifierToAdd.add(qualifier);

      //If the class/attribute is a new class/attribute to the class model just issue a add qualifier to attribute command
      if (isNewClass(classModelStart,parentClass)) { 
         // The same attribute is passed as both new and old, since there is no earlier version to
         // compare against.
         return new ClassModelDiffUpdateAddQualifierToAttribute(parentClass,updateAttribute,updateAttribute,qualifierToAdd);
      }      
      if (isNewAttribute(classModelStart,parentClass,updateAttribute)) { 
         return new ClassModelDiffUpdateAddQualifierToAttribute(parentClass,updateAttribute,updateAttribute,qualifierToAdd);
      }      

      //If the attribute is an override attribute then issue the add or remove override qualifier commands.
      if (isOverrideAttribute(classModelStart,parentClass,updateAttribute)) { 
         // The start attribute found by name is not null here, because isOverrideAttribute
         // returned false for attributes missing from the start model.
         CmdbAttribute startAttribute = classModelStart.getClass(parentClass.getName()).getAttributeByName(updateAttribute.getName());
         // Add or remove is chosen by whether the qualifier already exists on the attribute in the
         // start model: present means it is being removed.
         if (startAttribute.hasQualifier(qualifier.getName())) {
            return new ClassModelDiffUpdateRemoveQualifierFromAttributeOverride(parentClass, updateAttribute, qualifierToAdd);
         } else {
            return new ClassModelDiffUpdateAddQualifierToAttributeOverride(parentClass, updateAttribute, qualifierToAdd);
         }
      } 
      //We are left with a base attribute. Issue an add to attribute or remove from attribute command.
      CmdbAttribute startAttribute = classModelStart.getClass(parentClass.getName()).getAttributeByName(updateAttribute.getName());
      if (startAttribute.hasQualifier(qualifier.getName())) {
         return new ClassModelDiffUpdateRemoveQualifierFromAttribute(parentClass, updateAttribute, updateAttribute, qualifierToAdd);
      } else {
         return new ClassModelDiffUpdateAddQualifierToAttribute(parentClass, updateAttribute, updateAttribute, qualifierToAdd);
      }
   }

   //Add Attribute Override Qualifier diff 
   public static ClassModelAtomicDiff createAddAttributeOverrideQualifier(CmdbClass parentClass, CmdbAttributeOverride newAttributeOverride, CmdbAttributeQualifiers newQualifiers) {
      return new ClassModelDiffUpdateAddQualifierToAttributeOverride(parentClass, newAttributeOverride, newQualifiers);
   }

   //Remove Attribute Qualifier diff 
   public static ClassModelAtomicDiff createRemoveAttributeQualifier(CmdbClass parentClass, CmdbAttribute newAttribute, CmdbAttribute oldAttribute, CmdbAttributeQualifiers oldQualifiers) {
      return new ClassModelDiffUpdateRemoveQualifierFromAttribute(parentClass, newAttribute, oldAttribute, oldQualifiers);
   }

   /**
    * There is no isNewAttribute check, so an attribute absent from an existing start class falls
    * through to a plain remove-qualifier diff.
    */
   public static ClassModelAtomicDiff createRemoveAttributeQualifier(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute attributeToRemove, CmdbAttributeQualifiers qualifiersToRemove) {
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      } 

      // isOverrideAttribute returns false for an attribute missing from the start class, so that
      // case ends in the base-attribute remove below.
      if (isOverrideAttribute(classModelStart,parentClass,attributeToRemove)) {
         return new ClassModelDiffUpdateRemoveQualifierFromAttributeOverride(parentClass, attributeToRemove, qualifiersToRemove);
      }

      return new ClassModelDiffUpdateRemoveQualifierFromAttribute(parentClass, attributeToRemove, attributeToRemove, qualifiersToRemove);
   }

   //Remove Attribute Override Qualifier diff 
   public static ClassModelAtomicDiff createRemoveAttributeOverrideQualifier(CmdbClass parentClass, CmdbAttributeOverride newAttributeOverride, CmdbAttributeQualifiers oldQualifiers) {
      return new ClassModelDiffUpdateRemoveQualifierFromAttributeOverride(parentClass, newAttributeOverride, oldQualifiers);
   }
   
   //Add and Remove Attribute Override diff
   public static ClassModelAtomicDiff createAddAttributeOverride(CmdbClass parentClass, CmdbAttributeOverride attributeOverrideToAdd) {
      return new ClassModelDiffAddAttributeOverride(parentClass, attributeOverrideToAdd);
   }

   public static ClassModelAtomicDiff createRemoveAttributeOverride(CmdbClass parentClass, CmdbAttributeOverride attributeOverrideToRemove) {
      return new ClassModelDiffRemoveAttributeOverride(parentClass, attributeOverrideToRemove);
   }
   
   
   public static ClassModelAtomicDiff createUpdateAttributeOverrideDefaultValue(CmdbClass parentClass,CmdbAttributeOverride attributeOverrideToUpdate) {
      return new ClassModelDiffUpdateAttributeOverrideDefaultValue(parentClass, attributeOverrideToUpdate);
   }

 
   public static ClassModelAtomicDiff createUpdateAttributeName(CmdbClass parentClass, CmdbAttribute newAttribute) {
      return new ClassModelDiffUpdateAttributeName(parentClass,newAttribute);
   }

   /**
    * Names are how the start model is searched, so a rename of an existing attribute usually makes
    * isNewAttribute true and returns always-valid.
    */
   public static ClassModelAtomicDiff createUpdateAttributeName(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute updateAttribute) {
      //If the class/attribute is a new class/attribute to the class model just issue a valid object
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      
      if (isNewAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      

      //If the attribute is an override attribute then issue a not defined object
      if (isOverrideAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffNotDefinedImpl("Can't change name of an override attribute.");
      } 
      //We are left with a base attribute so issue an update attribute name command object
      return new ClassModelDiffUpdateAttributeName(parentClass,updateAttribute);
   }
   

   public static ClassModelAtomicDiff createUpdateAttributeType(CmdbClass parentClass, CmdbAttribute newAttribute) {
      return new ClassModelDiffUpdateAttributeType(parentClass, newAttribute);
   }
   
   public static ClassModelAtomicDiff createUpdateAttributeType(CmdbClassModel classModelStart, CmdbClass parentClass, CmdbAttribute updateAttribute) {
      //If the class/attribute is a new class/attribute to the class model just issue a valid object
      if (isNewClass(classModelStart,parentClass)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      
      if (isNewAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffAlwaysValidImpl();
      }      

      //If the attribute is an override attribute then issue a not defined object
      if (isOverrideAttribute(classModelStart,parentClass,updateAttribute)) {
         return new ClassModelDiffNotDefinedImpl("Can't change type of an override attribute.");
      } 
      return new ClassModelDiffUpdateAttributeType(parentClass,updateAttribute);
   }

   /**
    * Returns true only when the attribute is known to the start class through its full attribute
    * set, which includes inherited ones, but is not among its own class attributes. Requires the
    * class to exist in the start model, or the lookup throws a NullPointerException.
    */
   private static boolean isOverrideAttribute(CmdbClassModel startClassModel, CmdbClass parentClass, CmdbAttribute attributeToCheck) {
      boolean isOverrideAttribute = false;

      boolean isNewAttribute = (startClassModel.getClass(parentClass.getName()).getAllAttributes().getAttributeByName(attributeToCheck.getName()) == null);
      // An attribute unknown to the start class is treated as a base attribute, not an override.
      if (isNewAttribute) {
         return isOverrideAttribute;
      }
      boolean isBaseAttribute = (startClassModel.getClass(parentClass.getName()).getClassAttributes().getAttributeByName(attributeToCheck.getName()) != null);
      isOverrideAttribute = !isBaseAttribute;
      
      return isOverrideAttribute;
   }

   /**
    * Classes are matched by name only, so a null lookup means the class is new.
    */
   private static boolean isNewClass(CmdbClassModel startClassModel, CmdbClass parentClass) {
      return (startClassModel.getClass(parentClass.getName()) == null);
   }
   
   /**
    * Requires the class to exist in the start model. Inherited attributes count as existing, so an
    * override attribute is never new.
    */
   private static boolean isNewAttribute(CmdbClassModel startClassModel, CmdbClass parentClass, CmdbAttribute attributeToCheck) {
      return (startClassModel.getClass(parentClass.getName()).getAllAttributes().getAttributeByName(attributeToCheck.getName()) == null);
   }
   
   //Add and Remove Valid Link diff 
   public static ClassModelAtomicDiff createAddValidLink(CmdbValidLink linkToAdd) {
      return new ClassModelDiffAddValidLink(linkToAdd);
   }

   public static ClassModelAtomicDiff createRemoveValidLink(CmdbValidLink linkToRemove) {
      return new ClassModelDiffRemoveValidLink(linkToRemove);
   }
   
   //Add and Remove Type Def diff 
   public static ClassModelAtomicDiff createAddTypeDef(CmdbTypeDef typeDefToAdd) {
      return new ClassModelDiffAddTypeDef(typeDefToAdd);
   }

   public static ClassModelAtomicDiff createRemoveTypeDef(CmdbTypeDef typeDefToRemove) {
      return new ClassModelDiffRemoveTypeDef(typeDefToRemove);
   }
   //Add and Remove Type Def Enum Entry diff
   public static ClassModelAtomicDiff createAddEnumEntry(CmdbEnumEntry enumEntryToAdd, CmdbEnum parentEnum) {
      return new ClassModelDiffAddEnumEntry(enumEntryToAdd,parentEnum);
   }
   
   public static ClassModelAtomicDiff createRemoveEnumEntry(CmdbEnumEntry enumEntryToRemove, CmdbEnum parentEnum) {
      return new ClassModelDiffRemoveEnumEntry(enumEntryToRemove,parentEnum);
   }

   //Add and Remove Type Def List Entry diff
   public static ClassModelAtomicDiff createAddListEntry(CmdbListEntry listEntryToAdd, CmdbList parentList) {
      return new ClassModelDiffAddListEntry(listEntryToAdd,parentList);
   }
   
   public static ClassModelAtomicDiff createRemoveListEntry(CmdbListEntry listEntryToRemove, CmdbList parentList) {
      return new ClassModelDiffRemoveListEntry(listEntryToRemove,parentList);
   }

   //Always valid diff

   public static ClassModelAtomicDiff createAlwaysValid() {
      return new ClassModelDiffAlwaysValidImpl();
   }
}
