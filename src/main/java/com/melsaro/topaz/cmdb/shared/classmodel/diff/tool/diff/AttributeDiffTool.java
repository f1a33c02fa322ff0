/*
 * Declares the comparison of two versions of one attribute, or of one attribute override, within a
 * given class. Each comparison returns the differences it found as a ClassModelDiffs.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.diff;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttribute;
import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.attribute.CmdbAttributeOverride;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffs;

public interface AttributeDiffTool {

    ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbAttribute originalAttribute, CmdbAttribute newAttribute);

    ClassModelDiffs findDiff(CmdbClass cmdbClass, CmdbAttributeOverride originalOverrideAttribute,
            CmdbAttributeOverride newOverrideAttribute);
}
