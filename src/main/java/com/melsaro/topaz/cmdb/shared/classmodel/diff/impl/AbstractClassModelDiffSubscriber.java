/*
 * Convenience base for subscribers: lifecycle and deployment hooks do nothing and identity getters
 * return null, leaving only the diff callbacks for subclasses to implement.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.classmodel.diff.ClassModelDiffSubscriber;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

public abstract class AbstractClassModelDiffSubscriber
  implements ClassModelDiffSubscriber
{
  public void onStartDeployment()
  {
  }

  public void onFinishDeployment()
  {
  }

  /**
   * Subsystem, ID and customer ID are all null unless a subclass overrides them, so callers of
   * these getters must handle null.
   */
  public CmdbConstants.Subsystem getSubsystem() {
    return null;
  }

  public ChangeListenerID getID() {
    return null;
  }

  public CmdbCustomerID getCustomerID() {
    return null;
  }

  public void startUp()
  {
  }

  public void shutdown()
  {
  }
}
