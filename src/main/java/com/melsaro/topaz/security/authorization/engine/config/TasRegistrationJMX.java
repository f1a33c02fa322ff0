/*
 * Exposes the authorization engine to a management client as an MBean. Read methods look up an
 * authorization context by name, wrap it in a TopazAuthorizationManagement, and return resource
 * trees, operations and roles as HTML text; on a handled failure they return the exception's
 * message instead of throwing. Configuration methods scan the XML files under the topaz.home
 * conf/tas directory and hand each one to TasBuilder. Before building, they refresh the shared
 * isTMS field from the EngineManager. getCacheSummary turns the CachingAttributes counters into an
 * HTML report with per-second rates, and clonePermissions turns dotted strings into resource ids
 * and operations.
 */
package com.melsaro.topaz.security.authorization.engine.config;

import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationControl;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.XMLFileFilter;
import com.melsaro.topaz.security.authorization.engine.support.caching.CachingAttributes;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.configuration.TasBuilder;
import com.melsaro.topaz.security.authorization.engine.support.configuration.TasMetadataLoaderManager;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazRoleBuilder;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.File;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.ejb.CreateException;
import javax.naming.NamingException;

import org.apache.log4j.Category;

/**
 * Each public method is an entry point for a management client. Most report a handled failure as
 * returned text, false, or a log entry rather than an exception.
 */
public class TasRegistrationJMX implements TasRegistrationJMXMBean {
    /**
     * A single static logger serves all instances; it records failures from start,
     * configureAllContexts, reconfigureAll, the role listings and clonePermissions.
     */
    private static final Category category = Log4jCategoryFactory.getInstance(
            TasRegistrationJMX.class);
    /**
     * Holds the last TMS mode read from the EngineManager and is passed to TasBuilder. It starts
     * false, so if the first lookup in configureContext fails, false is what gets passed.
     */
    private boolean isTMS = false;

    public void init() {}

    /**
     * Loads every context through TasMetadataLoaderManager.configureAll. A TopazEngineException is
     * logged and swallowed, so start returns normally even when no context could be loaded.
     */
    public void start() {
        TasMetadataLoaderManager builder = null;
        builder = new TasMetadataLoaderManager();
        try {
            builder.configureAll();
        } catch (TopazEngineException ex) {
            category.error("Failed to configure all contexts", ex);
        }
    }

    /**
     * Fetches the EngineManager from EngineFactory on every call, so each caller gets the current
     * mode, not a cached one. configureContext catches the checked exceptions; reconfigureAllRoles
     * lets its generic handler report them.
     */
    private boolean isTMS() throws RemoteException, CreateException,
            NamingException {
        EngineManager manager = EngineFactory.getEngineManager();

        return (manager.isTMS());
    }

    public void stop() {}

    public void destroy() {}

    /**
     * Copies the registered context names into an array, in the set iterator's order. When the
     * factory throws, the result is a one-element array holding the exception message, which looks
     * just like a list with a single context name.
     */
    public String[] getAuthorizationContexts() {
        Set set = null;

        try {
            set = AuthorizationContextFactory.getAuthorizationContexts();
        } catch (TopazEngineException e) {
            String[] s = { e.getMessage() };

            return s;
        }

        // An empty set short-circuits to a zero-length array before any allocation.
        if (set.size() == 0) {
            return new String[0];
        }

        String[] contexts = new String[set.size()];
        Iterator iter = set.iterator();
        int i = 0;

        while (iter.hasNext()) {
            // Each element is cast to String, so the set is expected to hold only names; any other
            // element type raises ClassCastException here.
            contexts[i++] = (String) iter.next();
        }

        return contexts;
    }

    /**
     * Works as a probe: the looked-up context is discarded, and only success or failure is
     * reported. For example, the name "main" yields "Context main test successful", while a failed
     * lookup yields the engine's message.
     */
    public String getAuthorizationContext(String name) {
        try {
            AuthorizationContextFactory.getAuthorizationContext(name);

            return new StringBuffer().append("Context ").append(name).append(" test successful").toString();
        } catch (TopazEngineException e) {
            return e.getMessage();
        }
    }

    /**
     * Renders the context's resource type tree through ResourceTree.toHTML. A lookup or tree
     * failure of type TopazEngineException comes back as its message.
     */
    public String getResourcesTree(String name) {
        try {
            TopazAuthorizationManagement mng = new TopazAuthorizationManagement(AuthorizationContextFactory.getAuthorizationContext(
                        name));
            ResourceTree resourceTree = mng.getResourceTreeTypes();
            return resourceTree.toHTML();
        } catch (TopazEngineException e) {
            return e.getMessage();
        }
    }

    /**
     * Configures every XML file accepted by XMLFileFilter in <topaz.home>/conf/tas; for example,
     * topaz.home=/opt/t gives /opt/t/conf/tas on a slash-separated system. The files are
     * configured in listing order.
     */
    public boolean configureAllContexts() {
        try {
            String topazHome = System.getProperty("topaz.home");
            File tasDirectory = new File(new StringBuffer(topazHome).append(File.separatorChar).append(
                        "conf").append(File.separatorChar).append("tas").toString());
            // If the directory is missing or unreadable, listFiles returns null. The loop below
            // then throws, and that throw is reported as false.
            File[] list = tasDirectory.listFiles(new XMLFileFilter());

            for (int i = 0; i < list.length; i++) {
                // The boolean result is ignored. Any exception stops the loop, so files after the
                // failing one stay unconfigured while earlier ones remain built.
                configureContext(list[i].getPath());
            }

            return true;
        } catch (Exception e) {
            // Only a warning without the exception is logged, so the cause is not recorded here;
            // the caller just sees false.
            category.warn("Failed to configure all contexts");

            return false;
        }
    }

    /**
     * Builds a single context from one XML file. It returns true whenever TasBuilder.build
     * returns, and has no false path.
     */
    public boolean configureContext(String filePath) {
        File xml = new File(filePath);
        // A fresh TasBuilder rooted at topaz.home is created per call and handed to the static
        // build method below.
        TasBuilder tasBuilder = new TasBuilder(System.getProperty("topaz.home"));
        // The field is refreshed from the EngineManager. If that lookup fails, the last known
        // value is kept.
        try {
            isTMS = isTMS();
        } catch (Exception e) {
            category.warn("Failed to determine TMS mode", e);
        }
        // The TMS mode passed here is either the value just read or, after a failed lookup,
        // whatever the field last held.
        TasBuilder.build(xml.getPath(), tasBuilder, true, isTMS);

        return true;
    }

    /**
     * Finds the named resource in the context's type tree and appends "<br>" after each operation
     * name. For example, operations [view, edit] give "view<br>edit<br>", and a resource with no
     * operations gives an empty string.
     */
    public String getOperations(String context, String resourceName) {
        TopazAuthorizationManagement mng = null;

        try {
            mng = new TopazAuthorizationManagement(AuthorizationContextFactory.getAuthorizationContext(
                        context));

            ResourceTree resourceTree = mng.getResourceTreeTypes();
            ResourceItem item = resourceTree.getResourceItem(resourceName);
            // The list elements are cast to String when appended, so the list is expected to hold
            // operation names.
            List list = item.getOperationName();
            StringBuffer ret = new StringBuffer();

            for (Iterator i = list.iterator(); i.hasNext();) {
                String s = (String) i.next();
                ret.append(s).append("<br>");
            }

            return ret.toString();
        } catch (TopazEngineException e) {
            return e.getMessage();
        }
    }

    /**
     * Lists each role's authorization-system name followed by "<br>". An AuthorizationException is
     * both logged and returned as its message.
     */
    public String getRoles(String context) {
        TopazAuthorizationManagement mng = null;

        try {
            mng = new TopazAuthorizationManagement(AuthorizationContextFactory.getAuthorizationContext(
                        context));

            Role[] roles = mng.getRoles();
            StringBuffer buff = new StringBuffer();

            for (int i = 0; i < roles.length; i++) {
                buff.append(roles[i].getAuthorizationSystemName())
                    .append("<br>");
            }

            return buff.toString();
        } catch (AuthorizationException e) {
            category.error(e);
            return e.getMessage();
        }
    }

    /**
     * Writes one line per role: the role name, " - ", then each operation as name (resource type
     * key), with no separator between operations. For example, role Admin with operations view on
     * K1 and edit on K2 gives "Admin - view (K1)edit (K2)<br>", and a role without operations
     * gives "Admin - <br>".
     */
    public String getOperationsForRoles(String context) {
        TopazAuthorizationManagement mng = null;

        try {
            mng = new TopazAuthorizationManagement(AuthorizationContextFactory.getAuthorizationContext(
                        context));

            Role[] roles = mng.getRoles();
            StringBuffer buff = new StringBuffer();

            for (int i = 0; i < roles.length; i++) {
                buff.append(roles[i].getAuthorizationSystemName())
                    .append(" - ");

                List lst = roles[i].getOperationsList();

                for (Iterator j = lst.iterator(); j.hasNext();) {
                    // The operations list elements are cast to Operation; any other element type
                    // raises ClassCastException, which the AuthorizationException handler does not
                    // catch.
                    Operation oper = (Operation) j.next();
                    buff.append(oper.getAuthorizationSystemName()).append(" (")
                        .append(oper.getResourceTypeKey()).append(")");
                }

                buff.append("<br>");
            }

            return buff.toString();
        } catch (AuthorizationException e) {
            category.error(e);
            return e.getMessage();
        }
    }

    /**
     * Rebuilds all contexts from a dropped metadata cache. If reConfigureAll then fails, the cache
     * stays dropped and the failure is only logged, so the caller gets no signal.
     */
    public void reconfigureAll() {
        TasMetadataLoaderManager builder = null;
        builder = new TasMetadataLoaderManager();

        try {
            //clean cache first before reconfiguring again.
            MetaDataCache.dropMetaDataCache();
            builder.reConfigureAll();
        } catch (TopazEngineException ex) {
            category.error("Failed to reconfigure all contexts", ex);
        }
    }

    /**
     * Rebuilds roles alone from every XML file in <topaz.home>/conf/tas and returns a status text
     * instead of throwing. The order is: refresh the TMS mode, clear the builder's roles and the
     * roles cache, rebuild roles file by file, add them through TopazRoleBuilder, and only then
     * initialize the roles cache from the rebuilt set.
     */
    public String reconfigureAllRoles() {
        try {
            category.info("start reconfiguring all roles.");

            String topazHome = System.getProperty("topaz.home");
            File tasDirectory = new File(new StringBuffer(topazHome).append(File.separatorChar)
                                                                    .append("conf")
                                                                    .append(File.separatorChar)
                                                                    .append("tas")
                                                                    .toString());

            // A null listing, from a missing directory, makes the count log below throw; that
            // lands in the generic handler before any roles are cleared.
            File[] list = tasDirectory.listFiles(new XMLFileFilter());

            category.info(new StringBuffer().append(list.length)
                                            .append(" files are found at ")
                                            .append(tasDirectory).toString());

            TasBuilder tasBuilder = new TasBuilder(topazHome);

            // Unlike configureContext, a failed lookup here aborts the whole method. Because this
            // happens before clearing, the existing roles and roles cache are left as they were.
            isTMS = isTMS();
            TasBuilder.clearRoles();
            MetaDataCache.dropRolesCache();

            for (int i = 0; i < list.length; i++) {
                // The false flag differs from the true passed to build in configureContext. A
                // failure partway through leaves roles cleared, the roles cache dropped, and only
                // the earlier files rebuilt.
                TasBuilder.rebuildRolesOnly(list[i].getPath(), tasBuilder,
                    false, isTMS);
            }

            // addRoles runs after every file is processed, and initRolesCache after it, so the
            // cache is filled only from the complete rebuilt role set.
            TopazRoleBuilder.addRoles();
            MetaDataCache.initRolesCache();

            return "Successfully reconfigured all roles.";
        } catch (Exception e) {
            // The returned text carries the stack trace frames joined by Arrays.toString, not the
            // exception's message or type.
            String errorMsg = new StringBuffer().append(
                    "Failed to reconfigure all roles.\n").append(Arrays.toString(e.getStackTrace())).toString();

            return errorMsg;
        }
    }

    /**
     * Builds an HTML report of call and cache counters from CachingAttributes. Every line uses the
     * same elapsed time, counted from the statistics start time to now. The report is split into
     * sections by dashed separator lines and bold headers.
     */
    public String getCacheSummary() {
        CachingAttributes cacheAttributes = CachingAttributes.getInstance();

        StringBuffer b = new StringBuffer();

        //first get difference between now and start time
        Date statisticsStartTime = cacheAttributes.getStatisticsStartTime();
        Date nowTime = new Date();
        // Integer division truncates to whole seconds; for example, 2,500 ms gives 2. Under one
        // second this becomes 0, and every rate then prints as 0.
        long timeDiffSeconds = (nowTime.getTime() -
            statisticsStartTime.getTime()) / 1000;

        b.append(new StringBuffer().append(
                "Statistices for TAS Usage between <br>")
                                   .append(statisticsStartTime.toString())
                                   .append(" and ")
                                   .append(nowTime.toString())
                                   .toString());
        b.append("<br>" + "------------------------------" + "<br>");
        b.append("<b>Statistices for TopazAuthorizationControl calls: </b>");
        b.append("<br>");

        //cache related
        b.append(getLogMessageForCounter("# calls to getInstance With Cache: ",
                "<br>",
                (cacheAttributes.getCounterForGetInstanceWithCache() +
                cacheAttributes.getCounterForTopazAuthorizationControlReuse()),
                timeDiffSeconds));

        //cache related
        b.append(getLogMessageForCounter("# calls to getInstance Witout Cache: ",
                "<br>",
                cacheAttributes.getCounterForGetInstanceWithoutCache(),
                timeDiffSeconds));

        //cache related
        b.append(getLogMessageForCounter("# calls to isSubjectAllowed with cache: ",
                "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedWithCache(),
                timeDiffSeconds));

        //cache related
        b.append(getLogMessageForCounter(
                "# calls to isSubjectAllowed without cache: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedWithoutCache(),
                timeDiffSeconds));

        //cache related
        b.append(getLogMessageForCounter(
                "# times the data was found in cache: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedDataFoundInCache(),
                timeDiffSeconds));

        //cache related
        b.append(getLogMessageForCounter(
                "# times the data was not found in cache: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedDataNotFoundInCache(),
                timeDiffSeconds));

        // These two lines count how often the operations cache and the instances cache reached
        // capacity.
        b.append(getLogMessageForCounter(
                "# times the operations cache was full: ", "<br>",
                cacheAttributes.getcounterForOperationsCacheFull(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter(
                "# times the instances cache was full: ", "<br>",
                cacheAttributes.getcounterForInstancesCacheFull(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append("<b>Statistics on the # of database queries: </b><br>");
        // Each counter in this section is shown with its per-second rate over the same elapsed
        // window.
        b.append(getLogMessageForCounter("# calls to getAllOperations: ",
                "<br>", cacheAttributes.getCounterForGetAllOperations(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter(
                "# calls to getAllowedOperationsPerResource: ", "<br>",
                cacheAttributes.getCounterForGetAllowedOperationsPerResource(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter(
                "# calls to getAllowedOperationsPerType: ", "<br>",
                cacheAttributes.getCounterForGetAllowedOperationsPerType(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter(
                "# calls to getAllowedResourceInstances: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstances(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls to getAllowedSubjects: ",
                "<br>",
                cacheAttributes.getCounterForGetAllowedSubjects(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls to getSubjectGroups: ",
                "<br>", cacheAttributes.getCounterForGetSubjectGroups(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls to getTopazSubject: ",
                "<br>", cacheAttributes.getCounterForGetTopazSubject(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls to isSubjectAllowed : ",
                "<br>", cacheAttributes.getCounterForIsSubjectAllowed(),
                timeDiffSeconds));

        b.append("<b>Statistics for # of Superuser queries: </b><br>");
        b.append(getLogMessageForCounter("# calls to isSuperUser: ", "<br>",
                cacheAttributes.getCounterForIsSuperUser(), timeDiffSeconds));
        b.append(getLogMessageForCounter(
                "# times isSuperUser result found in cache: ", "<br>",
                cacheAttributes.getCounterForIsSuperUserFoundInCache(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append(
            "<b>Statistics forl Role related database queries (with cach): </b><br>");
        // The total appears first, followed by the superuser and operator subsets; these rows read
        // the with-cache counters.
        b.append(getLogMessageForCounter("# <U>total</U> calls to isSubjectInRole :",
                "<br>",
                cacheAttributes.getCounterForIsSubjectInRoleWithCache(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Superuser : ", "<br>",
                cacheAttributes.getCounterForIsSuperuserRoleWithCache(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Operator: ", "<br>",
                cacheAttributes.getCounterForIsOperatorRoleWithCache(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append(
            "<b>Statistics forl Role related database queries <FONT COLOR=\"red\">(NOT using cache)</FONT>: </b><br>");
        // Same three rows as the section above, but read from the counters for calls that bypassed
        // the cache.
        b.append(getLogMessageForCounter("# <U>total</U> calls to isSubjectInRole :",
                "<br>",
                cacheAttributes.getCounterForIsSubjectInRoleWithoutCache(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Superuser : ", "<br>",
                cacheAttributes.getCounterForIsSuperuserRoleWithoutCache(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Operator: ", "<br>",
                cacheAttributes.getCounterForIsOperatorRoleWithoutCache(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append("<b>Statistics for objects reuse: </b><br>");
        b.append(getLogMessageForCounter(
                "# times TopazAuthorizationControl was reused: ", "<br>",
                cacheAttributes.getCounterForTopazAuthorizationControlReuse(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter(
                "# times TopazSubject was reused: ", "<br>",
                cacheAttributes.getCounterForTopazSubjectResue(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append(
            "<b>Statistics for isSubjectAllowed calls per resource (using cache): </b><br>");
        // Breaks the with-cache isSubjectAllowed calls down by resource type, with a catch-all row
        // for other resources.
        b.append(getLogMessageForCounter("# calls for Enterprise: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedForEnterprise(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Customer: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedForCustomer(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Profile: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedForProfile(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SiteScope: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedForSiteScope(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# crealls for BAC VIEW: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedForBACView(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SLA: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedForSLA(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for other resources: ", "<br>",
                cacheAttributes.getCounterForIsSubjectAllowedForOtherResources(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append(
            "<b>Statistics for isSubjectAllowed calls per resource <FONT COLOR=\"red\">(NOT using cache)</FONT>: </b><br>");
        // The same per-resource breakdown, read from the counters for calls that did not use the
        // cache.
        b.append(getLogMessageForCounter("# calls for Enterprise: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForEnterprise(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Customer: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForCustomer(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Profile: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForProfile(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SiteScope: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForSiteScope(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for BAC VIEW: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForBACView(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SLA: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForSLA(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for other resources: ", "<br>",
                cacheAttributes.getcounterForIsSubjectAllowedWithoutCacheForOtherResources(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append(
            "<b>Statistics for getAllowedResourceInstances calls per resource: </b><br>");
        // Per-resource counts of getAllowedResourceInstances calls follow, and the next section
        // repeats the layout for the ForParent variant.
        b.append(getLogMessageForCounter("# calls for Enterprise: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForEnterprise(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Customer: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForCustomer(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Profile: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForProfile(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SiteScope: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForSiteScope(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for BAC VIEW: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForBACView(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SLA: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForSLA(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for other resources: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForOtherResources(),
                timeDiffSeconds));

        b.append("<br>" + "------------------------------" + "<br>");
        b.append(
            "<b>Statistics for getAllowedResourceInstancesForParent calls per resource: </b><br>");
        b.append(getLogMessageForCounter("# calls for Enterprise: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForEnterprise(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Cusomer: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForCustomer(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for Profile: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForProfile(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SiteScope: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForSiteScope(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for BAC VIEW: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForBACView(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for SLA: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForSLA(),
                timeDiffSeconds));
        b.append(getLogMessageForCounter("# calls for other resources: ", "<br>",
                cacheAttributes.getCounterForGetAllowedResourceInstancesForParentForOtherResources(),
                timeDiffSeconds));

        return b.toString();
    }

    /*
     * Creates a message log statement for a specific counter using Message Format
     */
    private String getLogMessageForCounter(String prefix, String suffix,
        int counter, long timeElapsedSeconds) {
        // The rate stays 0 when no whole second has passed. Without this check, dividing a double
        // by zero would print Infinity, or NaN for a zero counter.
        double counterPerSeconds = 0;

        if (timeElapsedSeconds != 0) {
            // For example, counter 7 over 2 seconds gives 3.5, and 10 over 3 gives 3.333 after
            // formatting to at most three decimals.
            counterPerSeconds = (((double) counter) / timeElapsedSeconds);
        }

        MessageFormat mf = new MessageFormat(
                "{0} <B> {2,number,#} </B> ( {3,number,#.###} per second ) {1}");

        // The counter's "#" pattern prints digits without grouping. The decimal separator comes
        // from the default locale, since no locale is given.
        Object[] objs = { prefix, suffix, new Integer(counter),
                new Double(counterPerSeconds) };

        String msg = mf.format(objs);

        return msg;
    }

    /*
     * To turn off and on the caching on the client side
     */
    public void turnCacheOnOff() {
        // Flips the flag on the object held in TopazAuthorizationControl's static cacheAttributes
        // field, so the change applies to every user of that field in this JVM.
        boolean on = TopazAuthorizationControl.cacheAttributes.isOn();
        TopazAuthorizationControl.cacheAttributes.setOn(!on);
    }

    /*
     * To reset all counters that where gathered for caching related statistices.
     */
    public void resetCacheStatisticsCounters() {
        TopazAuthorizationControl.cacheAttributes.resetCacheCounters();
    }

    /*
     * Returns true if cache is on, otherwise false;
     */
    public boolean getCacheOnOfFlag() {
        // Reads the same static flag that turnCacheOnOff toggles.
        return TopazAuthorizationControl.cacheAttributes.isOn();
    }

    /**
     * Copies permissions from one fully qualified resource to another, where IDs and types are
     * given as dot-separated paths of matching depth. Only an AuthorizationException is caught; it
     * is logged, and the caller gets no result either way.
     */
    public void clonePermissions(String context, String resourceIDsSrc,
        String resourceTypesSrc, String srcOp, String resourceIDsDst,
        String resourceTypesDst, String dstOps) {
        // Both type strings are split on dots here, before the check below, so a null type string
        // throws NullPointerException even when only a whole-permission clone is wanted.
        String[] resourceTypesSrcArray = split(resourceTypesSrc);
        String[] resourceTypesDstArray = split(resourceTypesDst);

        //for example: resourceTypesSrc = SPI.Business.Transaction
        //             resourceIDsSrc = 1042.123235.232342.425346
        FullyQualifiedResourceId src = FullyQualifiedResourceId.createFullyQualifiedResourceId(resourceIDsSrc,
                resourceTypesSrcArray);

        //for example: resourceTypesDst = SPI.Business.Transaction
        //             resourceIDsDst = 3565.3.4565.45
        FullyQualifiedResourceId dst = FullyQualifiedResourceId.createFullyQualifiedResourceId(resourceIDsDst,
                resourceTypesDstArray);

        Map ops = null;

        // A per-operation mapping is built only when both operation strings are non-null and
        // non-empty. If either is missing or empty, the whole-permission overload below is used.
        if (srcOp != null && dstOps != null && srcOp.length() > 0 &&
                dstOps.length() > 0) {
            // Capacity 1 matches the single entry: one source operation mapped to its destination
            // operations.
            ops = new HashMap(1);

            // Destination operations share the dot separator. For example, "view.edit" gives
            // [view, edit], so an operation name cannot itself contain a dot.
            String[] dstOpsX = split(dstOps);

            //Operaion.getResourceName() - is always the name of the resource that the operation is performed on
            Operation op1 = new Operation(resourceTypesSrcArray[resourceTypesSrcArray.length -
                    1], srcOp, OperationApplies.TO_INSTANCE);
            Operation[] op2 = new Operation[dstOpsX.length];

            //Operaion.getResourceName() - is always the name of the resource that the operation is performed on
            for (int i = 0; i < op2.length; i++) {
                // Each destination operation uses the last destination type segment and applies to
                // the instance. For example, dstOps "view.edit" with destination type Transaction
                // yields two Transaction operations.
                op2[i] = new Operation(resourceTypesDstArray[resourceTypesDstArray.length -
                        1], dstOpsX[i], OperationApplies.TO_INSTANCE);
            }

            ops.put(op1, op2);
        }

        try {
            TopazAuthorizationManagement mng = new TopazAuthorizationManagement(AuthorizationContextFactory.getAuthorizationContext(
                        context));

            // A null map selects the overload that clones every permission; otherwise only the
            // mapped source operation is cloned, as the listed destination operations.
            if (ops == null) {
                mng.clonePermissions(src, dst);
            } else {
                mng.clonePermissions(src, ops, dst);
            }
        } catch (AuthorizationException e) {
            category.error("clonePermissions() failed", e);
        }
    }

    /**
     * Sizes the array from countTokens, then fills it in order. StringTokenizer skips empty
     * tokens, so "A..B." gives [A, B] and "" gives an empty array. A null path throws
     * NullPointerException.
     */
    private String[] split(String path) {
        StringTokenizer stringTokenizer = new StringTokenizer(path, ".");
        int x = stringTokenizer.countTokens();
        String[] pathX = new String[x];
        int i = 0;

        while (stringTokenizer.hasMoreTokens()) {
            pathX[i++] = stringTokenizer.nextToken();
        }

        return pathX;
    }
}
