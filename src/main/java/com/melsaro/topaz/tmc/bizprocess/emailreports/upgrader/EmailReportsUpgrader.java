/*
 * Runs a per-customer upgrade that asks the email reports business process to set the version of
 * the customer's report-type 1 to 5 tasks to 5.1.0.0. It then records completion under a system
 * key made of a fixed prefix plus the customer id. setCustomerId must be called before
 * isUpdateRequired or performUpgrade, because both build the key from _customerId. setTaskVersion
 * must also be called before performUpgrade, because the failure messages call
 * task_version.toString().
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports.upgrader;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationFactory;
import com.melsaro.topaz.tmc.bizprocess.deploymentconfiguration.DeploymentConfigurationTBP;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsFactory;
import com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsTBP;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

/**
 * An upgrader that sets the version of a customer's scheduled PUR report tasks to 5.1.0.0.
 */
public class EmailReportsUpgrader implements Upgrader {
    /**
     * The customer id is appended to this prefix; for example, customer 42 uses
     * "DATA_DBUP_51_EmailReports_Manual_Cust42".
     */
    public static final String EMAILREPORTS_MANUAL_UPGRADE_KEY = "DATA_DBUP_51_EmailReports_Manual_Cust";

    protected TopazVersion task_version;

    protected String upgrade_report = "";

    /**
     * Stays 0 until setCustomerId is called, in which case the key ends in "0".
     */
    protected int _customerId;

    private static Log _logger = LogFactory.getEasyLog(EmailReportsUpgrader.class);

    public boolean isUpdateRequired() {
	try {
	    // Only the exact value "1" for this customer's key counts as done; any other value returns
	    // true.
	    String key = TMCUtil.getSystemKey(EMAILREPORTS_MANUAL_UPGRADE_KEY + String.valueOf(_customerId),"0");

	    if (!key.equals("1"))
	        return true;
	    else
	        return false;
	} catch (Exception e) {
            // A failed read is only logged; execution falls through to return true, so the upgrade
            // runs for this customer.
            _logger.error("EmailReportsUpgrader::isUpdateRequired : Failed to read 'DATA_DBUP_EmailReports_Manual' from system table for customer " + String.valueOf(_customerId), e);
	}

	// if we get here we'll do the upgrade
	return true;
    }

    public void performUpgrade() throws UpgradeFailureException {
    try
    {
	   _logger.debug("EmailReportsUpgrader::performUpgrade - Start");
       // The customer's key is written only if the task update returns normally.
       _upgradeAllScheduledReports_To_5_1_0_0();

       DeploymentConfigurationTBP  deploymentConf = DeploymentConfigurationFactory.create();
       deploymentConf.setSystemKey(EMAILREPORTS_MANUAL_UPGRADE_KEY + String.valueOf(_customerId),"1");

    } catch (Exception e) {

        String msg = "Unknown exception occured during email reports manual upgrade";
	    _logger.error(msg, e);
        throw new UpgradeFailureException(msg + " : " + e.getMessage());
    }
    }

    public String getUpgradeReport() {
	return upgrade_report;
    }

    public String getDescription() {
	return "Upgrades scheduled reports";
    }

    public String getTitle() {
	return "Scheduled Reports Manual Upgrader";
    }

    public void setTaskVersion(TopazVersion version) {
	task_version = version;
    }

    public boolean isManadatory() {	return true; }

    public String getPackageTitle() { return null; }

    public void setCustomerId(int customerId){	_customerId = customerId; }

    /**
     * Upgrades all the scheduled reports of a customer for 5.1.0.0
     */
    private void _upgradeAllScheduledReports_To_5_1_0_0() throws UpgradeFailureException
    {
	    try {
            if(_logger.isDebugEnabled())
            {
                _logger.debug("_upgradeAllScheduledReports_To_5_1_0_0 : Upgrading PUR tasks for customer " + String.valueOf(_customerId));
            }
            EmailReportsTBP emailReportsTBP = EmailReportsFactory.create();
            // report type ids of the PUR reports
            int [] reportTypes = new int[] {1, 2, 3, 4, 5};

            TopazVersion task_version_5_1_0_0 = new TopazVersion("5.1.0.0");
    	    TMCResponse rc = emailReportsTBP.updateCustomerTasksVersion(reportTypes, task_version_5_1_0_0, _customerId);

            // The UpgradeFailureException thrown for a failure response is caught by the catch
            // below and wrapped again, so upgrade_report gets both messages.
            if (rc.isFailure())
            {
    		    // The message names task_version, the target set by the factory, although the
    		    // version written is always 5.1.0.0.
    		    String msg = "Failed to upgrade PUR tasks version to " + task_version.toString() + " TMC error code = " + rc.getStatus();
                upgrade_report += msg;
                throw new UpgradeFailureException(msg);
            }
	    } catch (Exception e) {
    	    String msg = "Can't upgrade PUR tasks to version " + task_version.toString() + " due to an unknown exception";
                upgrade_report += msg;
	    _logger.error(msg, e);
            throw new UpgradeFailureException(msg + " : " + e.getMessage());
	    }

	    // Appended only when no exception was thrown.
	    upgrade_report += "PUR tasks version were upgraded successfully";
	    _logger.debug( "EmailReportsUpgrader: PUR tasks version were upgraded successfully" );
    }
}
