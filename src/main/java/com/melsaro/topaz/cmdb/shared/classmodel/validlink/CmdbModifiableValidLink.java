/*
 * Writable view of a valid link: the link class and both end class names can be set, while the
 * implementation refuses the two multiplicity setters by throwing UnsupportedOperationException.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelModifiableChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.constraints.multiplicity.CmdbMultiplicity;

public interface CmdbModifiableValidLink extends CmdbValidLink, ClassModelModifiableChangeManagementEntity{
  void setLinkClassName(String linkClassName);

  void setEnd1ClassName(String end1ClassName);

  void setEnd2ClassName(String end2ClassName);

  /**
   * You can not modify end1class multiplicity
   */
  void setEnd1Multiplicity(CmdbMultiplicity end1Multiplicity);

  /**
   * You can not modify end2class multiplicity
   */
  void setEnd2Multiplicity(CmdbMultiplicity end2Multiplicity);
}
