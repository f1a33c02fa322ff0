/*
 * Supplies the authorization engine with the Topaz-specific pieces it asks a context for: an
 * upgrader, the bundle base name "tas", an integration adapter, and the mapping from a resource id
 * to an enterprise or customer fully qualified id. A context can wrap another
 * AuthorizationContext, and its name is then taken from the wrapped one. The no-argument
 * constructor makes the context wrap itself. The tms flag, locale and active customer and user ids
 * are copied into a new TopazIntegrationAdapter on each getIntegrationAdapter call.
 */
package com.melsaro.topaz.security.authorization.engine.spi;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.AuthorizationUpgrade;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.topaz.security.authorization.engine.spi.upgrade.TasUpgrader;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;

import java.util.Locale;

public class TopazAuthorizationContext extends AuthorizationContext {
  /**
   * The context whose name is reported and which is handed to each new adapter; it is this object
   * itself when built with the no-argument constructor.
   */
  private final AuthorizationContext context;
  private boolean tms = false;
  /**
   * -1 means no active customer or user was supplied; only the four-argument constructor sets
   * these two fields.
   */
  private int activeCustomerId = -1;
  private long activeUserId = -1;

  public AuthorizationUpgrade getUpgrade() {
    return new TasUpgrader();
  }

  public String getResourceBundleBaseName() {
    return "tas";
  }

  public boolean isLocalized() {
    return false;
  }

  public TopazAuthorizationContext() {
    context = this;

  }

  public IntegrationAdapter getIntegrationAdapter() {
    // A fresh adapter is built on every call from the current field values, so later changes reach
    // only adapters created afterwards.
    return new TopazIntegrationAdapter(context, tms, locale, activeCustomerId, activeUserId);
  }

  public String getAuthorizationContextName() {
    // A self-wrapping context reports its own fixed name, while a wrapping context reports the
    // name of the context it wraps.
    if (context == this) {
      return "TOPAZ_CONTEXTS";
    } else {
      return context.getAuthorizationContextName();
    }
  }

  public FullyQualifiedResourceId getFullyQualifiedResourceId(ResourceId resourceId)
      throws UnknownResourceException {
    // The enterprise check runs first, then the customer check; any other id raises
    // UnknownResourceException carrying its type and id.
    if (Enterprise.isEnterprise(resourceId))
      return Enterprise.getEnterprise();
    if (Customer.isCustomer(resourceId))
      return Customer.getCustomer(resourceId);
    throw new UnknownResourceException(
        "Reosurce " + resourceId.getResourceType() + "," + resourceId.getId() + " is unknown");
  }


  /**
   * Leaves the active customer and user ids at -1, and leaves the inherited locale untouched.
   */
  public TopazAuthorizationContext(AuthorizationContext contect, boolean tms) {
    this.context = contect;
    this.tms = tms;    
  }
  
  public TopazAuthorizationContext(AuthorizationContext context, boolean tms, int activeCustomerId,
                                   long activeUserId) {
    this.context = context;
    this.tms = tms;
    this.activeCustomerId = activeCustomerId;
    this.activeUserId = activeUserId;
  }  

  public TopazAuthorizationContext(AuthorizationContext contect, boolean tms, Locale locale) {
    this.context = contect;
    this.tms = tms;
    // Sets the locale field inherited from AuthorizationContext, which getIntegrationAdapter then
    // passes on.
    this.locale = locale;
  }

  /**
   * Affects only adapters obtained after this call, because getIntegrationAdapter copies the flag
   * at creation.
   */
  public void setTms(boolean tms) {
    this.tms = tms;
  }

  /**
   * These nested subclasses only forward constructors; the adapter reaches the static
   * isEnterprise, isCustomer and isLeaf checks through their names.
   */
  public static class ENTERPRISE extends Enterprise {

    public ENTERPRISE(FullyQualifiedResourceId parentPath, ResourceId resourceId,
        String presentationString) {
      super(parentPath, resourceId, presentationString);
    }

    public ENTERPRISE(ResourceId resourceId, String presentationString) {
      super(resourceId, presentationString);
    }

    public ENTERPRISE(ResourceId parentId, ResourceId resourceId, String presentationString) {
      super(parentId, resourceId, presentationString);
    }

    public static class CUSTOMER extends Customer {

      public CUSTOMER(FullyQualifiedResourceId parentPath, ResourceId resourceId,
          String presentationString) {
        super(parentPath, resourceId, presentationString);
      }

      public CUSTOMER(ResourceId resourceId, String presentationString) {
        super(resourceId, presentationString);
      }

      public CUSTOMER(ResourceId parentId, ResourceId resourceId, String presentationString) {
        super(parentId, resourceId, presentationString);
      }

    }

  }

}
