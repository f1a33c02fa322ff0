/*
 * Answers authorization questions for one subject, which is fixed when the bean is created, by
 * delegating to a local engine controller obtained from the engine factory. A superuser check is
 * asked of the controller once and then remembered; it short-circuits permission checks and widens
 * lookups. When caching is on, the allowed operations of each resource are fetched once and kept
 * in a size-bounded subject cache, whose bound can come from customer settings. The shared cache
 * attributes supply the global caching switch and collect hit, miss and role counters. One of the
 * two ejbCreate methods must run first, since only they set the subject, cache and controller.
 */
package com.melsaro.topaz.security.authorization.engine.spi.ejbs;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.ResourceId;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.controller.LocalEngineController;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemNotExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineUtils;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.caching.CachingAttributes;
import com.melsaro.topaz.security.authorization.engine.support.caching.SubjectCaching;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.utils.SettingsReader;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.util.ArrayList;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

public class
        TopazControllerBean
        implements SessionBean {

    private SubjectCaching subjectCaching;
    private TopazSubject topazSubject;
    private LocalEngineController engineController;
    /**
     * Shared singleton. Its isOn() switch is read at creation, and every counter this bean
     * increments lives there.
     */
    private CachingAttributes cacheAttributes = CachingAttributes.getInstance();
    private final transient Category category = Log4jCategoryFactory.getInstance(TopazControllerBean.class);
    /**
     * Whether operations should be taken from cache.
     */
    private boolean cache = false;

    public TopazControllerBean() {
        // Used by the one-argument ejbCreate. The three-argument ejbCreate replaces it with a
        // per-customer value before it builds the cache.
        maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
    }

    public void ejbActivate() throws EJBException {
    }

    public void ejbPassivate() throws EJBException {
    }

    public void ejbRemove() throws EJBException {
        // Any failure while removing the controller is swallowed so that this bean's removal is
        // not aborted.
        try {
            if (engineController != null) {
                engineController.remove();
            }
        } catch (Exception e) {
        }
    }

    public void setSessionContext(SessionContext sessionContext) throws EJBException {
    }

    public void ejbCreate(TopazSubject subject) throws CreateException {
        this.topazSubject = subject;
        subjectCaching = new SubjectCaching(maxCacheSize);
        this.cache = cacheAttributes.isOn();
        try {
            // A failed lookup is only logged. Creation still succeeds, with engineController left
            // null.
            engineController = EngineFactory.getLocalEngineController(this.topazSubject);
        } catch (NamingException ne) {
            category.error("Could not find LocalEngineController", ne);
        }
    }

    public void ejbCreate(TopazSubject subject, int customerId, boolean cache) throws CreateException {
        // Must come before the SubjectCaching is built on the next lines, so the cache gets the
        // customer-specific bound.
        this.maxCacheSize = getMaxCacheSize(customerId);
        this.topazSubject = subject;
        subjectCaching = new SubjectCaching(maxCacheSize);
        // Caching needs both the caller's request and the global switch. For example, cache=true
        // with the switch off gives false.
        this.cache = cache && cacheAttributes.isOn();
        try {
            engineController = EngineFactory.getLocalEngineController(this.topazSubject);
        } catch (NamingException ne) {
            category.error("Could not find LocalEngineController", ne);
        }
    }

    public boolean isSubjectAllowed(FullyQualifiedResourceId fullyQualifiedResourceId, ResourceId resourceId, Operation[] operations) throws UnknownResourceException, InappropriateActionException, TopazEngineException {
        // The combined id is the cache key. The uncached path passes the two parts separately
        // instead.
        FullyQualifiedResourceId id = new FullyQualifiedResourceId(fullyQualifiedResourceId, resourceId);
        if (cache) {
            // We take the user's allowed operations list from the cache
            boolean b = isSubjectSuperUser() || isSubjectAllowedInCache(id, operations);
            return b;
        }
        boolean b = isSubjectSuperUser() || engineController.isSubjectAllowed(fullyQualifiedResourceId, resourceId, operations);
        return b;
    }

    // This method returns boolean value indicating
    // whether user is allowed for given resource or not.
    private boolean isSubjectAllowedInCache(FullyQualifiedResourceId id, Operation[] operations) throws UnknownResourceException {
        // Cache hit: the answer comes entirely from the stored operation list for this resource.
        if (subjectCaching.exist(id)) {
            cacheAttributes.increaseCounterForIsSubjectAllowedDataFoundInCache();
            return subjectCaching.isSubjectAllowed(operations, id);
        } else {
            cacheAttributes.increaseCounterForIsSubjectAllowedDataNotFoundInCache();
            // On a miss, every allowed operation for the resource is fetched, not only the
            // requested ones. Later checks on the same id with other operations then hit the
            // cache.
            Operation[] o = engineController.getAllowedOperations(id);
            // We add the operations that the user is allowed to cache
            subjectCaching.setAllowedOperations(id, o);
            // Allowed if the fetched list holds FULL_CONTROL for this resource, or else as judged
            // by firstContainsOther against the requested operations.
            return TopazOperation.contains(o, id, TopazOperation.FULL_CONTROL) ||
                    TopazEngineUtils.firstContainsOther(o, operations);
        }
    }

    public boolean isSubjectAllowed(FullyQualifiedResourceId fullyQualifiedResourceId, Operation[] operation) throws UnknownResourceException, InappropriateActionException, TopazEngineException {
        // Splits the full id into its parent path and last resource id, then reuses the
        // three-argument check, which joins them again.
        FullyQualifiedResourceId parent = fullyQualifiedResourceId.getParentPath();
        ResourceId instance = fullyQualifiedResourceId.getResourceId();
        return isSubjectAllowed(parent, instance, operation);
    }

    public Operation[] getAllOperations(FullyQualifiedResourceId id) throws UnknownResourceException {
        Operation[] o = engineController.getAllOperations(id);
        return o;
    }

    public Operation[] getAllowedOperations(FullyQualifiedResourceId id) throws UnknownResourceException {
        // A superuser gets every operation of the resource, and the cache is bypassed.
        if (isSubjectSuperUser()) {
            Operation[] o = engineController.getAllOperations(id);
            return o;
        }
        // The cache is only read here, never filled. On a miss the controller's result is returned
        // without being stored.
        if (cache && subjectCaching.exist(id)) {
            return subjectCaching.getAllowedOperations(id);
        } else {
            Operation[] o = engineController.getAllowedOperations(id);
            return o;
        }
    }

    public FullyQualifiedResourceId[] getAllowedResourceInstancesForParent(Operation operation, FullyQualifiedResourceId parent) throws AuthorizationException {
        if (isSubjectSuperUser()) {
            // For a superuser, the single enterprise resource is returned in place of a list of
            // instances.
            FullyQualifiedResourceId[] ff = {Enterprise.getEnterprise()};
            return ff;
        }
        // The single operation is wrapped because the controller takes an array.
        Operation[] operations = new Operation[1];
        operations[0] = operation;
        FullyQualifiedResourceId[] f = engineController.getAllowedResourceInstancesForParent(operations, parent);
        return f;
    }

    public FullyQualifiedResourceId[] getAllowedResourceInstances(Operation operation) throws AuthorizationException {
        if (isSubjectSuperUser()) {
            FullyQualifiedResourceId[] ff = {Enterprise.getEnterprise()};
            return ff;
        }
        Operation[] operations = new Operation[1];
        operations[0] = operation;
        FullyQualifiedResourceId[] f = engineController.getAllowedResourceInstances(operations);
        return f;
    }

    public SubjectWrapper[] getAllowedSubjects(Operation operation, FullyQualifiedResourceId fullyQualifiedResourceId) throws AuthorizationException {
        ArrayList list = new ArrayList();
        // Walks from the given resource up through each ancestor until getParentPath returns null.
        // At each level it collects subjects that hold either the operation or FULL_CONTROL.
        while (fullyQualifiedResourceId != null) {
            try {
                // FULL_CONTROL is resolved for the resource type of each level, as ancestors may differ.
                Operation fullControl = TopazOperation.FULL_CONTROL.getOperation(fullyQualifiedResourceId);
                list.add(engineController.getAllowedSubjects(operation, fullyQualifiedResourceId));
                list.add(engineController.getAllowedSubjects(fullControl, fullyQualifiedResourceId));
            } catch (AuthorizationException ae) {
                // A failure at one level is logged at debug and the walk goes on to the parent, so
                // the result can cover only some levels.
                category.debug(ae);
            }
            fullyQualifiedResourceId = fullyQualifiedResourceId.getParentPath();
        }
        // Each list element is one SubjectWrapper array, so up to two arrays per level are merged
        // here.
        return convertListToSubjectWrapperArray(list);
    }

    /**
     * Lazily filled superuser answer, where null means not yet asked. Once set it is kept for the
     * bean's life and is not cleared by dropCache.
     */
    private Boolean isSuperUser = null;

    public boolean isSubjectSuperUser() {
        if (isSuperUser != null) {
            cacheAttributes.increaseCounterForIsSuperUserFoundInCache();
            return isSuperUser.booleanValue();
        }
        try {
            cacheAttributes.increaseCounterForIsSuperUser();
            Role superUserRole = SuperUser.getInstance();
            boolean bSuperUser = engineController.isSubjectInRole(superUserRole, Enterprise.getEnterprise());
            isSuperUser = Boolean.valueOf(bSuperUser);

            return bSuperUser;
        } catch (AuthorizationException ae) {
            category.error("Could not check if user is superuser", ae);
            // An error is treated as not a superuser and is not remembered, so the next call asks
            // the controller again.
            return false;
        }
    }

    /**
     * Flattens the list of arrays into one array, keeping the first occurrence of each subject in
     * order; duplicates are found with equals via ArrayList.contains. A null or empty list gives
     * an empty array. Elements are stored into a TopazSubject array, so each must be a
     * TopazSubject.
     */
    private TopazSubject[] convertListToSubjectWrapperArray(ArrayList list) {
        if (list == null || list.size() == 0) {
            return new TopazSubject[0];
        }
        int j;
        ArrayList filter = new ArrayList();
        for (Iterator i = list.iterator(); i.hasNext();) {
            SubjectWrapper[] subjectWrappers = (SubjectWrapper[]) i.next();
            for (j = 0; j < subjectWrappers.length; j++) {
                if (!filter.contains(subjectWrappers[j])) {
                    filter.add(subjectWrappers[j]);
                }
            }
        }
        TopazSubject[] ret = new TopazSubject[filter.size()];
        return (TopazSubject[]) filter.toArray(ret);
    }

    public boolean isSubjectInRole(Role role, FullyQualifiedResourceId fullyQualifiedResourceId) throws TopazEngineException, AuthorizationItemNotExist {
        String roleName = role.getAuthorizationSystemName();
        // Counters are updated before dispatch, including for the superuser role.
        addRoleCounterStatistics(roleName);

        // A case-insensitive name match uses the remembered superuser check, and the given
        // resource is ignored.
        if (roleName.equalsIgnoreCase("SUPERUSER")) {
            return isSubjectSuperUser();
        }

        return engineController.isSubjectInRole(role, fullyQualifiedResourceId);
    }

    /**
     * Every call bumps the total for the current cache mode. SUPERUSER and OPERATOR names also
     * bump their own counter in that mode.
     */
    private void addRoleCounterStatistics(String roleName) {
        if (cache) {
            cacheAttributes.increaseCounterForIsSubjectInRoleWithCache();
            if (roleName.equalsIgnoreCase("SUPERUSER")) {
                cacheAttributes.increaseCounterForIsSuperuserRoleWithCache();
            }
            if (roleName.equalsIgnoreCase("OPERATOR")) {
                cacheAttributes.increaseCounterForIsOperatorRoleWithCache();
            }
        } else {
            cacheAttributes.increaseCounterForIsSubjectInRoleWithoutCache();
            if (roleName.equalsIgnoreCase("SUPERUSER")) {
                cacheAttributes.increaseCounterForIsSuperuserRoleWithoutCache();
            }
            if (roleName.equalsIgnoreCase("OPERATOR")) {
                cacheAttributes.increaseCounterForIsOperatorRoleWithoutCache();
            }
        }
    }

    public void dropCache(FullyQualifiedResourceId id) {
        // Only this resource's stored operations are dropped, so the next check on it refetches
        // from the controller.
        subjectCaching.remove(id);
    }

    public void dropCache() {
        // Replaces the whole cache with an empty one of the same bound.
        subjectCaching = new SubjectCaching(maxCacheSize);
    }

    public void validate() {

    }

    /**
     * Return maximum cache size that should be stored for the customer.
     *
     * @param customerId Customer id
     * @return Maximum size of the cache
     */
    private int getMaxCacheSize(int customerId) {
        try {
            // Non-positive customer ids skip the settings lookup entirely.
            if (customerId <= 0) {
                return DEFAULT_MAX_CACHE_SIZE;
            }
            String maxCacheSizeStr = SettingsReader.getVariable("tas.maximalOperationsCacheSize", customerId);
            if (maxCacheSizeStr == null) {
                return DEFAULT_MAX_CACHE_SIZE;
            }
            // A non-numeric value throws here and is caught below. For example, "500" gives 500,
            // while "abc" falls back to 200.
            int maxCacheSize = Integer.parseInt(maxCacheSizeStr);
            if (category.isDebugEnabled()) {
                category.debug("Max cache size for customer #" + customerId + " is " + maxCacheSize);
            }
            return maxCacheSize;
        } catch (Exception e) {
            category.error("Failed to get max cache size from settings repository. Default (" + DEFAULT_MAX_CACHE_SIZE + ") will be used.", e);
            return DEFAULT_MAX_CACHE_SIZE;
        }
    }

    private static final int DEFAULT_MAX_CACHE_SIZE = 200;
    private int maxCacheSize;
}
