/*
 * Read side of a valid link: the link class, the classes at its two ends, and the multiplicity at
 * each end.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.validlink;

import com.melsaro.topaz.cmdb.shared.classmodel.base.entity.ClassModelChangeManagementEntity;
import com.melsaro.topaz.cmdb.shared.classmodel.constraints.multiplicity.CmdbMultiplicity;

public interface CmdbValidLink extends ClassModelChangeManagementEntity {

  String getLinkClassName();

  String getEnd1ClassName();

  String getEnd2ClassName();

  CmdbMultiplicity getEnd1Multiplicity();

  CmdbMultiplicity getEnd2Multiplicity();
}
