/*
 * Describes the admin-center authorization context and the fixed shape of its resource-type tree,
 * as nested classes that mirror the levels: enterprise children are hosts and locations, a
 * customer's child is profiles, a profile has alerts, downtimes and transactions, and a
 * transaction has two attribute children. Each level pairs a static getChild(index) with
 * getChildCount(); the integration adapter calls these after identifying which level a parent node
 * belongs to. Valid indexes run from 0 to count minus 1, and any other index gives null.
 * getIntegrationAdapter builds that adapter from the resource-tree types loaded by
 * TopazAuthorizationManagement.
 */
package com.melsaro.topaz.security.authorization.engine.support.admincenter;

import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.integration.IntegrationAdapter;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.UIFullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;

import java.io.Serializable;

/**
 * Extends AuthorizationContext and also declares Serializable, so the nested type classes are
 * reachable from a serializable context.
 */
public class AdminCenterContext extends AuthorizationContext implements Serializable {

  /**
   * Version stamp for serialized contexts; altering it breaks reading of earlier serialized
   * instances.
   */
  private static final long serialVersionUID = 418771610742575133L;

  /**
   * Returned by getAuthorizationContextName.
   */
  private static final String name = "ADMIN_CENTER";

  @Override
  public IntegrationAdapter getIntegrationAdapter() {
    // Stays null unless construction below succeeds.
    IntegrationAdapter ret = null;
    // The management object is built around this context, so the resource tree it returns is the
    // admin-center one.
    TopazAuthorizationManagement mng = new TopazAuthorizationManagement(this);
    try {
      // If getResourceTreeTypes throws TopazEngineException, the exception is swallowed and null
      // is returned, so callers must handle a missing adapter.
      ret = new AdminCenterIntegration(mng.getResourceTreeTypes());
    }
    catch (TopazEngineException e) {
      // no resource tree available: no adapter
    }
    return ret;
  }

  public String getAuthorizationContextName() {
    return name;
  }

  public FullyQualifiedResourceId getFullyQualifiedResourceId(ResourceId resource) throws UnknownResourceException {
    // Always throws; no resource id is resolved through this context.
    throw new UnsupportedOperationException("this is a demo implementation!!!");
  }

  public static class ENTERPRISE extends TopazAuthorizationContext.ENTERPRISE {
    public ENTERPRISE(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
      super(parentPath, resourceId, presentationString);
    }

    /**
     * Maps an index to a child type node: 0 gives the host type, 1 the location type, and any
     * other value null. For example, getChild(1) returns LOCATION.getResourceType(), which
     * resolves to Location.getResourceType and builds the Locations node under the enterprise.
     */
    public static UIFullyQualifiedResourceId getChild(int index) {
      UIFullyQualifiedResourceId ret;
      switch (index) {
        case 1:
          ret = LOCATION.getResourceType();
          break;
        case 0:
          ret = HOST.getResourceType();
          break;
        default:
          ret = null;
      }
      return ret;
    }

    public static int getChildCount() {
      // Must equal the number of non-null cases in getChild above; the adapter uses it to bound
      // the indexes it asks for.
      return 2;
    }

    public static class CUSTOMER extends TopazAuthorizationContext.ENTERPRISE.CUSTOMER {
      public CUSTOMER(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
        super(parentPath, resourceId, presentationString);
      }

      /**
       * Only index 0 is valid and yields the profile type node under the given parent; every other
       * index gives null.
       */
      public static UIFullyQualifiedResourceId getChild(UIFullyQualifiedResourceId parent, int index) {
        UIFullyQualifiedResourceId ret;
        switch (index) {
          case 0:
            ret = PROFILE.getResourceType(parent);
            break;
          default:
            ret = null;
        }
        return ret;
      }

      public static int getChildCount() {
        // Matches the single case in getChild.
        return 1;
      }

      public static class PROFILE extends Profile {
        /**
         * Shadows Profile.name with the same value so that isProfile can compare against it inside
         * this nested class.
         */
        private static final String name = "PROFILE";

        public PROFILE(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
          super(parentPath, resourceId, presentationString);
        }

        public static boolean isProfile(FullyQualifiedResourceId parent) {
          // Identifies a profile level by comparing the type string of the parent's resource id
          // with PROFILE; the comparison is case-sensitive.
          return parent.getResourceId().getResourceType().equals(name);
        }

        /**
         * Child order is 0 alert, 1 downtime, 2 transaction; for instance index 2 returns the
         * Transactions node, and index 3 returns null.
         */
        public static UIFullyQualifiedResourceId getChild(UIFullyQualifiedResourceId parent, int index) {
          UIFullyQualifiedResourceId ret;
          switch (index) {
            case 0:
              ret = ALERT.getResourceType(parent);
              break;
            case 1:
              ret = DOWNTIME.getResourceType(parent);
              break;
            case 2:
              ret = TRANSACTION.getResourceType(parent);
              break;
            default:
              ret = null;
          }
          return ret;
        }

        public static int getChildCount() {
          // Equals the three cases handled in getChild.
          return 3;
        }

        /**
         * These classes only pass constructor arguments through; their static getResourceType is
         * inherited from Alert, Downtime or Transaction.
         */
        public static class ALERT extends Alert {
          public ALERT(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
            super(parentPath, resourceId, presentationString);
          }
        }

        public static class DOWNTIME extends Downtime {
          public DOWNTIME(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
            super(parentPath, resourceId, presentationString);
          }
        }

        public static class TRANSACTION extends Transaction {
          private static final String name = "TRANSACTION";

          public TRANSACTION(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
            super(parentPath, resourceId, presentationString);
          }

          /**
           * Recognises the transaction level with a case-sensitive comparison of the parent's
           * resource type against TRANSACTION.
           */
          public static boolean isTransaction(UIFullyQualifiedResourceId parent) {
            return parent.getResourceId().getResourceType().equals(name);
          }

          /**
           * Transaction children are attributes rather than types: index 0 is the timeout
           * attribute labelled Time Out, index 1 the THREASHOLD attribute labelled threshold, and
           * any other index is null.
           */
          public static UIFullyQualifiedResourceId getChild(UIFullyQualifiedResourceId parent, int index) {
            UIFullyQualifiedResourceId ret;
            switch (index) {
              case 0:
                ret = TasResourceItem.attribute(parent, "TIMEOUT", "Time Out");
                break;
              case 1:
                ret = TasResourceItem.attribute(parent, "THREASHOLD", "threshold");
                break;
              default:
                ret = null;
            }
            return ret;
          }

          public static int getChildCount() {
            // Matches the two attribute cases in getChild.
            return 2;
          }
        }
      }
    }

    /**
     * HOST and LOCATION are direct children of ENTERPRISE; their getResourceType takes no parent
     * because it always builds under the enterprise node.
     */
    public static class HOST extends Host {
      public HOST(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
        super(parentPath, resourceId, presentationString);
      }
    }

    public static class LOCATION extends Location {
      public LOCATION(FullyQualifiedResourceId parentPath, ResourceId resourceId, String presentationString) {
        super(parentPath, resourceId, presentationString);
      }
    }
  }

}
