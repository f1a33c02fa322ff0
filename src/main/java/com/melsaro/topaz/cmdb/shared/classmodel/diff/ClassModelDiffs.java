/*
 * Adds no members to CmdbChanges; it only gives class-model changes their own type name.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff;

import com.melsaro.topaz.cmdb.shared.change.CmdbChanges;

public abstract interface ClassModelDiffs extends CmdbChanges
{
}
