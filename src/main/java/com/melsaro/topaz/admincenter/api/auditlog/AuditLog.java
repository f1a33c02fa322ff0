/*
 * Records configuration operations in the audit log. A caller picks one of the prebuilt
 * ConfigurationOperationContext constants and an operation code. auditConfigurationOperation
 * checks the code, asks the context's mediator to build a typed TopazAuditItem for the named
 * object, sets the message as its text and passes it to Audit.write. The profile, client monitor
 * profile, SiteScope and RUM mediators look up a numeric id for objectName through an API obtained
 * from the client context, while the delete and customer package mediators ignore the name. Every
 * item gets the customer and user ids from the client context, an empty initial text and the
 * shared reporter value.
 */
package com.melsaro.topaz.admincenter.api.auditlog;

import com.melsaro.topaz.admincenter.api.monitors.HostsApi;
import com.melsaro.topaz.admincenter.api.monitors.ProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.rum.RUMHostsApi;
import com.melsaro.topaz.admincenter.api.monitors.sitescope.SiteScopeHosts;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizobjects.audit.AuditManager;
import com.melsaro.topaz.tmc.bizobjects.audit.ClientMonitorProfileAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.CustomerPackageAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.DeletedEntitiesAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.ProfileAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.RUMAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.SiteScopeAuditItem;
import com.melsaro.topaz.tmc.bizobjects.audit.TopazAuditItem;
import com.melsaro.topaz.tmc.bizprocess.audit.Audit;

public final class AuditLog
{
	public static final String NA = "__NA_OBJECT_NAME";

	/**
	 * Each context is built once, when the class loads. createContext accepts only the ids
	 * CONTEXT_PROFILE, CONTEXT_CUSTOMER_PACKAGE, CONTEXT_SITESCOPE_MANAGEMENT, CONTEXT_RUM,
	 * CONTEXT_DELETE and CONTEXT_CM_PROFILE, and any other id here would make class initialization
	 * fail.
	 */
	public static final ConfigurationOperationContext CONTEXT_SITESCOPE = ConfigurationOperationContext.createContext(AuditManager.Context.CONTEXT_SITESCOPE_MANAGEMENT);

	public static final ConfigurationOperationContext CONTEXT_PROFILE = ConfigurationOperationContext.createContext(AuditManager.Context.CONTEXT_PROFILE);

	public static final ConfigurationOperationContext CONTEXT_RUM = ConfigurationOperationContext.createContext(AuditManager.Context.CONTEXT_RUM);

	public static final ConfigurationOperationContext CONTEXT_DELETE = ConfigurationOperationContext.createContext(AuditManager.Context.CONTEXT_DELETE);

	public static final ConfigurationOperationContext CONTEXT_CM_PROFILE = ConfigurationOperationContext.createContext(AuditManager.Context.CONTEXT_CM_PROFILE);

	public static final ConfigurationOperationContext CONTEXT_CUSTOMER_PACKAGE = ConfigurationOperationContext.createContext(AuditManager.Context.CONTEXT_CUSTOMER_PACKAGE);

	/**
	 * These wrap the Audit.Operations codes. Operations are compared by intValue, so any Integer
	 * with an equal value is accepted, not only these instances.
	 */
	public static final Integer OPERATION_CREATE = new Integer(Audit.Operations.CREATE_NEW);
	
	public static final Integer OPERATION_CHANGE = new Integer(Audit.Operations.CHANGE);
		
	public static final Integer OPERATION_DELETE = new Integer(Audit.Operations.DELETE);	
	
	/**
	 * Passed unchanged as the reporter argument to every audit item the mediators build. It is
	 * static and not final, so reassigning it changes all items built afterwards.
	 */
	private static Integer reporter = new Integer(0x2d);

	/**
	 * Write a message to the audit log. The operation context specifies the kind of configuration object
	 * (profile, host, package, ...) that the operation was applied on, and <code>objectName</code> identifies it.
	 * 
	 * The operation must be one of OPERATION_CREATE, OPERATION_CHANGE or OPERATION_DELETE.
	 * 
	 * The audit text of the written item is the given message.
	 */
	public static void auditConfigurationOperation(ConfigurationOperationContext operationContext, Integer operation,
			String objectName, String message, TACClientsContext context) throws TACApiException
	{
		TopazAuditItem auditItem = null;

		// Calling intValue means a null operation throws NullPointerException before any lookup is
		// done. For example, a value matching none of the three codes is rejected here with
		// IllegalArgumentException.
		if (operation.intValue() != OPERATION_CHANGE.intValue() && operation.intValue() != OPERATION_CREATE.intValue()
				&& operation.intValue() != OPERATION_DELETE.intValue())
			throw new IllegalArgumentException("Unexpected operation " + operation);

		try {
			// A failure inside the mediator, such as a failed name-to-id lookup, is wrapped in
			// TACApiException together with the message and objectName.
			auditItem = operationContext.getAuditItem(operation, objectName, context);
		} catch (Exception e) {
			throw new TACApiException("Failed creating audit item for message " + message + " object name is "
					+ objectName, e);
		}

		// This replaces the empty text that every mediator passes to the item constructor.
		auditItem.setAuditText(message);
		// This call is outside the try block, so nothing it throws is wrapped in TACApiException.
		Audit.write(auditItem);
	}

	/**
	 * Each instance holds a single mediator that is fixed by the private constructor. New
	 * instances come only from createContext.
	 */
	public static final class ConfigurationOperationContext
	{
		private AuditItemMediator mediator;

		static ConfigurationOperationContext createContext(int id)
		{
			AuditItemMediator mediator = null;
			// Each case builds an anonymous mediator that reads only its arguments and the static
			// reporter, so one context can be shared by all callers.
			switch (id) {
			// profile
			case AuditManager.Context.CONTEXT_PROFILE:
				mediator = new AuditItemMediator()
				{
					public TopazAuditItem getAuditItem(Integer operation, String objectName, TACClientsContext context)
							throws Exception
					{
						ProfileApi profileApi = ProfileApi.getGeneralProfileApi(context);
						int profileId = profileApi.getProfileID(objectName);
						ProfileAuditItem profileAuditItem = new ProfileAuditItem("", context.getCustomerID(), context
								.getUserID(), operation, profileId, reporter);
						return profileAuditItem;
					}
				};
				break;
			// SiteScope host
			case AuditManager.Context.CONTEXT_SITESCOPE_MANAGEMENT:
				mediator = new AuditItemMediator()
				{
					public TopazAuditItem getAuditItem(Integer operation, String objectName, TACClientsContext context)
							throws Exception
					{
						SiteScopeHosts api = SiteScopeHosts.getSiteScopeHostsApi(context);
						// The same id is passed to the constructor and again through
						// setSiteScopeId.
						int id = api.getIDForHostName(objectName);
						SiteScopeAuditItem item = new SiteScopeAuditItem("", id, context.getCustomerID(), context
								.getUserID(), operation, reporter);
						item.setSiteScopeId(id);
						return item;
					}
				};
				break;
			// RUM host
			case AuditManager.Context.CONTEXT_RUM:
				mediator = new AuditItemMediator()
				{
					public TopazAuditItem getAuditItem(Integer operation, String objectName, TACClientsContext context)
							throws Exception
					{
						// A new RUMHostsApi is created on every call, so no lookup state is kept
						// between audits.
						HostsApi hostsApi = new RUMHostsApi(context);
						int rumHostId = hostsApi.getIDForHostName(objectName);
						RUMAuditItem item = new RUMAuditItem("", context.getCustomerID(), context.getUserID(), operation, reporter, rumHostId);
						return item;
					}
				};
				break;
			// deleted entities
			case AuditManager.Context.CONTEXT_DELETE:
				mediator = new AuditItemMediator()
				{
					public TopazAuditItem getAuditItem(Integer operation, String objectName, TACClientsContext context)
							throws Exception
					{
						// objectName is ignored here, and the item gets no object id.
						DeletedEntitiesAuditItem profileAuditItem = new DeletedEntitiesAuditItem("",
								context.getCustomerID(), context.getUserID(), operation, reporter);
						return profileAuditItem;
					}
				};
				break;
			// client monitor profile
			case AuditManager.Context.CONTEXT_CM_PROFILE:
				mediator = new AuditItemMediator()
				{
					public TopazAuditItem getAuditItem(Integer operation, String objectName, TACClientsContext context)
							throws Exception
					{
						ProfileApi profileApi = ProfileApi.getGeneralProfileApi(context);
						int profileId = profileApi.getProfileID(objectName);
						ClientMonitorProfileAuditItem profileAuditItem = new ClientMonitorProfileAuditItem("", context
								.getCustomerID(), context.getUserID(), operation, profileId, reporter);
						return profileAuditItem;
					}
				};
				break;
			// customer package
			case AuditManager.Context.CONTEXT_CUSTOMER_PACKAGE:
				mediator = new AuditItemMediator()
				{
					public TopazAuditItem getAuditItem(Integer operation, String packageName, TACClientsContext context)
							throws Exception
					{
						
						// packageName is not used, so this item identifies no package. Only the
						// audit text can name it.
						CustomerPackageAuditItem customerPackageAuditItem = new CustomerPackageAuditItem("", context
								.getCustomerID(), context.getUserID(), operation, reporter);
						return customerPackageAuditItem;
					}
				};
				break;
			default:
				throw new IllegalArgumentException("Illegal context ID " + id);
			}
			return new ConfigurationOperationContext(mediator);
		}

		private ConfigurationOperationContext(AuditItemMediator mediator)
		{
			this.mediator = mediator;
		}

		TopazAuditItem getAuditItem(Integer operationId, String objectName, TACClientsContext context) throws Exception
		{
			return mediator.getAuditItem(operationId, objectName, context);
		}

		static interface AuditItemMediator
		{
			TopazAuditItem getAuditItem(Integer operation, String objectName, TACClientsContext context)
					throws Exception;
		}
		
	}
}
