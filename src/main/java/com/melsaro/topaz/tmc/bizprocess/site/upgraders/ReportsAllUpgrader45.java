/*
 * Combines two report upgrade steps behind one Upgrader: a SiteUpgrader for the step to 45GA and a
 * CustomReportFP1Upgrader for the step to 45FP2. Both are built from the same user, customer, isAW
 * flag and version. An upgrade is required, or mandatory, if either step says so, and the texts
 * shown to the user come from the FP step only.
 */
package com.melsaro.topaz.tmc.bizprocess.site.upgraders;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

public class ReportsAllUpgrader45 implements Upgrader
{

    private static final Log LOG = LogFactory.getEasyLog(ReportsAllUpgrader45.class);

    private SiteUpgrader gaUpgrader;
    private CustomReportFP1Upgrader fpUpgrader;

    public ReportsAllUpgrader45(int userId, int customerId, boolean isAW, TopazVersion tpVer)
    {
        this.gaUpgrader = new SiteUpgrader(userId, customerId, isAW, tpVer);
        this.fpUpgrader = new CustomReportFP1Upgrader(userId, customerId, isAW, tpVer);
    }

    public boolean isUpdateRequired()
    {
        return gaUpgrader.isUpdateRequired() || fpUpgrader.isUpdateRequired();
    }

    /**
     * Runs the GA step before the FP step and rechecks each step's need first. A failure in the GA
     * step throws before the FP step starts. Each failure is logged and rethrown as an
     * UpgradeFailureException carrying the cause's message.
     */
    public void performUpgrade() throws UpgradeFailureException
    {
        try
        {
            if (gaUpgrader.isUpdateRequired())
            {
                gaUpgrader.performUpgrade();
            }
        }
        catch (Exception ex)
        {
            LOG.error("Failed to upgrade or check if required from sp3 to 45GA", ex);
            String msg = "Reports Failed to upgrade or check if required from sp3 to 45GA:" + ex.getMessage();
            throw new UpgradeFailureException(msg);
        }

        try
        {
            if (fpUpgrader.isUpdateRequired())
            {
                fpUpgrader.performUpgrade();
            }
        }
        catch (Exception ex)
        {
            LOG.error("Failed to upgrade or check if required from GA to 45FP2", ex);
            String msg = "Reports Failed to upgrade or check if required from GA to 45FP2:" + ex.getMessage();
            throw new UpgradeFailureException(msg);
        }
    }

    /**
     * Report, description, title and package title all delegate to the FP step.
     */
    public String getUpgradeReport()
    {
        return fpUpgrader.getUpgradeReport();
    }

    public String getDescription()
    {
        return fpUpgrader.getDescription();
    }

    public String getTitle()
    {
        return fpUpgrader.getTitle();
    }

    public boolean isManadatory()
    {
        return gaUpgrader.isManadatory() || fpUpgrader.isManadatory();
    }

    public String getPackageTitle()
    {
        return fpUpgrader.getPackageTitle();
    }
}
