package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

/**
 * Customer version upgrade
 */
public class CustomerVersionUpgradeFactory implements UpgradersFactory
{
  private int custId = 0;
  private TopazVersion to = null;
  /**
   * <p/>
   * Establish the version number for the DB we are upgrading to/from.
   * 
   * @param currentVersion
   *          - the older version.
   * @param targetVersion
   *          - the newer version.
   */
  public void setTopazVersion( TopazVersion currentVersion, TopazVersion targetVersion )
  {
      // Only the target version is kept; the current version is ignored because the upgrader
      // compares against the stored customer version.
      this.to = targetVersion;
  }

  /**
   * Establish the user for which the upgrade applies.
   * 
   * @param userId
   */
  public void setUserId( int userId )
  {
  }
  
  public void setCustomerId (  int customerId )
  {
    this.custId = customerId;
  }
  
  public void setIsActiveWatch( boolean isActiveWatch )
  {
  }

  /**
   * @return a list of all upgraders.
   */
  public ArrayList getUpgraders( )
  {
    ArrayList toReturn = new ArrayList();
    // The upgrader captures custId and the target version at this moment, so both setters must be
    // called before getUpgraders.
    CustomerVersionUpgrade upg = new CustomerVersionUpgrade( custId, to );
    toReturn.add( upg );
    return toReturn;
  }
}
