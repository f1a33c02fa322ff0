/*
 * Runs a manual upgrade of one customer's reports as a single chain. If the customer is an
 * active-watch customer, the AW41 NOC reports are upgraded first. Next comes the
 * CustomReportUpgradeTo4_5 step, and last the customer's email report tasks get the version passed
 * to the constructor. performUpgrade does not consult isUpdateRequired and runs every step each
 * time it is called. Any exception stops the chain, stores a failure text that includes the
 * exception message in m_upgradeReport, and is rethrown as UpgradeFailureException.
 */
package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsFactory;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsTBP;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

/**
 * This class provides Custom Report manual upgrade for customer.
 */

public class SiteUpgrader implements Upgrader
{
    private static final Log LOG = LogFactory.getEasyLog(SiteUpgrader.class);

    int m_customerId;
    int m_userId;   
    boolean m_isAW;
    private String m_upgradeReport;
  private TopazVersion m_topazVersion;


    public SiteUpgrader(int userId, int customerId, boolean isAW, TopazVersion tpVer)
    {       
        m_userId = userId;
        m_customerId = customerId;
        m_isAW = isAW;
   m_topazVersion=tpVer;
    }

    /**
     * @see Upgrader#isUpdateRequired()
     */
    public boolean isUpdateRequired()
    {
        // Only the 4.5 step is checked; the AW41 and email-report steps play no part in deciding
        // whether an update is required.
        CustomReportUpgradeTo4_5 SP3To41Upgrader = new CustomReportUpgradeTo4_5(m_customerId);
        return SP3To41Upgrader.isUpgradeRequired();
    }

    public void performUpgrade() throws UpgradeFailureException
    {
        try
        {
            LOG.info("Start Site manual upgrade ");
	          // If the customer is active watch -> upgrade the AW41 NOC reports first
	          if (m_isAW)
	          {
                LOG.info("Upgrading AW41 Noc reports ");
		            // Constructed and run only inside the m_isAW branch, so customers without
		            // active watch skip this step entirely.
		            CustomReportUpgradeFromAW41 awUpgrade = new CustomReportUpgradeFromAW41(m_customerId);
		            awUpgrade.doUpgrade();
	          }

          CustomReportUpgradeTo4_5 SP3To41Upgrader = new CustomReportUpgradeTo4_5(m_customerId);
          LOG.info("Upgrading 41SP3 Custom / Noc / Trend reports");
          SP3To41Upgrader.doUpgrade();

          // Update all e-mail reports to this version
      EmailReportsTBP emailTbp=null;
          try
          {
            LOG.info("Calling Email Reports upgrade EmailReportsTBP");
            // If create throws, emailTbp stays null, the finally block does nothing, and the
            // exception reaches the outer catch.
            emailTbp = EmailReportsFactory.create();
            int[] types = { 2 };
            emailTbp.updateCustomerTasksVersion(types, m_topazVersion , m_customerId);
          }
          finally
          {
            // remove() runs whether or not updateCustomerTasksVersion succeeds. Any exception
            // still propagates to the outer catch afterwards.
            if (emailTbp!=null)
              emailTbp.remove();
          }

            LOG.info("Site Upgrade finished successfully");
            m_upgradeReport = "Site Upgrade finished successfully";
        }
        catch (Exception e)
        {
            LOG.error("Site Upgrade failed", e);
            m_upgradeReport = "Site Upgrade failed - " + e.getMessage();
            throw new UpgradeFailureException("Site Upgrade failed: " + e.getMessage());
        }
    }

    public String getUpgradeReport()
    {
        // This is null until performUpgrade has run.
        return m_upgradeReport;
    }

    public String getDescription()
    {
        return "Upgrade of Site Custom/NOC/Trend Reports to Topaz 4.5GA";
    }

    public String getTitle()
    {
        return "Reports upgrade";
    }

    public String getPackageTitle()
    {
        return "Custom Reports";
    }

    public boolean isManadatory()
    {
        return false;
    }
}
