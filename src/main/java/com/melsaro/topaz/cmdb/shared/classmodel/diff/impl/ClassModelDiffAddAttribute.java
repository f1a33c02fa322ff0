/*
 * Records adding an attribute to a class as a diff: accept passes the stored class and attribute
 * to the subscriber's addAttribute, and toString, hashCode and equals are all built from that same
 * pair.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

class ClassModelDiffAddAttribute extends AbstractClassModelAttributeDiff {
   
   ClassModelDiffAddAttribute(CmdbClass cmdbClass, CmdbAttribute cmdbAttribute) {
      super(cmdbClass, cmdbAttribute);
   }

   /**
    * The subscriber decides what adding means; this diff only supplies its class and attribute.
    */
   public void accept(ClassModelDiffSubscriber subscriber) {
      subscriber.addAttribute(this.getCmdbClass(), this.getCmdbAttribute()); 
   }
   
   public String toString() {
      return new StringBuffer()
         .append("Add Attribute: Class [")
         .append(this.getCmdbClass())
         .append("] Attribute [")
         .append(this.getCmdbAttribute())
         .append("].")
         .toString();
   }

   /**
    * Each part is scaled by 19 and summed in int arithmetic, which wraps on overflow; the constant
    * term mixes the diff kind into the hash.
    */
   public int hashCode() {
      return
      this.getCmdbClass().hashCode() * 19 +
      this.getCmdbAttribute().hashCode() * 19 +
      "ClassModelDiffAddAttribute".hashCode() * 19;
   }

   public boolean equals(Object obj) {
      // If the superclass check returns true, the objects are equal at once; otherwise the class
      // and attribute are compared, the same fields hashCode uses.
      if (super.equals(obj)) return true;
      
      if (obj == null) return false;
      if (! (obj instanceof ClassModelDiffAddAttribute)) return false;
      ClassModelDiffAddAttribute other = (ClassModelDiffAddAttribute) obj;
      if (! this.getCmdbClass().equals(other.getCmdbClass())) return false;
      if (! this.getCmdbAttribute().equals(other.getCmdbAttribute())) return false;
      return true;
   }

}
