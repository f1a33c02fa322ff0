package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeAddAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeRemoveAdmin;
import com.melsaro.topaz.cmdb.shared.tql.change.impl.TqlChangeUpdateAdmin;

/**
 * This interface defines the fine grain nodification delegation for the listeners.
 */
public interface CmdbTqlAdminChangeListenerFineGrained
    extends CmdbChangeListenerFineGrained
{

  /**
   *
   * @param admin client handler to onAdd.
   */
  void onAdd(TqlChangeAddAdmin admin);

  /**
   *
   * @param admin client handler to onRemove.
   */
  void onRemove(TqlChangeRemoveAdmin admin);

  /**
   *
   * @param admin client handler to onUpdate.
   */
  void onUpdate(TqlChangeUpdateAdmin admin);

}
