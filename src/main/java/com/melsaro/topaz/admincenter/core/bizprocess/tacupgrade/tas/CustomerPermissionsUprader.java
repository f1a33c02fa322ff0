/*
 * Upgrades a single customer's authorization data and records the version it upgraded to, so that
 * later runs can tell the work is done. isUpdateRequired reads the customer property
 * TAS_UPGRADE_VERSION and compares it with toVersion. performUpgrade first upgrades the customer's
 * predefined roles. It then grants a deployment-dependent set of operations to the
 * CMProfileAdministrator and ProfileAdministrator roles. Only after those steps does it write
 * toVersion back into the same property. Both public methods create their own CustomersTBP handle
 * and release it in a finally block.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.tas;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.spi.upgrade.CustomerPredefinedRolesUpgrader;
import com.melsaro.topaz.security.authorization.engine.spi.upgrade.CustomerPredefinedRolesUpgrader.RoleUpgradeData;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.rmi.RemoteException;

public class CustomerPermissionsUprader implements Upgrader
{
    private final int customerId;
    private final boolean isAW;
    private static Log _logger = LogFactory.getEasyLog(CustomerPermissionsUprader.class);
	private StringBuffer report = new StringBuffer();
    private final TopazVersion toVersion;
	private final TopazVersion fromVersion;

    /**
     * Customer property that holds the version string written by performUpgrade and read by
     * isUpdateRequired.
     */
    private static final String CUSTOMER_TAS_UPGRADE_VERSION_KEY = "TAS_UPGRADE_VERSION";

    public CustomerPermissionsUprader(int customerId, boolean isAW, TopazVersion fromVersion, TopazVersion toVersion)
    {
        this.customerId = customerId;
        this.isAW = isAW;
        this.toVersion = toVersion;
		this.fromVersion = fromVersion;
    }

    /**
     * Returns true if the upgrade has not been done before on this customer. 
     * @return true if the upgrade has not been done before on this customer
     */
    public boolean isUpdateRequired()
    {
        boolean bRelVal = false;
        CustomersTBP oCusts = null;
        try
        {
            oCusts = CustomersFactory.create();
            String upgradeVersion = oCusts.getCustomerStringProperty(customerId, CUSTOMER_TAS_UPGRADE_VERSION_KEY, null);
            if (upgradeVersion != null) {
                TopazVersion tasVersion = new TopazVersion(upgradeVersion);
                if (toVersion.isNewerVersion(tasVersion)) {
                    bRelVal = true;
                }
            } else {
                bRelVal = true;
            }
        }
        catch (Exception e)
        {
            _logger.warn("Failed to verify if upgrade is needed", e);
            bRelVal = true;
        } finally
        {
            if (oCusts != null)
            {
                // A failure to release the handle is only logged, so it cannot replace the result
                // already computed.
                try
                {
                    oCusts.remove();
                } catch (RemoteException e)
                {
                    _logger.warn("Can not remove CustomersTBP", e);
                }
            }
        }
        return bRelVal;
    }

    public void performUpgrade() throws UpgradeFailureException
    {
        CustomersTBP oCusts = null;
        try
        {
            //upgrade the predefined roles for the customer.
            CustomerPredefinedRolesUpgrader upgrader = new CustomerPredefinedRolesUpgrader();
            // If this throws, none of the later steps run and the version marker is not written.
            upgrader.upgradePredefinedRolesForCustomer(customerId);

            //set the permission for the customer predefined roles as needed.
            TopazAuthorizationManagement mng = new TopazAuthorizationManagement(new TopazAuthorizationContext());
            Role cmProfileAdminRole = mng.getRole("CMProfileAdministrator");
            Role profileAdminRole = mng.getRole("ProfileAdministrator");

            Operation[] operation = null;
            boolean isMMS = false;
            try {
                // If the deployment lookup throws, isMMS keeps its initial false and the non-MMS
                // grant set below is used.
                isMMS = DeploymentConfigurationAdapter.isActiveWatch();
            }catch (Exception e) {
                _logger.error("Failed to determine whether this is an MMS system or not, assumes that not.");
            }

            RoleUpgradeData[] roleUpgradeData = null;
            // Both roles receive the same Operation array. MMS deployments get three operations
            // over two areas, and other deployments get only full control on CRS_MANAGEMENT.
            if (isMMS)
            {
                operation = new Operation[3];
                operation[0] = TopazOperation.CHANGE.getOperation("PACKAGE_WORK_MANIPULATION");
                operation[1] = TopazOperation.FULL_CONTROL.getOperation("PACKAGE_WORK_MANIPULATION");
                operation[2] = TopazOperation.VIEW.getOperation("SCRIPTS_REPOSITORY");
                roleUpgradeData = new RoleUpgradeData[2];
                roleUpgradeData[0] = new CustomerPredefinedRolesUpgrader.RoleUpgradeData(cmProfileAdminRole, operation);
                roleUpgradeData[1] = new RoleUpgradeData(profileAdminRole, operation);

            }
            else
            {
                operation = new Operation[1];
                operation[0] = TopazOperation.FULL_CONTROL.getOperation("CRS_MANAGEMENT");
                roleUpgradeData = new RoleUpgradeData[2];
                roleUpgradeData[0] = new RoleUpgradeData(cmProfileAdminRole, operation);
                roleUpgradeData[1] = new RoleUpgradeData(profileAdminRole, operation);
            }

            upgrader.upgradeRolesForCustomer(customerId, roleUpgradeData);

            // The marker is written only after every step above has succeeded, so a failed run
            // leaves the previous value in place and isUpdateRequired keeps reporting the upgrade
            // as needed.
            oCusts = CustomersFactory.create();
            oCusts.setCustomerStringProperty(customerId, CUSTOMER_TAS_UPGRADE_VERSION_KEY, toVersion.toString());
        }catch (Exception e) {
           // Every failure is logged with the customer id and rethrown as UpgradeFailureException
           // carrying the report text.
           _logger.warn("Failed to upgrade customer " + customerId + " permissions", e);
           throw new UpgradeFailureException(report.toString());
        }
        finally
        {
            if (oCusts != null)
            {
                try
                {
                    oCusts.remove();
                } catch (RemoteException e)
                {
                    _logger.warn("Can not remove CustomersTBP", e);
                }
            }
            
        }
    }

    public String getUpgradeReport()
    {
        return report.toString();
    }

    public String getDescription()
    {
        return "Upgrades user and user roles to Application Management 6.0.";
    }

    public String getTitle()
    {
        return "User Upgrade";
    }

    public boolean isManadatory()
    {
        return false;
    }

    public String getPackageTitle()
    {
        return null;
    }
}
