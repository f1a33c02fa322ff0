/*
 * Collects predefined role definitions from one or more metadata contexts and later registers each
 * role, with the operations it grants, through the RDBMS metadata engine. Each load call groups a
 * context's local actions by role name in the roles map, splitting them into operations on the
 * named resource only and operations that also reach its children. addRoles runs after the loads:
 * it instantiates every registered authorization context by class name, expands each inherited
 * operation into matching child resources found in those contexts' cached resource trees, and adds
 * the role. Roles that already exist are logged and skipped, while any other engine failure stops
 * the run.
 */
package com.melsaro.topaz.security.authorization.engine.support.configuration;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.topaz.security.authorization.engine.spi.TopazAuthorizationContext;
import com.melsaro.topaz.security.authorization.engine.support.AuthorizationItemAlreadyExist;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PredefinedRoleLoader {
    /**
     * Taken from the engine at construction; getOperations reads each context's resource tree from
     * it.
     */
    private MetadataLoaderCache m_metadataLoaderCache = null;
    protected MetadataEngineRDBMS m_metadataEngineRDBMS = null;
    /**
     * Stays null until addRoles gets past its empty check, so getOperations works only after
     * addRoles has filled it.
     */
    protected List m_authorizationContexts = null;

    /**
     * Shared across load calls, so the same role name appearing in two contexts is merged into one
     * PredefinedRoleMetadata.
     */
    private Map roles = new HashMap();     // keys are roles names and the values are PredefinedRoleMetadata
    private static Log m_log = LogFactory.getEasyLog( PredefinedRoleLoader.class );

    public PredefinedRoleLoader( MetadataEngineRDBMS metadataEngineRDBMS ) {
        m_metadataEngineRDBMS = metadataEngineRDBMS;
        m_metadataLoaderCache = metadataEngineRDBMS.getCache();
    }

    /**
     * Only the context's roles list is read, and only each role's local actions are used; entries
     * must be XMLReader.BuildRole or the cast throws ClassCastException.
     */
    public void load( MetadataContext metadataContext ) throws TopazEngineException {
        List roles = metadataContext.getRoles();
        Iterator iter = roles.iterator();
        while ( iter.hasNext() ) {
            XMLReader.BuildRole r = (XMLReader.BuildRole)iter.next();

            XMLReader.ActionWithContext[] localActionContext = r.getLocalActions();
            addRole( r.getName(), localActionContext );
        }
    }

    /**
     * An empty action array still creates the role entry, so that role is later registered with no
     * operations.
     */
    private void addRole( String roleName, XMLReader.ActionWithContext[] actionContext ) {
        PredefinedRoleMetadata predefinedRoleData = getPredefinedRoleMetadata( roleName );
        for ( int i = 0; i < actionContext.length; i++ ) {
            predefinedRoleData.addOperation( actionContext[i].getName(), actionContext[i].getResource(),
                                             actionContext[i].isInherit() );
        }
    }

    /**
     * Returns the existing entry for the name, or creates and stores a new one, so later actions
     * for the same role add to the same sets.
     */
    private PredefinedRoleMetadata getPredefinedRoleMetadata( String name ) {
        if ( roles.containsKey( name ) )
            return (PredefinedRoleMetadata)roles.get( name );

        PredefinedRoleMetadata b = new PredefinedRoleMetadata( name );
        roles.put( name, b );
        return b;
    }

    /*
       go over all roles that were defined for all context and add them to roles table..
     */
    public void addRoles() throws TopazEngineException {
        // With no roles loaded it returns before contacting the engine and leaves
        // m_authorizationContexts unset.
        if ( roles == null || roles.size() == 0 ) {
            return;
        }
        // get all contextes names.
        Map m_contextesMap = m_metadataEngineRDBMS.getAuthorizationContextMap();
        Set m_contextes = m_contextesMap.keySet();
        // Replaced on every call, so contexts from an earlier call are not carried over.
        m_authorizationContexts = new LinkedList(); // initialize the list of authorizationContexts

        Iterator i = m_contextes.iterator();

        while ( i.hasNext() ) {
            String ctxName = (String)i.next();
            AuthorizationContext ctx = null;
            // The path stored for the context is used as a fully qualified class name that must
            // have a public no-argument constructor.
            String path = ( (TasContext)m_contextesMap.get( ctxName ) ).getPath();
            try {
                // Any Throwable here, including a missing class or a failed cast, only drops this
                // context, so its resource tree adds no inherited operations to any role.
                ctx = (AuthorizationContext)Class.forName( path ).newInstance();
            } catch ( Throwable e ) {
                m_log.warn( "Failed to get Authorization Context " + path + ":" + ctxName +
                            " (thus Roles will not include operations from this context).", e );
                continue;
            }
            m_authorizationContexts.add( ctx );
        }
        Collection c = roles.values();
        Iterator i1 = c.iterator();
        while ( i1.hasNext() ) {
            PredefinedRoleMetadata predefinedRoleData = (PredefinedRoleMetadata)i1.next();
            try {
                addRole( predefinedRoleData );
            } catch ( AuthorizationItemAlreadyExist ex ) {
                m_log.debug( "The role " + predefinedRoleData.getRoleName() + " was already exists" );
            } catch ( TopazEngineException ex ) {
                m_log.debug( "Failed to add Role " + predefinedRoleData.getRoleName(), ex );
                // Rethrown after logging: roles already added stay, and the roles after this one
                // in map iteration order are not added.
                throw ex;
            }
        }
    }

    /**
     * Builds two parallel arrays in which index k pairs an operation name with a resource type
     * key. Example: non-inherited (view on Folder) and inherited (edit on Folder), where Folder's
     * children Doc and Sheet list edit, give operations [view, edit, edit, edit] and resources
     * [Folder, Folder, Doc, Sheet]; the order within each set follows HashSet iteration.
     */
    private void addRole( PredefinedRoleMetadata predefinedRoleData ) throws TopazEngineException {
        Set notInheritoperations = predefinedRoleData.getNotInheritoperations();
        Set inheritoperations = predefinedRoleData.getInheritoperations();

        String roleName = predefinedRoleData.getRoleName();
        ArrayList operationNames = new ArrayList();
        ArrayList resourceNames = new ArrayList();

        Iterator i = notInheritoperations.iterator();
        while ( i.hasNext() ) {
            Operation o = (Operation)i.next();
            operationNames.add( o.getAuthorizationSystemName() );
            resourceNames.add( o.getResourceTypeKey() );
        }
        Iterator i1 = inheritoperations.iterator();
        while ( i1.hasNext() ) {
            Operation o = (Operation)i1.next();
            operationNames.add( o.getAuthorizationSystemName() );
            resourceNames.add( o.getResourceTypeKey() );
            // getOperations always builds an ArrayList, so this cast holds.
            ArrayList l = (ArrayList)getOperations( o );
            Iterator j = l.iterator();
            while ( j.hasNext() ) {
                if ( l != null ) {
                    Operation x = (Operation)j.next();
                    operationNames.add( x.getAuthorizationSystemName() );
                    resourceNames.add( x.getResourceTypeKey() );
                }
            }
        }
        if ( operationNames.size() != resourceNames.size() ) {
            m_log.error( "init of operations and resources failed for role " + roleName );
            return;
        }
        // Every role is registered under a new TopazAuthorizationContext, whichever context
        // defined it.
        m_metadataEngineRDBMS.addRole( roleName,
                                       (String[])operationNames.toArray( new String[operationNames.size()] ),
                                       new TopazAuthorizationContext(),
                                       (String[])resourceNames.toArray( new String[resourceNames.size()] ) );
    }

    /**
     * Searches every instantiated context, so a resource key present in several trees adds
     * matching children from each, and the same child can appear more than once. Each result uses
     * the child's name as the resource and the inherited operation's name as the operation.
     */
    private Collection getOperations( Operation o ) throws TopazEngineException {
        ArrayList list = new ArrayList();
        for ( int i = 0; i < m_authorizationContexts.size(); i ++ ) {
            AuthorizationContext ctx = (AuthorizationContext)m_authorizationContexts.get( i );
            ResourceTree tree = m_metadataLoaderCache.getResourceTreeTypes( ctx.getAuthorizationContextName() );
            // wrecked cache
            if ( tree == null ) {
                m_log.error( "Can not find authorization context name " + ctx.getAuthorizationContextName() +
                             " in the cache. The predefined roles may not have the required permissions " );
                // A context missing from the cache is skipped, so the role gets no children from
                // it.
                continue;
            }
            ResourceItem item = tree.getResourceItem( o.getResourceTypeKey() );
            if ( item != null ) {
                ResourceItem items[] = item.getAllChildren();
                for ( int j = 0; j < items.length; j++ ) {
                    // A child is included only when its getOperationName() value contains the
                    // inherited operation's name.
                    if ( items[j].getOperationName().contains( o.getAuthorizationSystemName() ) ) {
                        list.add( new Operation( items[j].getName(), o.getAuthorizationSystemName(), OperationApplies.TO_INSTANCE ) );
                    }
                }
            }
        }
        return list;
    }


    /**
     * Holds one role's operations in two sets, split by whether the operation is inherited by
     * child resources.
     */
    private static class PredefinedRoleMetadata {
        private Set m_notInheritoperations = new HashSet();
        private Set m_inheritoperations = new HashSet();
        private final String m_roleName;

        private PredefinedRoleMetadata( String roleName ) {
            m_roleName = roleName;
        }

        public Set getNotInheritoperations() {
            return m_notInheritoperations;
        }

        public Set getInheritoperations() {
            return m_inheritoperations;
        }

        public String getRoleName() {
            return m_roleName;
        }

        public void addOperation( String operationName, String resourceName, boolean inherit ) {
            // Resource name is passed first and operation name second, and every operation is
            // created as TO_INSTANCE.
            Operation operation = new Operation( resourceName, operationName, OperationApplies.TO_INSTANCE );
            if ( !inherit ) {
                m_notInheritoperations.add( operation );
                return;
            }
            m_inheritoperations.add( operation );
        }

    }
}
