/*
 * Class-model change type that adds no members to CmdbChange; AbstractClassModelDiff implements
 * it.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff;

import com.melsaro.topaz.cmdb.shared.change.CmdbChange;

public abstract interface ClassModelAtomicDiff extends CmdbChange
{
}
