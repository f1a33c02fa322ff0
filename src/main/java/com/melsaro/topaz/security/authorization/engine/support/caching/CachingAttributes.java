/*
 * Holds process-wide usage statistics as a set of int counters plus a start timestamp, all on one
 * lazily created shared instance returned by getInstance. Callers bump a counter through its
 * increase method whenever the matching event happens, and read it back through the paired getter;
 * this class never decides when an event occurs. resetCacheCounters zeroes every counter and
 * restarts the timestamp, so readings cover the time since the last reset or since creation. A
 * separate on flag starts true and can be read and set, but the reset leaves it alone.
 */
package com.melsaro.topaz.security.authorization.engine.support.caching;

import java.io.Serializable;
import java.util.Date;

/**
 * CachingAttributes - To get caching attributes
 */

public class CachingAttributes implements Serializable {

    /**
     * Assigned once by getInstance; because the constructor is private, other classes cannot
     * create instances with new.
     */
    private static CachingAttributes ourInstance;
    /**
     * Fixed so the serialization runtime checks streams against this value instead of one computed
     * from the class shape.
     */
    private static final long serialVersionUID = 1676713423535029501L;

    /**
     * Milliseconds since the epoch when the instance was built or last reset; stored as a long and
     * handed out only as a new Date.
     */
    private long statisticsStartTime = new Date().getTime();
    /**
     * Every counter starts at zero and grows by one per increase call; being an int, it would wrap
     * to a negative value after 2147483647 increments, and resetCacheCounters is the only method
     * here that sets counters back to zero.
     */
    private int counterForIsSubjectAllowedWithCache = 0;
    private int counterForIsSubjectAllowedWithoutCache = 0;
    /**
     * The found and not-found counters are separate from the with-cache and without-cache counters
     * above, so a caller records each kind of event through its own increase method.
     */
    private int counterForIsSubjectAllowedDataFoundInCache = 0;
    private int counterForIsSubjectAllowedDataNotFoundInCache = 0;
    private int counterForOperationsCacheFull = 0;
    private int counterForInstancesCacheFull = 0;
    private int counterForGetAllowedResourceInstances = 0;
    private int counterForGetAllOperations = 0;
    private int counterForGetAllowedOperationsPerResource = 0;
    private int counterForGetAllowedOperationsPerType = 0;
    private int counterForGetAllowedSubjects = 0;
    private int counterForIsSubjectAllowed = 0;
    private int counterForIsSuperUser = 0;
    private int counterForGetInstanceWithCache = 0;
    private int counterForGetInstanceWithoutCache = 0;
    private int counterForTopazAuthorizationControlReuse = 0;
    private int counterForIsSubjectInRoleWithCache = 0;
    private int counterForIsSubjectInRoleWithoutCache = 0;
    private int counterForIsOperatorRoleWithCache = 0;
    private int counterForIsSuperuserRoleWithCache = 0;
    private int counterForIsOperatorRoleWithoutCache = 0;
    private int counterForIsSuperuserRoleWithoutCache = 0;
    private int counterForGetSubjectGroups = 0;
    private int counterForGetTopazSubject = 0;
    private int counterForTopazSubjectResue = 0;

    /**
     * Per-kind families for the allowed check; their Enterprise and Customer members are declared
     * further down, next to their accessors.
     */
    private int counterForIsSubjectAllowedForProfile = 0;
    private int counterForIsSubjectAllowedForSiteScope = 0;
    private int counterForIsSubjectAllowedForBACView = 0;
    private int counterForIsSubjectAllowedForSLA = 0;
    private int counterForIsSubjectAllowedForOtherResources = 0;

    /**
     * Second per-kind family, for resource-instance queries; it does not feed
     * counterForGetAllowedResourceInstances, which callers bump on their own.
     */
    private int counterForGetAllowedResourceInstancesForProfile = 0;
    private int counterForGetAllowedResourceInstancesForSiteScope = 0;
    private int counterForGetAllowedResourceInstancesForBACView = 0;
    private int counterForGetAllowedResourceInstancesForSLA = 0;
    private int counterForGetAllowedResourceInstancesForOtherResources = 0;

    /**
     * Third per-kind family, parallel to the two above, with Enterprise and Customer added further
     * down; resetCacheCounters clears all of it.
     */
    private int counterForGetAllowedResourceInstancesForParentForProfile = 0;
    private int counterForGetAllowedResourceInstancesForParentForSiteScope = 0;
    private int counterForGetAllowedResourceInstancesForParentForBACView = 0;
    private int counterForGetAllowedResourceInstancesForParentForSLA = 0;
    private int counterForGetAllowedResourceInstancesForParentForOtherResources = 0;

    /**
     * Each getter returns the current count since the last reset or since creation.
     */
    public int getCounterForGetAllOperations() {
        return counterForGetAllOperations;
    }

    /**
     * Increments a plain int with ++; unlike getInstance, the counter methods hold no lock.
     */
    public void increaseCounterForGetAllOperations() {
        counterForGetAllOperations++;
    }

    public int getCounterForGetAllowedOperationsPerResource() {
        return counterForGetAllowedOperationsPerResource;
    }

    public void increaseCounterForGetAllowedOperationsPerResource() {
        counterForGetAllowedOperationsPerResource++;
    }

    public int getCounterForGetAllowedOperationsPerType() {
        return counterForGetAllowedOperationsPerType;
    }

    public void increaseCounterForGetAllowedOperationsPerType() {
        counterForGetAllowedOperationsPerType++;
    }

    public int getCounterForGetAllowedSubjects() {
        return counterForGetAllowedSubjects;
    }

    public void increaseCounterForGetAllowedSubjects() {
        counterForGetAllowedSubjects++;
    }

    public int getCounterForIsSuperUser() {
        return counterForIsSuperUser;
    }

    public void increaseCounterForIsSuperUser() {
        counterForIsSuperUser++;
    }

    /**
     * Declared without an access modifier, so code in the same package can read or write it
     * directly as well as through the accessors below; resetCacheCounters clears it with the rest.
     */
    int counterForIsSuperUserFoundInCache = 0;

    public int getCounterForIsSuperUserFoundInCache() {
        return counterForIsSuperUserFoundInCache;
    }

    public void increaseCounterForIsSuperUserFoundInCache() {
        counterForIsSuperUserFoundInCache++;
    }

    public int getCounterForGetInstanceWithCache() {
        return counterForGetInstanceWithCache;
    }

    public void increaseCounterForGetInstanceWithCache() {
        counterForGetInstanceWithCache++;
    }

    /**
     * The matching increment is increaseCounterForGetInstanceWithoutCache, declared further down.
     */
    public int getCounterForGetInstanceWithoutCache() {
        return counterForGetInstanceWithoutCache;
    }

    public void increaseCounterForTopazAuthorizationControlReuse() {
        counterForTopazAuthorizationControlReuse++;
    }

    public int getCounterForTopazAuthorizationControlReuse() {
        return counterForTopazAuthorizationControlReuse;
    }

    public int getCounterForIsSubjectInRoleWithCache() {
        return counterForIsSubjectInRoleWithCache;
    }

    public void increaseCounterForIsSubjectInRoleWithCache() {
        counterForIsSubjectInRoleWithCache++;
    }

    public int getCounterForIsSubjectInRoleWithoutCache() {
        return counterForIsSubjectInRoleWithoutCache;
    }

    public void increaseCounterForIsSubjectInRoleWithoutCache() {
        counterForIsSubjectInRoleWithoutCache++;
    }

    public int getCounterForIsOperatorRoleWithCache() {
        return counterForIsOperatorRoleWithCache;
    }

    public void increaseCounterForIsOperatorRoleWithCache() {
        counterForIsOperatorRoleWithCache++;
    }

    public int getCounterForIsSuperuserRoleWithCache() {
        return counterForIsSuperuserRoleWithCache;
    }

    public void increaseCounterForIsSuperuserRoleWithCache() {
        counterForIsSuperuserRoleWithCache++;
    }

    public int getCounterForIsOperatorRoleWithoutCache() {
        return counterForIsOperatorRoleWithoutCache;
    }

    public void increaseCounterForIsOperatorRoleWithoutCache() {
        counterForIsOperatorRoleWithoutCache++;
    }

    public int getCounterForIsSuperuserRoleWithoutCache() {
        return counterForIsSuperuserRoleWithoutCache;
    }

    public void increaseCounterForIsSuperuserRoleWithoutCache() {
        counterForIsSuperuserRoleWithoutCache++;
    }

    public void increaseCounterForGetSubjectGroups() {
        counterForGetSubjectGroups++;
    }

    public int getCounterForGetSubjectGroups() {
        return counterForGetSubjectGroups;
    }

    public void increaseCounterForGetInstanceWithoutCache() {
        this.counterForGetInstanceWithoutCache++;
    }

    public int getCounterForGetTopazSubject() {
        return counterForGetTopazSubject;
    }

    public void increaseCounterForGetTopazSubject() {
        counterForGetTopazSubject++;
    }

    public int getCounterForIsSubjectAllowed() {
        return counterForIsSubjectAllowed;
    }

    public void increaseCounterForIsSubjectAllowed() {
        counterForIsSubjectAllowed++;
    }

    /**
     * Field and accessors use the spelling Resue; callers must use these names exactly as written.
     */
    public int getCounterForTopazSubjectResue() {
        return counterForTopazSubjectResue;
    }

    public void increaseCounterForTopazSubjectResue() {
        counterForTopazSubjectResue++;
    }

    /**
     * The per-kind increase methods are separate from increaseCounterForIsSubjectAllowed; bumping
     * one never bumps the other, so a caller that wants both the total and the breakdown must call
     * both.
     */
    public void increaseCounterForIsSubjectAllowedForProfile() {
        counterForIsSubjectAllowedForProfile++;
    }

    public void increaseCounterForIsSubjectAllowedForSiteScope() {
        counterForIsSubjectAllowedForSiteScope++;
    }

    public void increaseCounterForIsSubjectAllowedForBACView() {
        counterForIsSubjectAllowedForBACView++;
    }

    public void increaseCounterForIsSubjectAllowedForSLA() {
        counterForIsSubjectAllowedForSLA++;
    }

    public void increaseCounterForIsSubjectAllowedForOtherResources() {
        counterForIsSubjectAllowedForOtherResources++;
    }

    /**
     * These add to the per-kind resource-instance counters only; the overall
     * counterForGetAllowedResourceInstances is raised only through
     * increaseCounterForGetAllowedResourceInstances.
     */
    public void increaseCounterForGetAllowedResourceInstancesForProfile() {
        counterForGetAllowedResourceInstancesForProfile++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForSiteScope() {
        counterForGetAllowedResourceInstancesForSiteScope++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForBACView() {
        counterForGetAllowedResourceInstancesForBACView++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForSLA() {
        counterForGetAllowedResourceInstancesForSLA++;
    }


    /**
     * Package-private. Its accessors, like all the WithoutCache accessors below, spell counter in
     * lower case after get or increase, so callers must match that spelling.
     */
    int counterForIsSubjectAllowedForEnterprise = 0;

    public void increasecounterForIsSubjectAllowedForEnterprise() {
        counterForIsSubjectAllowedForEnterprise++;
    }

    public int getcounterForIsSubjectAllowedForEnterprise() {
        return counterForIsSubjectAllowedForEnterprise;
    }

    int counterForIsSubjectAllowedForCustomer = 0;

    public void increasecounterForIsSubjectAllowedForCustomer() {
        counterForIsSubjectAllowedForCustomer++;
    }

    public int getcounterForIsSubjectAllowedForCustomer() {
        return counterForIsSubjectAllowedForCustomer;
    }

    /**
     * The seven WithoutCache per-kind counters that begin here are independent of
     * counterForIsSubjectAllowedWithoutCache; a caller must bump that total separately.
     */
    int counterForIsSubjectAllowedWithoutCacheForProfile = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForProfile() {
        counterForIsSubjectAllowedWithoutCacheForProfile++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForProfile() {
        return counterForIsSubjectAllowedWithoutCacheForProfile;
    }

    int counterForIsSubjectAllowedWithoutCacheForSiteScope = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForSiteScope() {
        counterForIsSubjectAllowedWithoutCacheForSiteScope++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForSiteScope() {
        return counterForIsSubjectAllowedWithoutCacheForSiteScope;
    }

    int counterForIsSubjectAllowedWithoutCacheForBACView = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForBACView() {
        counterForIsSubjectAllowedWithoutCacheForBACView++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForBACView() {
        return counterForIsSubjectAllowedWithoutCacheForBACView;
    }

    int counterForIsSubjectAllowedWithoutCacheForSLA = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForSLA() {
        counterForIsSubjectAllowedWithoutCacheForSLA++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForSLA() {
        return counterForIsSubjectAllowedWithoutCacheForSLA;
    }

    int counterForIsSubjectAllowedWithoutCacheForCustomer = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForCustomer() {
        counterForIsSubjectAllowedWithoutCacheForCustomer++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForCustomer() {
        return counterForIsSubjectAllowedWithoutCacheForCustomer;
    }

    int counterForIsSubjectAllowedWithoutCacheForEnterprise = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForEnterprise() {
        counterForIsSubjectAllowedWithoutCacheForEnterprise++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForEnterprise() {
        return counterForIsSubjectAllowedWithoutCacheForEnterprise;
    }

    int counterForIsSubjectAllowedWithoutCacheForOtherResources = 0;

    public void increasecounterForIsSubjectAllowedWithoutCacheForOtherResources() {
        counterForIsSubjectAllowedWithoutCacheForOtherResources++;
    }

    public int getcounterForIsSubjectAllowedWithoutCacheForOtherResources() {
        return counterForIsSubjectAllowedWithoutCacheForOtherResources;
    }


    /**
     * Package-private like the Enterprise and Customer counters above, but its accessors use the
     * capitalized Counter spelling.
     */
    int counterForGetAllowedResourceInstancesForParentForEnterprise = 0;

    public void increaseCounterForGetAllowedResourceInstancesForParentForEnterprise() {
        counterForGetAllowedResourceInstancesForParentForEnterprise++;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForEnterprise() {
        return counterForGetAllowedResourceInstancesForParentForEnterprise;
    }

    int counterForGetAllowedResourceInstancesForParentForCustomer = 0;

    public void increaseCounterForGetAllowedResourceInstancesForParentForCustomer() {
        counterForGetAllowedResourceInstancesForParentForCustomer++;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForCustomer() {
        return counterForGetAllowedResourceInstancesForParentForCustomer;
    }

    /**
     * Private, unlike the Enterprise and Customer counters above, so only its accessors and
     * resetCacheCounters touch it.
     */
    private int counterForGetAllowedResourceInstancesForCustomer = 0;

    public void increaseCounterForGetAllowedResourceInstancesForCustomer() {
        counterForGetAllowedResourceInstancesForCustomer++;
    }

    public int getCounterForGetAllowedResourceInstancesForCustomer() {
        return counterForGetAllowedResourceInstancesForCustomer;
    }


    private int counterForGetAllowedResourceInstancesForEnterprise = 0;

    public void increaseCounterForGetAllowedResourceInstancesForEnterprise() {
        counterForGetAllowedResourceInstancesForEnterprise++;
    }

    public int getCounterForGetAllowedResourceInstancesForEnterprise() {
        return counterForGetAllowedResourceInstancesForEnterprise;
    }


    /**
     * Its getter, getCounterForGetAllowedResourceInstancesForOtherResources, is declared further
     * down with the other per-kind getters.
     */
    public void increaseCounterForGetAllowedResourceInstancesForOtherResources() {
        counterForGetAllowedResourceInstancesForOtherResources++;
    }


    public void increaseCounterForGetAllowedResourceInstancesForParentForProfile() {
        counterForGetAllowedResourceInstancesForParentForProfile++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForParentForSiteScope() {
        counterForGetAllowedResourceInstancesForParentForSiteScope++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForParentForBACView() {
        counterForGetAllowedResourceInstancesForParentForBACView++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForParentForSLA() {
        counterForGetAllowedResourceInstancesForParentForSLA++;
    }

    public void increaseCounterForGetAllowedResourceInstancesForParentForOtherResources() {
        counterForGetAllowedResourceInstancesForParentForOtherResources++;
    }

    /**
     * Only reports the flag; no counter method in this class checks it, so increases and resets
     * behave the same whether it is true or false.
     */
    public boolean isOn() {
        return on;
    }

    /**
     * The value set here survives resetCacheCounters, which does not touch the flag.
     */
    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * True for the shared instance when getInstance first creates it.
     */
    private boolean on = true;

    /**
     * Synchronized on the class so two threads that call it while the field is still null cannot
     * both create an instance; later calls return the same object. Nothing in this class clears or
     * replaces it, so counts persist until resetCacheCounters is called.
     */
    public static synchronized CachingAttributes getInstance() {
        if (ourInstance == null) {
            ourInstance = new CachingAttributes();
        }
        return ourInstance;
    }

    /**
     * Private, so getInstance is the only way this class hands out an instance.
     */
    private CachingAttributes() {
    }

    /**
     * The with-cache and without-cache counts are independent, and neither one updates
     * counterForIsSubjectAllowed.
     */
    public void increaseCounterForIsSubjectAllowedWithCache() {
        counterForIsSubjectAllowedWithCache++;
    }

    public void increaseCounterForIsSubjectAllowedWithoutCache() {
        counterForIsSubjectAllowedWithoutCache++;
    }

    public void increaseCounterForIsSubjectAllowedDataFoundInCache() {
        counterForIsSubjectAllowedDataFoundInCache++;
    }

    public void increaseCounterForIsSubjectAllowedDataNotFoundInCache() {
        counterForIsSubjectAllowedDataNotFoundInCache++;
    }

    /**
     * Only counts calls; this class holds no cache or size limit of its own.
     */
    public void increaseCounterForOperationsCacheFull() {
        counterForOperationsCacheFull++;
    }

    public void increaseCounterForInstancesCacheFull() {
        counterForInstancesCacheFull++;
    }

    public void increaseCounterForGetAllowedResourceInstances() {
        counterForGetAllowedResourceInstances++;
    }

    public int getCounterForIsSubjectAllowedWithCache() {
        return counterForIsSubjectAllowedWithCache;
    }

    public int getCounterForIsSubjectAllowedWithoutCache() {
        return counterForIsSubjectAllowedWithoutCache;
    }

    public int getCounterForIsSubjectAllowedDataFoundInCache() {
        return counterForIsSubjectAllowedDataFoundInCache;
    }

    public int getCounterForIsSubjectAllowedDataNotFoundInCache() {
        return counterForIsSubjectAllowedDataNotFoundInCache;
    }

    /**
     * Spelled getcounter in lower case, unlike its increase method
     * increaseCounterForOperationsCacheFull; the instances-cache getter below follows the same
     * pattern.
     */
    public int getcounterForOperationsCacheFull() {
        return counterForOperationsCacheFull;
    }

    public int getcounterForInstancesCacheFull() {
        return counterForInstancesCacheFull;
    }

    /**
     * Returns only the overall count; the seven ForX counts need not add up to it unless callers
     * bump both.
     */
    public int getCounterForGetAllowedResourceInstances() {
        return counterForGetAllowedResourceInstances;
    }

    public int getCounterForIsSubjectAllowedForProfile() {
        return counterForIsSubjectAllowedForProfile;
    }

    public int getCounterForIsSubjectAllowedForSiteScope() {
        return counterForIsSubjectAllowedForSiteScope;
    }

    public int getCounterForIsSubjectAllowedForBACView() {
        return counterForIsSubjectAllowedForBACView;
    }

    public int getCounterForIsSubjectAllowedForSLA() {
        return counterForIsSubjectAllowedForSLA;
    }

    public int getCounterForIsSubjectAllowedForOtherResources() {
        return counterForIsSubjectAllowedForOtherResources;
    }

    public int getCounterForGetAllowedResourceInstancesForProfile() {
        return counterForGetAllowedResourceInstancesForProfile;
    }

    public int getCounterForGetAllowedResourceInstancesForSiteScope() {
        return counterForGetAllowedResourceInstancesForSiteScope;
    }

    public int getCounterForGetAllowedResourceInstancesForBACView() {
        return counterForGetAllowedResourceInstancesForBACView;
    }

    public int getCounterForGetAllowedResourceInstancesForSLA() {
        return counterForGetAllowedResourceInstancesForSLA;
    }

    public int getCounterForGetAllowedResourceInstancesForOtherResources() {
        return counterForGetAllowedResourceInstancesForOtherResources;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForProfile() {
        return counterForGetAllowedResourceInstancesForParentForProfile;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForSiteScope() {
        return counterForGetAllowedResourceInstancesForParentForSiteScope;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForBACView() {
        return counterForGetAllowedResourceInstancesForParentForBACView;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForSLA() {
        return counterForGetAllowedResourceInstancesForParentForSLA;
    }

    public int getCounterForGetAllowedResourceInstancesForParentForOtherResources() {
        return counterForGetAllowedResourceInstancesForParentForOtherResources;
    }

    /**
     * Builds a new Date from the stored milliseconds on each call, so a caller that changes the
     * returned Date cannot move the recorded start. Example: after a reset at epoch millis 1000,
     * each call returns a separate Date whose getTime() is 1000 until the next reset.
     */
    public Date getStatisticsStartTime() {
        return new Date(statisticsStartTime);
    }

    /**
     * Starts a new statistics period: the start time is set to now first, then every counter is
     * set to 0, including the package-private ones; the on flag is left as it is. Example: with
     * counterForIsSubjectAllowed at 42, its getter returns 0 after this call, and
     * getStatisticsStartTime returns the moment of the reset.
     */
    public void resetCacheCounters() {
        statisticsStartTime = new Date().getTime();
        counterForIsSubjectAllowedWithCache = 0;
        counterForIsSubjectAllowedWithoutCache = 0;
        counterForIsSubjectAllowedDataFoundInCache = 0;
        counterForIsSubjectAllowedDataNotFoundInCache = 0;
        counterForOperationsCacheFull = 0;
        counterForInstancesCacheFull = 0;
        counterForGetAllowedResourceInstances = 0;
        counterForGetAllOperations = 0;
        counterForGetAllowedOperationsPerResource = 0;
        counterForGetAllowedOperationsPerType = 0;
        counterForGetAllowedSubjects = 0;
        counterForIsSubjectAllowed = 0;
        counterForGetInstanceWithCache = 0;
        counterForGetInstanceWithoutCache = 0;
        counterForTopazAuthorizationControlReuse = 0;
        counterForGetSubjectGroups = 0;
        counterForGetTopazSubject = 0;
        counterForTopazSubjectResue = 0;
        counterForIsSuperUser = 0;
        counterForIsSuperUserFoundInCache = 0;
        counterForIsSubjectInRoleWithCache = 0;
        counterForIsSubjectInRoleWithoutCache = 0;
        counterForIsOperatorRoleWithCache = 0;
        counterForIsSuperuserRoleWithCache = 0;
        counterForIsOperatorRoleWithoutCache = 0;
        counterForIsSuperuserRoleWithoutCache = 0;
        // The Enterprise, Customer and WithoutCache counters are cleared here too, so every
        // counter field in the class is zero when the call ends.
        counterForIsSubjectAllowedForEnterprise = 0;
        counterForIsSubjectAllowedForCustomer = 0;
        counterForIsSubjectAllowedForProfile = 0;
        counterForIsSubjectAllowedForSiteScope = 0;
        counterForIsSubjectAllowedForBACView = 0;
        counterForIsSubjectAllowedForSLA = 0;
        counterForIsSubjectAllowedForOtherResources = 0;
        counterForGetAllowedResourceInstancesForEnterprise = 0;
        counterForGetAllowedResourceInstancesForCustomer = 0;
        counterForGetAllowedResourceInstancesForProfile = 0;
        counterForGetAllowedResourceInstancesForSiteScope = 0;
        counterForGetAllowedResourceInstancesForBACView = 0;
        counterForGetAllowedResourceInstancesForSLA = 0;
        counterForGetAllowedResourceInstancesForOtherResources = 0;
        counterForGetAllowedResourceInstancesForParentForEnterprise = 0;
        counterForGetAllowedResourceInstancesForParentForCustomer = 0;
        counterForGetAllowedResourceInstancesForParentForProfile = 0;
        counterForGetAllowedResourceInstancesForParentForSiteScope = 0;
        counterForGetAllowedResourceInstancesForParentForBACView = 0;
        counterForGetAllowedResourceInstancesForParentForSLA = 0;
        counterForGetAllowedResourceInstancesForParentForOtherResources = 0;
        counterForIsSubjectAllowedForCustomer = 0;
        counterForIsSubjectAllowedForEnterprise = 0;
        counterForIsSubjectAllowedWithoutCacheForEnterprise = 0;
        counterForIsSubjectAllowedWithoutCacheForCustomer = 0;
        counterForIsSubjectAllowedWithoutCacheForProfile = 0;
        counterForIsSubjectAllowedWithoutCacheForSiteScope = 0;
        counterForIsSubjectAllowedWithoutCacheForBACView = 0;
        counterForIsSubjectAllowedWithoutCacheForSLA = 0;
        counterForIsSubjectAllowedWithoutCacheForOtherResources = 0;
    }
}
