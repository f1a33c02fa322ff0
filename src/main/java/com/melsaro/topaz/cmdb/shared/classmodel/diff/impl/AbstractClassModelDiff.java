/*
 * Root of the class-model diffs, turning a generic listener call into a visit on a class-model
 * subscriber.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelAtomicDiff;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;

abstract class AbstractClassModelDiff
  implements ClassModelAtomicDiff
{
  /**
   * Casts before dispatching, so a listener that is not a ClassModelDiffSubscriber makes execute
   * throw ClassCastException.
   */
  public void execute(CmdbChangeListenerFineGrained changeListener)
  {
    accept((ClassModelDiffSubscriber)changeListener);
  }

  public abstract void accept(ClassModelDiffSubscriber subscriber);
}
