/*
 * Presents the permission tree to the engine by wrapping a delegate IntegrationAdapter and
 * rewriting the enterprise and customer levels. With tms off, the root is always the localized
 * enterprise. With tms on, the root is the enterprise only when the active user holds SuperUser or
 * Operator on it; otherwise, or when the role check throws, it is the active customer's instance
 * from CustomerHelper. Under the enterprise, tms puts that customer at index 0 and shifts the
 * delegate's children up by one. Without tms, the default customer's children are listed ahead of
 * the enterprise's other children. Child lookup, child counts and leaf checks must change together
 * to keep that layout.
 */
package com.melsaro.topaz.security.authorization.engine.spi;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.helpers.CustomerHelper;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.Operator;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class TopazIntegrationAdapter extends IntegrationAdapter {
	/**
	 * The delegate adapter, obtained from the context at construction, that answers every query
	 * not rewritten here.
	 */
	private final IntegrationAdapter adapter;

	private CustomerHelper helper;

	private final boolean tms;

	private int activeCustomerId = -1;

	private long activeUserId = -1;

	static Class adapterClass;

	/**
	 * classForName turns ClassNotFoundException into NoClassDefFoundError, so a failed lookup
	 * makes class initialization fail.
	 */
	private static Log _logger = LogFactory.getEasyLog(adapterClass == null ? (adapterClass = classForName("com.melsaro.topaz.security.authorization.engine.spi.TopazIntegrationAdapter")) : adapterClass);

	/**
	 * This constructor leaves the active customer and user ids unset.
	 */
	public TopazIntegrationAdapter(AuthorizationContext context, boolean tms, Locale locale) {
		this.adapter = context.getIntegrationAdapter();
		this.tms = tms;
		this.locale = locale;
		helper = new CustomerHelper(locale);
	}

	public TopazIntegrationAdapter(AuthorizationContext context, boolean tms, Locale locale,
			int activeCustomerId, long activeUserId) {
		this.adapter = context.getIntegrationAdapter();
		this.tms = tms;
		this.locale = locale;
		this.activeCustomerId = activeCustomerId;
		this.activeUserId = activeUserId;
		// Build the customer instances helper
		helper = new CustomerHelper(locale);
	}

	/**
	 * Looks the key up in the tas bundle for this adapter's locale; a missing bundle or key is
	 * logged and the raw key is returned instead.
	 */
	private String getLocalizedString(String key) {
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(
				"com.melsaro.topaz.security.authorization.resources.tas", locale);
			String value = bundle.getString(key);
			if (value != null) {
				return value;
			}
		} catch (MissingResourceException x) {
			_logger.warn("Could not locolize String " + key, x);

		}

		return key;
	}

	protected UIFullyQualifiedResourceId getRootResourceId() {
		// Without tms no role check is made.
		if (!tms) {
			return Enterprise.getEnterprise(getLocalizedString(Enterprise.getName()));
		}
		boolean isSubjectSuperUser = false;
		boolean isSubjectOperator = false;
		TopazAuthorizationControl control = null;
		try {
			// The subject is built from activeUserId, which stays -1 when the three-argument
			// constructor was used.
			TopazSubject subject = TopazAuthorizationManagement.createTopazSubject(activeUserId);
			control = TopazAuthorizationControl.getInstance(subject);
			isSubjectSuperUser = control.isSubjectInRole(SuperUser.getInstance(), Enterprise
				.getEnterprise());
			if (isSubjectSuperUser) {
				return Enterprise.getEnterprise(getLocalizedString(Enterprise.getName()));
			} else {
				isSubjectOperator = control.isSubjectInRole(Operator.getInstance(), Enterprise
					.getEnterprise());
				if (isSubjectOperator) {
					return Enterprise.getEnterprise(getLocalizedString(Enterprise.getName()));
				}
			}
		} catch (Exception ex) {
			// Any failure in the role checks is only logged, and control falls through to the
			// customer root below.
			_logger
				.warn(
					"Could not identify whether the user whose id is: "
							+ activeUserId
							+ "is an Operator or a SuperUser, this means that the root of the Permissions tree will be the Active customer's instance",
					ex);
		} finally {
			// Runs on the early returns and on exceptions alike, so the control obtained for this
			// check is always removed.
			if (control != null) {
				control.remove();
			}
		}
		// Reached with tms on when the user is neither SuperUser nor Operator, or when the check
		// failed.
		return helper.getCustomerInstanceByIndex(0, activeCustomerId);

	}

	protected UIFullyQualifiedResourceId getResourceTypeChild(UIFullyQualifiedResourceId parent,
			int index) {
		// With tms on and a delegate reporting 3 enterprise children, the count is 4: index 0 is
		// the customer node, and indexes 1 to 3 map to delegate children 0 to 2.
		if (Enterprise.isEnterprise(parent) && (index == 0) && tms) {

			return helper.getCustomerInstanceByIndex(0, activeCustomerId);
		}
		if (Enterprise.isEnterprise(parent) && tms) {
			return (UIFullyQualifiedResourceId) adapter.getChild(parent, index - 1);
		}
		// Without TMS the default customer's children are listed first under the enterprise
		if (Enterprise.isEnterprise(parent) && !tms) {
			// Example: the delegate reports 3 enterprise children and the default customer has 2.
			// The count is then 3+2-1=4. Indexes 0 and 1 return the customer's children, and
			// indexes 2 and 3 map to delegate children 1 and 2. Delegate child 0 is never
			// returned, which matches the -1 in getResourceTypeChildCount.
			int childrentUnderDefaultCustomer = adapter.getChildCount(helper
				.getCustomerInstanceByIndex(0, activeCustomerId));

			if (index < childrentUnderDefaultCustomer)
				return (UIFullyQualifiedResourceId) adapter.getChild(helper
					.getCustomerInstanceByIndex(0, activeCustomerId), index);
			else
				return (UIFullyQualifiedResourceId) adapter.getChild(parent, index
						- childrentUnderDefaultCustomer + 1);
		}
		// Parents other than the enterprise are passed through with their index unchanged.
		return (UIFullyQualifiedResourceId) adapter.getChild(parent, index);
	}

	protected UIFullyQualifiedResourceId getInstanceChild(FullyQualifiedResourceId resourceType,
			int index) {
		// Customer-type instances come from the helper, with the index paired with
		// activeCustomerId; other types go to the delegate.
		if (TopazAuthorizationContext.ENTERPRISE.CUSTOMER.isCustomer(resourceType))
			return helper.getCustomerInstanceByIndex(index, activeCustomerId);
		return (UIFullyQualifiedResourceId) adapter.getChild(resourceType, index);
	}

	/**
	 * Must stay consistent with getResourceTypeChild: one extra with TMS, and the default
	 * customer's children in place of the default customer without it.
	 */
	protected int getResourceTypeChildCount(UIFullyQualifiedResourceId parent) {
		int counter = adapter.getChildCount(parent);
		if (TopazAuthorizationContext.ENTERPRISE.isEnterprise(parent) && tms) {
			counter++;
		}
		if (TopazAuthorizationContext.ENTERPRISE.isEnterprise(parent) && !tms) {
			counter += adapter.getChildCount(helper.getCustomerInstanceByIndex(0, activeCustomerId)) - 1;
		}
		return counter;
	}

	protected int getInstanceChildCount(FullyQualifiedResourceId resourceType) {
		// The helper's count must agree with the indexes getInstanceChild accepts for customer
		// types.
		if (TopazAuthorizationContext.ENTERPRISE.CUSTOMER.isCustomer(resourceType))
			return helper.getCount();
		return adapter.getChildCount(resourceType);
	}

	protected boolean isInstanceLeaf(UIFullyQualifiedResourceId node) {
		// The enterprise is never treated as a leaf instance, whatever the delegate says.
		if (TopazAuthorizationContext.ENTERPRISE.isEnterprise(node))
			return false;
		return adapter.isLeaf(node);
	}

	protected boolean isResourceTypeLeaf(FullyQualifiedResourceId parent) {
		// Leafness of the customer type comes from the static Customer rule, not from the
		// delegate.
		if (TopazAuthorizationContext.ENTERPRISE.CUSTOMER.isCustomer(parent))
			return TopazAuthorizationContext.ENTERPRISE.CUSTOMER.isLeaf();
		return adapter.isLeaf(parent);
	}

	/**
	 * Wraps the checked ClassNotFoundException in an unchecked Error so the lookup can run in a
	 * static field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
