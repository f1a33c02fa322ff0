/*
 * Upgrades every listed user's permissions in each registered authorization context for one
 * customer. init loads the users through the customers and users business processes. In non-AW
 * mode it also records which user ids are already associated with the customer. isUpdateRequired
 * treats the work as done only when every listed user reports version 5.0.0.0. performUpgrade
 * calls upgradeUser for each user when the starting version is older than 5.0. upgradeUser walks
 * the contexts, adds any missing customer-user association, and runs the context's upgrade.
 * Failures append text to the shared report and surface as UpgradeFailureException.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.tacupgrade.tas;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.AuthorizationUpgrade;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationUpgrade;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.tmc.bizobjects.user.UserTBO;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.users.UsersFactory;
import com.melsaro.topaz.tmc.bizprocess.users.UsersTBP;
import com.melsaro.topaz.tmc.response.TMCListResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.util.TopazVersion;
import com.melsaro.topaz.util.upgrade.UpgradeFailureException;
import com.melsaro.topaz.util.upgrade.Upgrader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class UsersPermissionsUpgrader implements Upgrader
{
    /**
     * The user with this id never gets a customer-user association added by upgradeUser.
     */
    private static final int ADMIN_ADMIN_USER_ID = 1;
    private final int customerId;
    private final boolean isAW;
    private static Log _logger = LogFactory.getEasyLog(UsersPermissionsUpgrader.class);
	private StringBuffer report = new StringBuffer();
    /**
     * Users to upgrade. In AW mode these are the customer's users; otherwise they are the full
     * array from UsersTBP. The field stays null until init succeeds.
     */
    private List lsUsers = null;
    /**
     * Integer ids of users already associated with the customer. It is filled only in non-AW mode
     * and grows as upgradeUser adds associations.
     */
    private HashSet hsCustomersUsers = null;
	private final TopazVersion toVersion;
	private final TopazVersion fromVersion;


    public UsersPermissionsUpgrader(int customerId, boolean isAW, TopazVersion fromVersion, TopazVersion toVersion)
    {
        this.customerId = customerId;
        this.isAW = isAW;
		this.toVersion = toVersion;
		this.fromVersion = fromVersion;
        // A failure here is only logged and leaves lsUsers null. isUpdateRequired and
        // performUpgrade then call init again before using the list.
        try
		{
			init();
		} catch (Exception e)
		{
			_logger.error("Failed to read users list for customer due to server error", e);
		}

    }


    /**
     * Returns true if the upgrade has not been done before on any of the users created for this customer. 
     * @return true if the upgrade has not been done before on any of the users created for this customer. 
     */
    public boolean isUpdateRequired()
    {
        final String TAS_VERSION = "5.0.0.0";
        try
        {
            if (lsUsers == null)
			{
                init();
            }

			TopazVersion tasVersion = new TopazVersion(TAS_VERSION);
            Iterator iterator = lsUsers.iterator();
            while (iterator.hasNext())
            {
                UserTBO oUser = (UserTBO) iterator.next();
                int id  = oUser.getID();
                TopazVersion version = TopazAuthorizationManagement.getTopazVersion(id);
				if (version == null || version.isEqual(tasVersion) == false)
				{
                    // Consider the case that some users are already upgraded
                    // and some are not as a case for update neccessity.
					return true;
                }
            }
        } catch (Exception e)
		{
			// Any exception while checking, including a second failed init, is logged and counted
			// as needing the upgrade.
			_logger.warn("Failed verify upgraded users", e);
            return true;
        }
        return false;
    }

    /**
     * Loads lsUsers and, in non-AW mode, hsCustomersUsers. A failure response from getUsers is
     * written to the report and thrown, and it leaves both fields as they were.
     */
    private void init() throws Exception
    {
        CustomersTBP oCusts = null;
        UsersTBP users = UsersFactory.create();
        oCusts = CustomersFactory.create();
        TMCListResponse res = oCusts.getUsers(customerId);
        if (res.isFailure())
        {
            report.append("Error occurred while retrieving customer users for customer Id=").append(customerId);
            report.append("\n").append(res.getDescription());
            throw new UpgradeFailureException(report.toString());
        }

        if (isAW)
        {
             // In AW mode only the customer's own users are upgraded, and hsCustomersUsers stays
             // null.
             lsUsers = res.getList();
        }
        else
        {
            // Fetch the list of users that need to be upgraded.
		    List lsCustomersUsers = res.getList();

            if (lsCustomersUsers == null || lsCustomersUsers.size() == 0)
            {
                // An empty or missing customer list still gives a non-null set, so later contains
                // and add calls work and every user counts as not yet associated.
                hsCustomersUsers = new HashSet();
            }
            else
            {
                hsCustomersUsers = new HashSet(lsCustomersUsers.size());
                for (Iterator iterator = lsCustomersUsers.iterator(); iterator.hasNext();)
                {
                    UserTBO userTbo = (UserTBO) iterator.next();
                    Integer userId = new Integer(userTbo.getID());
                    hsCustomersUsers.add(userId);
                }
            }

            // In non-AW mode every user known to UsersTBP is upgraded. Each user that is absent
            // from hsCustomersUsers is associated with the customer in upgradeUser.
            UserTBO[] usersTboArray = users.getUsersTBO();
            lsUsers = Arrays.asList(usersTboArray);
        }

        // Both handles are released only after the lists have been read from them.
        if (oCusts != null)
        {
            oCusts.remove();
        }
        if (users != null)
        {
            users.remove();
        }
    }

    /**
     * Performs the upgrade.
     *
     * @throws UpgradeFailureException
     */
    public void performUpgrade() throws UpgradeFailureException
    {
        try
		{
            // Covers the case where init failed in the constructor.
            if (lsUsers == null)
			{
                init();
            }

            for (Iterator iterator = lsUsers.iterator(); iterator.hasNext();)
            {
                UserTBO oUser = (UserTBO) iterator.next();
                // only upgrade users when upgrading from a version older than 5.0
				TopazVersion topaz50 = new TopazVersion(5, 0, 0, 0);
				// The check is repeated for each user with the same result, so either every user
				// is upgraded or none is. Example: a fromVersion of 4.5 passes, while 5.0 or later
				// skips all users.
				if (!fromVersion.isNewerVersion(topaz50) && !fromVersion.equals(topaz50))
				{
					int permissions = oUser.getPermission();
					upgradeUser(permissions, oUser.getID());
				}
            }
        } catch (Exception e)
		{
			// The first failing user ends the loop, and the exception carries the report built so
			// far.
			_logger.warn("Failed to apply TAS role to users", e);
			throw new UpgradeFailureException(report.toString());
        }
    }

    public String getUpgradeReport()
    {
        return report.toString();
    }

    public String getDescription()
    {
        return "Upgrades user and user roles to Application Management 5.0.";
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

    /**
     * Applies the user's numeric permission level in each authorization context that provides an
     * upgrade object, using one subject built from userId. The namespace is the customer id as
     * text, for example "42" for customer 42.
     */
    protected void upgradeUser(int permissions, int userId) throws
        UpgradeFailureException, TopazEngineException
    {
        TopazAuthorizationManagement mng = new TopazAuthorizationManagement(new TopazAuthorizationContext());


	    TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(userId);

	    Set set = AuthorizationContextFactory.getAuthorizationContexts();
	    for (Iterator iterator = set.iterator(); iterator.hasNext();)
        {
		    String ctxName = (String) iterator.next();
		    AuthorizationContext ctx = null;
		    try
		    {
			    // A context that cannot be loaded is skipped with a warning, and the user gets no
			    // permissions in it.
			    ctx = AuthorizationContextFactory.getAuthorizationContext(ctxName);
            } catch (TopazEngineException e)
            {
                _logger.warn("Could not get context " + ctxName + ". User id " + userId + " will not have permissions for it.", e);
                continue;
            }
		    AuthorizationUpgrade authorizationUpgrade = ctx.getUpgrade();
		    if (authorizationUpgrade == null)
            {
			    continue; //nothing to do for this context
            }
            authorizationUpgrade.setSubjectWrapper(subject);
            authorizationUpgrade.setNamespace("" + customerId);
            authorizationUpgrade.setVersions(fromVersion.toString(),
                                             toVersion.toString());
			//need to set Topaz specific parameters
			TopazAuthorizationUpgrade topazUpgrade = (TopazAuthorizationUpgrade) authorizationUpgrade;
			topazUpgrade.setUserPermissionLevel(permissions);
            topazUpgrade.setIsTMS(isAW);

            TMCResponse response = null;
            CustomersTBP oCusts = null;
            String errorMsg = null;
            if (!isAW) {
                // Add a customer user association to facilitate the viewout of the user id
                // only the built-in admin user will not undergo this operation.
                try
                {
                    // The association is added at most once per user because the id set is updated
                    // after each add, though this check runs again for each context. The admin user is
                    // excluded.
                    if (isCustomerUserAssociationExist(userId) == false && userId != ADMIN_ADMIN_USER_ID)
                    {
                        oCusts = CustomersFactory.create();
                        response = oCusts.addCustomerUser(customerId, userId);
                        // A failure response, like any exception in this block, is reported and
                        // ends the whole user upgrade before any context upgrade runs for this
                        // iteration.
                        if (response.isFailure() == true)
                        {
                            errorMsg = new StringBuffer().append(
                                "Failed to add a Customer User association to the CUSTOMERS_USERS table for user id: ").append(userId)
                                .append(" customer: ").append(customerId).append(
                                ". This may lead to the fact that this user will not be presented in the UI.").toString();
                            _logger.warn(errorMsg);
                            report.append(" Fatal faliure in upgrade (").append(ctxName).append("). ").append(errorMsg);
                            throw new UpgradeFailureException(errorMsg);
                        }
                        // Recording the id keeps the next context iteration from adding a
                        // duplicate association.
                        hsCustomersUsers.add(new Integer(userId));
                    }
                }catch (Exception e) {
                    errorMsg = new StringBuffer().append(
                                "Failed to add a Customer user association to the CUSTOMERS_USERS table for user id: ").append(userId)
                                .append(" customer: ").append(customerId).append(
                                ", This may lead to the fact that this user will not be presented in the UI. For more details, See the attached Exception.").toString();
                    report.append(" Fatal faliure in upgrade ").append(errorMsg);
			        _logger.warn(errorMsg, e);
                    throw new UpgradeFailureException(errorMsg);
                }
                finally
                {
                    if (oCusts != null)
                    {
                        try
                        {
                            oCusts.remove();
                        }catch (Exception e) {
                            _logger.debug("Failed to release CustomersTBP while adding Customer user association.");
                        }
                    }
                }
            }

			_logger.debug("User upgrade started for user id " + userId + " (permission=" + permissions + ") @ customer " + customerId + " @ context " + ctxName);
		    // The first context whose upgrade returns false removes the subject, records the
		    // context name, and throws with the upgrader's error log. The remaining contexts are
		    // skipped.
		    boolean bUpdgadedUserSuccessfully = topazUpgrade.upgrade();
		    if(!bUpdgadedUserSuccessfully)
            {
                _logger.warn("User upgrade failed for user id " + userId + " (permission=" + permissions + ") @ customer " + customerId + " @ context " + ctxName + ". Upgrader error log is " + topazUpgrade.getErrorLogMessage());
                mng.removeSubject(subject);
                report.append(" Fatal faliure in upgrade (").append(ctxName).append("). ");
                throw new UpgradeFailureException(topazUpgrade.getErrorLogMessage());

            }
            _logger.debug("User upgrade ended successfully for user id " + userId + " (permission=" + permissions + ") @ customer " + customerId + " @ context " + ctxName );
            // Each successful context adds its name to the report, so the report lists the
            // contexts completed before any failure.
            report.append(ctxName).append(" upgraded.");

        }
    }

// Check if customer user association exist, if not returns false
    private boolean isCustomerUserAssociationExist(int userId) throws Exception
    {
        // This method is called only in non-AW mode, where init fills the set; the lazy init
        // covers a failed earlier load.
        if (hsCustomersUsers == null)
		{
            init();
        }
        Integer userIdAsInteger = new Integer(userId);
        return hsCustomersUsers.contains(userIdAsInteger);
    }

}
