/*
 * Adds to the diff subscriber callbacks a getter for the CmdbClass that an implementation
 * produces.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.tool.updater;

import com.melsaro.topaz.cmdb.shared.classmodel.cmdbclass.CmdbClass;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

public interface ClassUpdaterTool extends ClassModelDiffSubscriber
{
	CmdbClass getUpdatedClass();
}
