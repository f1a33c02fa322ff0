/*
 * Records adding an attribute override to a class as a diff, mirroring the plain attribute-add
 * diff. accept forwards the stored class and override to the subscriber's addAttributeOverride,
 * and hashCode and equals depend only on that class-override pair.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffAddAttributeOverride extends AbstractClassModelAttributeOverrideDiff {

   ClassModelDiffAddAttributeOverride(CmdbClass cmdbClass, CmdbAttributeOverride newAttributeOverride) {
    super(cmdbClass,newAttributeOverride);
   }
        
   /**
    * Only the subscriber's addAttributeOverride is called, so a subscriber can treat overrides
    * apart from base attributes.
    */
   public void accept(ClassModelDiffSubscriber classModelDiffSubscriber) {
      classModelDiffSubscriber.addAttributeOverride(getCmdbClass(), this.getCmdbAttributeOverride());
   }

   public String toString() {
      return new StringBuffer()
         .append("Add Attribute Override: Class [")
         .append(this.getCmdbClass())
         .append("] Attribute [")
         .append(this.getCmdbAttributeOverride())
         .append("].")
         .toString();
   }

   /**
    * Summed with a factor of 19 per part in wrapping int arithmetic; the constant string term adds
    * the diff kind to the hash.
    */
   public int hashCode() {
      return
         this.getCmdbClass().hashCode() * 19 +
         this.getCmdbAttributeOverride().hashCode() * 19 +
         "ClassModelDiffAddAttributeOverride".hashCode() * 19;
   }

   public boolean equals(Object obj) {
      if (super.equals(obj)) return true;
      
      if (obj == null) return false;
      // instanceof lets subclass instances through this check; they are then judged only on class
      // and override.
      if (! (obj instanceof ClassModelDiffAddAttributeOverride)) return false;
      ClassModelDiffAddAttributeOverride other = (ClassModelDiffAddAttributeOverride) obj;
      if (! this.getCmdbClass().equals(other.getCmdbClass())) return false;
      if (! this.getCmdbAttributeOverride().equals(other.getCmdbAttributeOverride())) return false;
      return true;
   }
}
