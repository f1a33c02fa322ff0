package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

/**
 * Topaz Admin Center auto upgrader...
 * 
 */
public class TACAutoUpgradeFactory implements UpgradersFactory
{
  private ArrayList list = null;

  /**
   * <p/>
   * Establish the version number for the DB we are upgrading to/from.
   * 
   * @param topazVersion
   *          - the older version.
   * @param targetVersion
   *          - the newer version.
   */
  public void setTopazVersion( TopazVersion topazVersion, TopazVersion targetVersion )
  {
  }

  /**
   * Establish the user for which the upgrade applies.
   * 
   * @param userId
   */
  public void setUserId( int userId )
  {
  }

  public void setCustomerId( int customerId )
  {
  }

  public void setIsActiveWatch( boolean isActiveWatch )
  {
    // The upgrader is added only outside active watch mode, and the size check keeps repeated
    // calls from adding it twice.
    if (!isActiveWatch && list.size()==0)
      list.add(new TACAutoUpgrade());
  }

  /**
   * @return a list with TACAutoUpgrade, if it applies.
   */
  public ArrayList getUpgraders( )
  {
    // The same list instance is returned on every call, so it reflects all earlier
    // setIsActiveWatch calls.
    return list;
  }
  
  public TACAutoUpgradeFactory()
  {
    // The list must exist before setIsActiveWatch runs, which dereferences it.
    list = new ArrayList();
  }
}
