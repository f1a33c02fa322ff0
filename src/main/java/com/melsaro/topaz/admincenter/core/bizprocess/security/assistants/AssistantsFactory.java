/*
 * Builds one shared assistant object per resource kind when the class loads and hands them out by
 * resource type name. The static initializer first asks
 * DeploymentConfigurationAdapter.isActiveWatch() which deployment it runs in, and registers either
 * the scripts-repository assistant or the CRS-management assistant, never both.
 * createPlatformConfigurationAssistant then upper-cases the requested type and returns the
 * matching instance from assistantMap. Every caller asking for the same type gets the same object,
 * so assistants must tolerate being shared.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.security.assistants;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.topaz.admincenter.adapters.DeploymentConfigurationAdapter;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.AuditResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.CRSManagementResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.DatabaseResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.HostResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.PackageWorkManipulationResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ProfileWorkManipulationResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.RecipientResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SampleTypeResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScheduledReportsResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.ScriptsRepositoryResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.SystemNotificationResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UserResourceItem;
import com.melsaro.topaz.admincenter.core.bizprocess.security.vo.UsersGroupResourceItem;

import java.util.HashMap;

public class AssistantsFactory
{
    /**
     * Used only by the static initializer below, to report a failed deployment check.
     */
    protected static transient Log _logger = LogFactory.getEasyLog(AssistantsFactory.class);

    /**
     * Raw map from resource name (as returned by each ResourceItem's getResourceName) to a single
     * assistant instance. It is public and mutable, so anything that puts into it changes what the
     * factory returns from then on.
     */
    public static HashMap assistantMap = null;

    static
    {
        // Stays false unless the deployment check succeeds and says otherwise.
        boolean isMMS = false;
        try
        {
            isMMS = DeploymentConfigurationAdapter.isActiveWatch();
        }
        catch (Exception e)
        {
            // Any exception from the check is swallowed after logging, so class loading still
            // completes and the non-isMMS branch below is taken.
            _logger.error("Failed to determine whether this is an MMS system or not, assumes that not.");
        }

        // Each constructor call here also sets that assistant class's static resourceType as a
        // side effect.
        assistantMap = new HashMap();
        assistantMap.put(UserResourceItem.getResourceName(), new UserAssistant());
        assistantMap.put(UsersGroupResourceItem.getResourceName(), new UsersGroupAssistant());
        assistantMap.put(DatabaseResourceItem.getResourceName(), new DatabaseAssistant());
        assistantMap.put(SampleTypeResourceItem.getResourceName(), new SampleTypeAssistant());
        
        // Exactly one of these two entries exists, so a lookup for the other one finds no key and
        // HashMap.get yields null.
        if (isMMS)
        {
        	assistantMap.put(ScriptsRepositoryResourceItem.getResourceName(), new ScriptsRepositoryAssistant());
        }
        else
        {
        	assistantMap.put(CRSManagementResourceItem.getResourceName(), new CRSManagementAssistant());
        }
        
        assistantMap.put(ProfileWorkManipulationResourceItem.getResourceName(), new ProfileWorkManipulationAssistant());
        assistantMap.put(PackageWorkManipulationResourceItem.getResourceName(), new PackageWorkManipulationAssistant());
        assistantMap.put(SystemNotificationResourceItem.getResourceName(), new SystemNotificationAssistant());
        assistantMap.put(AuditResourceItem.getResourceName(), new AuditAssistant());
        assistantMap.put(ScheduledReportsResourceItem.getResourceName(), new ScheduledReportsAssistant());
        assistantMap.put(RecipientResourceItem.getResourceName(), new RecipientAssistant());
        assistantMap.put(HostResourceItem.getResourceName(), new HostAssistant());

    }

    /**
     * Private so the class is only used through its static members.
     */
    private AssistantsFactory()
    {

    }

    /**
     * Checks the upper-cased type against each resource name in turn and returns the instance
     * stored under that name. If the name is known but was not registered, for example the
     * scripts-repository type on a deployment where isMMS was false, the result is null rather
     * than an exception. A null resourceType fails with NullPointerException at toUpperCase.
     */
    public static PlatformConfigurationAssistant createPlatformConfigurationAssistant(String resourceType)
    throws UnknownResourceException
    {
        // Callers may pass any letter case; a match needs the registered name to equal the
        // upper-cased form.
        String upperCaseType = resourceType.toUpperCase();
        if (upperCaseType.equals(UserResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(UserResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(UsersGroupResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(UsersGroupResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(DatabaseResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(DatabaseResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(SampleTypeResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(SampleTypeResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(ScriptsRepositoryResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(ScriptsRepositoryResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(CRSManagementResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(CRSManagementResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(ProfileWorkManipulationResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(ProfileWorkManipulationResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(PackageWorkManipulationResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(PackageWorkManipulationResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(SystemNotificationResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(SystemNotificationResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(AuditResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(AuditResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(ScheduledReportsResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(ScheduledReportsResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(RecipientResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(RecipientResourceItem.getResourceName());
        }
        else if (upperCaseType.equals(HostResourceItem.getResourceName()))
        {
            return (PlatformConfigurationAssistant)assistantMap.get(HostResourceItem.getResourceName());
        }

        // Reached only when no branch matched. The message keeps the caller's original,
        // non-upper-cased string.
        throw new UnknownResourceException("Unknown resource type given as an argument " +
                                           "to the ResourceFactory. Resource type: " + resourceType);
    }
}
