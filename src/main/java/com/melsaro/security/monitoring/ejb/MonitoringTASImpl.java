package com.melsaro.security.monitoring.ejb;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.ResourceType;
import com.melsaro.security.monitoring.api.MonitoringAuthorizationContext;
import com.melsaro.security.monitoring.api.resources.Rum;
import com.melsaro.security.monitoring.api.resources.RumApplication;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.PermissionsRDBMS;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelper;
import com.melsaro.topaz.tmc.bizprocess.rum.RUMHelperFactory;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Application;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The monitoring resources of the authorization engine. A resource of a type is reached from the
 * enterprise through the types above it in the monitoring context's resource tree, one id a
 * level (the customer first); the instances of a type under a resource are the customers, the RUM
 * engines of a customer and the applications of an engine as the management database's monitoring
 * data holds them (the RUM helper), or the resources of that type the engine holds under it.
 */
public class MonitoringTASImpl extends TopazStatelessBizProcessDecorator implements MonitoringTASTBP
{
    /**
     * Debug-level only: an unknown or misplaced type is an expected case, answered with null.
     */
    private static final Log logger = LogFactory.getEasyLog(MonitoringTASImpl.class);

    /**
     * The resource of the type whose path ids, from the customer down, are the params; a level
     * left without an id makes the resource the type's attribute under what it has. Null when the
     * type is not in the monitoring context.
     */
    public TasResourceItem getTasResourceItem(String resourceType, Object[] params) throws RemoteException
    {
        // Each parent is inserted at index 0, so the list runs from the tree root down to the type
        // asked for, e.g. a chain root, A, B gives [root, A, B].
        List types = new ArrayList();
        try {
            ResourceTree tree = new TopazAuthorizationManagement(new MonitoringAuthorizationContext()).getResourceTreeTypes();
            // A null tree, or a type the tree does not know, leaves the list empty; the check
            // below then returns null.
            for (ResourceItem item = tree == null ? null : tree.getResourceItem(resourceType); item != null; item = item.getParent()) {
                types.add(0, item.getName());
            }
        } catch (Exception e) {
            // Any failure here, checked or unchecked, reaches the caller as a RemoteException that
            // keeps the cause.
            throw new RemoteException("Could not read the monitoring resource types", e);
        }
        // The enterprise takes no param, so params[0] belongs to the level just below it.
        if (types.isEmpty() || !Enterprise.getName().equals(types.get(0))) {
            logger.debug("Resource type " + resourceType + " is not under the enterprise of the monitoring context");
            return null;
        }
        TasResourceItem item = Enterprise.getEnterprise();
        // Level i takes params[i - 1]. With levels [enterprise, customer, X] and params {7}, the
        // customer gets id "7" and X becomes an attribute under customer 7. Params beyond the
        // chain are ignored. Params must be non-null once the type lies below the enterprise.
        for (int i = 1; i < types.size(); i++) {
            String type = (String) types.get(i);
            if (i - 1 < params.length) {
                // String.valueOf turns a null param into the id "null".
                String id = String.valueOf(params[i - 1]);
                item = new TasResourceItem(item, new ResourceId(id, type), id);
            } else {
                // Once one level lacks a param, every level below it is an attribute too, since i
                // only grows.
                item = TasResourceItem.attribute(item, type, type);
            }
        }
        return item;
    }

    /** The instances of the type resource under its parent. */
    public TasResourceItem[] getResourceInstances(FullyQualifiedResourceId resource) throws RemoteException
    {
        FullyQualifiedResourceId parent = resource.getParentPath();
        String type = resource.getResourceId().getResourceType();
        List instances = new ArrayList();
        // Customers are answered before the parent check, so listing them needs no parent.
        if (Customer.isCustomer(resource)) {
            int count = Customer.getCount();
            for (int i = 0; i < count; i++) {
                instances.add(Customer.getCustomerInstance(i));
            }
            return (TasResourceItem[]) instances.toArray(new TasResourceItem[instances.size()]);
        }
        if (parent == null) {
            return new TasResourceItem[0];
        }
        // Engines and applications come from the RUM helper, not from the authorization tables.
        if (Rum.TYPE.equals(type) || RumApplication.TYPE.equals(type)) {
            return getRumInstances(parent, type);
        }
        Connection conn = null;
        try {
            conn = PermissionsRDBMS.getConnection();
            long[] path = PermissionsRDBMS.getPathIndexes(conn, parent, false);
            // Rows whose instance id equals the type, attribute or all marker are left out, so
            // only named instances come back.
            PreparedStatement stmt = conn.prepareStatement("SELECT RSA_INSTANCE_ID FROM RESOURCES_AUTH "
                    + "WHERE RSA_TYPE_ID = ? AND RSA_PARENT_INDEX = ? AND RSA_INSTANCE_ID NOT IN (?, ?, ?)");
            try {
                stmt.setLong(1, MetaDataCache.getResourceTypeIndex(type));
                // The last path index is taken as the parent's own row index.
                stmt.setLong(2, path[path.length - 1]);
                stmt.setString(3, ResourceType.TYPE.getType());
                stmt.setString(4, ResourceType.ATTRIBUTE.getType());
                stmt.setString(5, ResourceType.ALL.getType());
                // When that index is 0 the query is not run and the result is empty.
                ResultSet rs = path[path.length - 1] == 0 ? null : stmt.executeQuery();
                while (rs != null && rs.next()) {
                    instances.add(new TasResourceItem(parent, new ResourceId(rs.getString(1), type), rs.getString(1)));
                }
            } finally {
                // Closed even when reading a row fails; the outer finally releases the connection
                // on every path.
                stmt.close();
            }
        } catch (Exception e) {
            throw new RemoteException("Could not read the instances of " + resource.getUniqueStringId(), e);
        } finally {
            PermissionsRDBMS.release(conn);
        }
        return (TasResourceItem[]) instances.toArray(new TasResourceItem[instances.size()]);
    }

    /**
     * The RUM engines of the parent customer (its profiles' hosts of the RUM host type), or the
     * applications of the parent engine.
     */
    private TasResourceItem[] getRumInstances(FullyQualifiedResourceId parent, String type) throws RemoteException
    {
        RUMHelper helper;
        try {
            helper = RUMHelperFactory.create();
        } catch (RemoteException e) {
            // A RemoteException passes through as is; only other failures are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RemoteException("Cannot reach the RUM helper", e);
        }
        // The parent id must be a decimal int. Otherwise NumberFormatException escapes, not
        // RemoteException.
        int parentId = Integer.parseInt(String.valueOf(parent.getResourceId().getId()));
        // Drops duplicate ids but keeps the helper's order. The parent is a customer for engines
        // and an engine for applications.
        Set ids = new LinkedHashSet();
        if (Rum.TYPE.equals(type)) {
            Integer[] engines = helper.getEnginesIDsByCustomer(parentId);
            for (int i = 0; i < engines.length; i++) {
                ids.add(String.valueOf(engines[i]));
            }
        } else {
            Application[] applications = helper.getApplications(parentId);
            for (int i = 0; i < applications.length; i++) {
                ids.add(String.valueOf(applications[i].getId()));
            }
        }
        List instances = new ArrayList();
        for (Iterator iter = ids.iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            instances.add(new TasResourceItem(parent, new ResourceId(id, type), id));
        }
        return (TasResourceItem[]) instances.toArray(new TasResourceItem[instances.size()]);
    }

    /** The ids of the resources of the type on the instances' paths (the instances or above them). */
    public int[] getProfilesIds(String resourceType, TasResourceItem[] instances) throws RemoteException
    {
        Set ids = new LinkedHashSet();
        for (int i = 0; i < instances.length; i++) {
            // The walk stops at the nearest instance of the type, so one instance adds at most one
            // id. An instance with no such ancestor adds none. Instances under customers 7, 9 and
            // 7 give {7, 9}.
            for (FullyQualifiedResourceId r = instances[i]; r != null; r = r.getParentPath()) {
                if (r.isInstance() && r.getResourceId().getResourceType().equals(resourceType)) {
                    // The id must parse as an int.
                    ids.add(new Integer(String.valueOf(r.getResourceId().getId())));
                    break;
                }
            }
        }
        int[] ret = new int[ids.size()];
        int i = 0;
        for (Iterator iter = ids.iterator(); iter.hasNext();) {
            ret[i++] = ((Integer) iter.next()).intValue();
        }
        return ret;
    }

    /** Whether the parent resource holds instances of the type. */
    public boolean hasReasourceInstances(FullyQualifiedResourceId parent, String resourceType) throws RemoteException
    {
        // Runs the full instance lookup, with its database query or RUM helper call, just to test
        // for emptiness.
        return getResourceInstances(FullyQualifiedResourceId.resourceType(parent, resourceType)).length > 0;
    }
}
