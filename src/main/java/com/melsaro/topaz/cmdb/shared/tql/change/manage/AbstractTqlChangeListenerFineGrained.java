package com.melsaro.topaz.cmdb.shared.tql.change.manage;

import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

/**
 * Abstract TQL business logic fine-grained change listener abstract implementation.
 */
public abstract class AbstractTqlChangeListenerFineGrained
    extends AbstractTqlChangeListener
    implements CmdbTqlChangeListenerFineGrained
{

  /**
   * Constructor.
   * @param customerID
   */
  public AbstractTqlChangeListenerFineGrained(CmdbCustomerID customerID)
  {
    // Only the customer varies; the parent fixes the subsystem to PQL_RESULT. Both
    // onChunkedNotification overloads below are empty, so subclasses override only the ones they
    // need.
    super(customerID);
  }

  /**
   *  Notify that a chunked notification has finished
   *
   * @param version
   */
  public void onChunkedNotification(CmdbVersion version)
  {
  }

  /**
   *  Notify that a chunked notification has finished
   *
   * @param version
   * @param pattern
   */
  public void onChunkedNotification(CmdbVersion version, Pattern pattern)
  {
  }

}
