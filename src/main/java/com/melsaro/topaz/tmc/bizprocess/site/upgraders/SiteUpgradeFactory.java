/*
 * Stores the customer, user, active-watch flag and target version through setters, then builds the
 * upgrader list from them. getUpgraders creates a new one-element list holding a
 * ReportsAllUpgrader60 made from the current field values. The setters must therefore be called
 * first; any field left unset stays 0, false or null.
 */
package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradersFactory;

import java.util.ArrayList;

public class SiteUpgradeFactory implements UpgradersFactory
{
  protected int  m_customerId;
  protected int m_userId;
  protected boolean m_isAW;
  protected TopazVersion m_tpVer;

  /**
   * previousVersion is ignored; only the target version is kept.
   */
  public void setTopazVersion(TopazVersion previousVersion, TopazVersion topazVersion)
  {
   m_tpVer=topazVersion;
  }
  
  public void setUserId(int userId)
  {
    m_userId=userId;
  }

  public void setCustomerId(int customerId)
  {
      m_customerId = customerId;
  }

  public void setIsActiveWatch(boolean isActiveWatch)
  {
      m_isAW = isActiveWatch;
  }

  public ArrayList getUpgraders()
  {
    ArrayList list = new ArrayList(1);
    ReportsAllUpgrader60 upgrader= new ReportsAllUpgrader60(m_userId,m_customerId,m_isAW,m_tpVer);
    list.add(upgrader);

    return list;

  }
}
