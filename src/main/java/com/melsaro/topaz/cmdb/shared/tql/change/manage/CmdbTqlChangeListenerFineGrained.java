package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.tql.change.TqlNotificationData;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * This interface defines the fine grain nodification delegation for the listeners
 */
public interface CmdbTqlChangeListenerFineGrained extends CmdbChangeListenerFineGrained
{
  /**
   *
   * @param notificationTqlData client handler to onAdd.
   */
  public void onAdd(TqlNotificationData notificationTqlData);

  /**
   *
   * @param notificationTqlData client handler to onRemove.
   */
  public void onRemove(TqlNotificationData notificationTqlData);

  /**
   *
   * @param notificationTqlData client handler to onUpdate.
   */
  public void onUpdate(TqlNotificationData notificationTqlData);

  /** Notify that a chunked notification has finished
   *
   * @param version
   */
  public void onChunkedNotification(CmdbVersion version);

  /** Notify that a chunked notification has finished
   *
   * @param version
   * @param pattern
   */
  public void onChunkedNotification(CmdbVersion version, Pattern pattern);
}
