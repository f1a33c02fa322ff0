/*
 * Reads an authorization XML file through XMLReader and writes what it describes into the Topaz
 * authorization store, using TopazAuthorizationManagement for contexts, resource types, operations
 * and subject groups, and TopazRoleBuilder for roles. SQLHelper handles creating, clearing,
 * printing and dropping the TAS tables. Both constructors set the topaz.home system property, so
 * it is set before any build runs. The static build entry points catch TopazEngineException and
 * log it, so their callers never see a failure. Contexts that a file names as dependencies are
 * built first from their own files whenever they cannot be found.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.config.legacy.utils.MultiDbConnectionPool;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.topaz.security.authorization.api.AuthorizationContextFactory;
import com.melsaro.topaz.security.authorization.api.TopazAuthorizationManagement;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubjectGroup;
import com.melsaro.topaz.security.authorization.engine.support.enums.GroupStatus;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazRoleBuilder;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Category;

public class TasBuilder {

    private static final Category category = Log4jCategoryFactory.getInstance(TasBuilder.class);

    /**
     * Constructor - getting topaz home
     */
    public TasBuilder() {
        // The parent of the working directory with no normalisation, e.g. working directory
        // /opt/app/bin gives "/opt/app/bin/../".
        String topazHome = System.getProperty("user.dir") + "/../";
        System.setProperty("topaz.home", topazHome);
    }

    /**
     * Constructor , gets the path to the topaz home
     * directory.
     * @param topazHome
     */
    public TasBuilder(String topazHome) {
        // The path is stored exactly as given; no separator is appended.
        System.setProperty("topaz.home", topazHome);
    }

    /**
     * Builds the topaz roles from the specified XML.
     *
     * @param filePath
     * @param isTMS
     * @throws TopazEngineException
     */
    private void buildRolesEnvironment(String filePath, boolean isTMS) throws TopazEngineException {
        
        new File(filePath).getParent();
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            category.error("Could not find file " + filePath);
            throw new TopazEngineException("File " + filePath + " could not be found", e);
        }

        XMLReader reader = new XMLReader(fileInputStream,isTMS);
        // The reader's getters are called only after uploadConfiguration has run.
        reader.uploadConfiguration();

        AuthorizationContext ctx = reader.getAuthorizationContext();

        // A file that yields no context ends the method quietly, with no roles registered and no
        // error.
        if (ctx == null) return;
        // getting the roles from the xml reader

        List<XMLReader.BuildRole> roles = reader.getRoles();

        // Only roles are applied here; resources, operations, groups and dependencies in the file
        // are ignored, and no existence or rebuild check is made.
        Iterator<XMLReader.BuildRole> roleIterator = roles.iterator();
        while (roleIterator.hasNext()) {
            XMLReader.BuildRole r = roleIterator.next();
            XMLReader.ActionWithContext localActionContext[] = r.getLocalActions();
            addRole(r.getName(), localActionContext);
        }
    }

    /**
     * Applies a full configuration file in a fixed order: dependencies, context, resources,
     * operations, roles, then groups.
     */
    private void buildEnvironment(String filePath, boolean rebuild, boolean isTMS)
            throws TopazEngineException {


        // Dependency file paths are resolved relative to this file's directory. A bare file name
        // resolves against the working directory.
        String directory = new File(filePath).getAbsoluteFile().getParent();

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            category.error("Could not find file " + filePath);
            throw new TopazEngineException("File " + filePath + " could not be found", e);
        }

        XMLReader reader = new XMLReader(fileInputStream,isTMS);
        reader.uploadConfiguration();

        AuthorizationContext ctx = reader.getAuthorizationContext();

        if (ctx == null) return;

        // For example, an existing context with rebuild false is only logged and left untouched;
        // with rebuild true it is applied again, and per-item failures are tolerated.
        if (TopazAuthorizationManagement.isAuthorizationContextExist(ctx) && !rebuild) {
            category.info(ctx.getAuthorizationContextName() + " already exist");
        } else {
            TopazAuthorizationManagement mng = null;
            TopazAuthorizationManagement.dropCache();
            mng = new TopazAuthorizationManagement(ctx);

            // getting all elements from the xml reader
            List<XMLReader.Action> actions = reader.getActions();
            List<XMLReader.Resource> resources = reader.getResources();
            List<XMLReader.BuildRole> roles = reader.getRoles();
            List<XMLReader.Group> groups = reader.getGroups();
            String ctxPath = reader.getContextPath();
            List<XMLReader.DependecyContext> dependencies = reader.getDependecies();
            // A failed lookup is taken as a missing dependency, and its file is resolved against
            // this file's directory: /etc/tas/app.xml naming base.xml loads /etc/tas/base.xml. The
            // nested build uses rebuild false, and its failures are logged inside the static
            // build, so this loop carries on.
            Iterator<XMLReader.DependecyContext> dependencyIterator = dependencies.iterator();
            while (dependencyIterator.hasNext()) {
                XMLReader.DependecyContext depened = dependencyIterator.next();
                String name = depened.getName();
                String filePath_ = depened.getFilePath();

                try {

                    AuthorizationContextFactory.getAuthorizationContext(name);

                } catch (TopazEngineException e) {
                    build(directory + File.separator + filePath_, this, false, isTMS);
                    TopazAuthorizationManagement.dropCache();
                }
            }
            category.info("configuring authorization context " + ctxPath);
            // The context itself is registered only after every dependency has been looked up or
            // built.
            mng.addAuthorizationContext(ctxPath);
            category.info("configuring resource tree");
            Iterator<XMLReader.Resource> resourceIterator = resources.iterator();
            while (resourceIterator.hasNext()) {
                XMLReader.Resource r = resourceIterator.next();
                // With rebuild false, the first failure is rethrown and stops the whole build,
                // leaving earlier items applied; the static build then logs it. With rebuild true,
                // the failure is logged and the loop moves to the next item.
                try {
                    mng.addResourceType(r.getName(), r.getParent(), r.isLastNode());
                    if (rebuild) {
                        System.out.println(r.getName() + " added successfully");
                    }
                } catch (TopazEngineException e) {
                    if (!rebuild) {
                        throw e;
                    } else {
                        category.info("Rebuild: " + e.getMessage());
                    }
                }
            }
            category.info("resource tree configured");
            Iterator<XMLReader.Action> actionIterator = actions.iterator();
            while (actionIterator.hasNext()) {
                XMLReader.Action action = actionIterator.next();
                try {
                    mng.addOperation(action.getName(), action.getApplies(), action.getResource());
                    if (rebuild) {
                        category.info(action.getName() + " added successfully");
                    }
                } catch (TopazEngineException e) {
                    if (!rebuild) {
                        throw e;
                    } else {
                        category.info("Rebuild: " + e.getMessage());
                    }
                }

            }
            category.info("operations configured");
            // Role registration has no try block, so the rebuild tolerance does not cover it.
            Iterator<XMLReader.BuildRole> roleIterator = roles.iterator();
            while (roleIterator.hasNext()) {
                XMLReader.BuildRole r = roleIterator.next();
                XMLReader.ActionWithContext localActionContext[] = r.getLocalActions();
                addRole(r.getName(), localActionContext);
            }

            Iterator<XMLReader.Group> groupIterator = groups.iterator();
            while (groupIterator.hasNext()) {
                XMLReader.Group group = groupIterator.next();
                try {
                    // Groups with status PRE_DEFINED_NOT_EMPTY are created holding one subject
                    // built from id 1L; every other status creates a group with no members.
                    if (group.getGroupStatus().equals(GroupStatus.PRE_DEFINED_NOT_EMPTY)) {
                        TopazSubject[] toPutInGroup = new TopazSubject[1];
                        toPutInGroup[0] = TopazAuthorizationManagement.createTopazSubject(1L);
                        mng.applySubjectGroup(new TopazSubjectGroup(group.getName(),
                                group.getDescription(), toPutInGroup, group.getGroupStatus()));
                    } else {
                        mng.applySubjectGroup(new TopazSubjectGroup(group.getName(),
                                group.getGroupStatus(), group.getDescription()));
                    }
                    if (rebuild) {
                        System.out.println(group.getName() + " added successfully");
                    }
                } catch (TopazEngineException e) {
                    if (!rebuild) {
                        throw e;
                    } else {
                        category.info("Rebuild: " + e.getMessage());
                    }
                }
            }
            category.info("roles configured");
        }
    }

    /**
     * Fetches the builder for the role name and adds each action with its resource and inherit
     * flag; an empty array adds no operations.
     */
    private void addRole(String roleName, XMLReader.ActionWithContext[] actionContext) {
        TopazRoleBuilder roleBuilder = TopazRoleBuilder.getRoleBuilder(roleName);
        for (int i = 0; i < actionContext.length; i++) {
            roleBuilder.addOperation(actionContext[i].getName(), actionContext[i].getResource(), actionContext[i].isInherit());
        }
    }


    /**
     * Creating TAS tables
     */
    public static boolean create(SQLHelper helper) {
        // Returns the helper's own result; both outcomes are logged at info level, so a failure is
        // reported only through the return value.
        boolean result = helper.createTasTables();
        if (result) {
            category.info("TAS tables created");
        } else {
            category.info("Failed to create TAS tables");
        }
        return result;
    }

    /**
     * building TAS
     *
     * @param filePath - xml file path
     */
    public static void build(String filePath, TasBuilder builder, boolean rebuild) {
        // A call without the flag treats the file as non-TMS.
        build(filePath, builder, rebuild, false);
    }

    public static void rebuildRolesOnly(String filePath, TasBuilder builder, boolean rebuild, boolean isTMS) {
        // A null path is logged and the method returns; errors from reading or applying the file
        // are logged, not thrown.
        if (filePath == null) {
            category.error("you must specify full path for XML");
        } else {
            try {
                builder.buildRolesEnvironment(filePath, isTMS);
            } catch (TopazEngineException e) {
                category.error(e.getMessage(), e);
            }
        }
    }

    public static void build(String filePath, TasBuilder builder, boolean rebuild, boolean isTMS) {
        // Same contract as rebuildRolesOnly, but it applies the full configuration.
        if (filePath == null) {
            category.error("you must specify full path for XML");
        } else {
            try {
                builder.buildEnvironment(filePath, rebuild, isTMS);
            } catch (TopazEngineException e) {
                category.error(e.getMessage(), e);
            }
        }
    }

    /**
     * deleteing all roles
     */
    public static void clearRoles() {
        TopazRoleBuilder.clearRoles();
    }

    /**
     * deleting all roles and clearing all TAS tables
     */
    public static void clear(SQLHelper helper) {
        // Roles are cleared before the tables; the table result is only logged, because the method
        // returns nothing.
        clearRoles();
        if (helper.clearAllTasTables()) {
            category.info("tables are clean");
        } else {
            category.info("failed to clean tables");
        }
    }


    /**
     * args[0] is the command, args[1] is the file or directory for build, and an optional args[2]
     * is the topaz home directory. args[0] must be present.
     */
    public static void main(String[] args) {

        // The builder is made before the command is checked, so topaz.home is set for every
        // command, including config.
        TasBuilder builder = null;
        if (args.length > 2) {
            builder = new TasBuilder(args[2]);
        } else {
            builder = new TasBuilder();
        }

        // config skips SQLHelper entirely and runs none of the other branches.
        if ("config".equalsIgnoreCase(args[0])) {
            new Manager();
        } else {
            SQLHelper helper = new SQLHelper();
            if ("create".equalsIgnoreCase(args[0])) {
                TasBuilder.create(helper);
            }

            if ("clear".equalsIgnoreCase(args[0])) {
                TasBuilder.clear(helper);
            }

            if ("build".equalsIgnoreCase(args[0])) {
                String filePath = args[1];
                File directory = new File(filePath);

                // A plain file is built directly; for a directory, every entry accepted by
                // XMLFileNameFilter is built in listing order, each with rebuild false.
                if (!directory.isDirectory()) {
                    TasBuilder.build(directory.getPath(), builder, false);
                } else {
                    File[] xmls = directory.listFiles(new XMLFileNameFilter());
                    for (int i = 0; i < xmls.length; i++) {
                        TasBuilder.build(xmls[i].getPath(), builder, false);
                    }
                }
            } else {
                helper.printAllTasTables();
            }

        }
    }

    public static boolean isTableExist(SQLHelper helper) throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException{
          // Connection and SQL exceptions from the helper reach the caller unchanged.
          return helper.isTasTableExist();
    }

    public static void dropTable(SQLHelper helper) throws MultiDbConnectionPool.MultiDbConnectionPoolException, SQLException{
           // Like isTableExist, this declares the helper's exceptions and passes them on uncaught.
           helper.dropTables();
    }

}
