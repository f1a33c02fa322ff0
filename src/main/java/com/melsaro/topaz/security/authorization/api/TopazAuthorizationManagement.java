/*
 * Manages the authorization model kept by a remote engine: subjects, resource types, operations,
 * roles, subject groups, authorization contexts and grant or deny permissions, plus copying
 * permissions between resources. Most methods get an EngineManager from EngineFactory on each
 * call, pass their arguments on, and wrap naming, creation and remote failures in
 * TopazEngineException with the cause kept. Instance methods scope engine calls by the
 * AuthorizationContext given to the constructor. Static state is shared by all instances: the
 * context-name map, the roles cache keyed by context name and metadata version, and subjects
 * cached in HTTP sessions. Operation grants go from the public applyPermissions, which expands and
 * clones operations over descendant resource types, into applyTasPermissions. That method checks
 * that the subject can view the parent resource and filters or registers operations before the
 * engine applies them.
 */
package com.melsaro.topaz.security.authorization.api;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.AuthorizationException;
import com.melsaro.security.authorization.api.AuthorizationManagement;
import com.melsaro.security.authorization.api.InappropriateActionException;
import com.melsaro.security.authorization.api.UnknownResourceException;
import com.melsaro.security.authorization.enums.OperationApplies;
import com.melsaro.security.authorization.enums.Permissions;
import com.melsaro.security.authorization.integration.AuthorizationContext;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.authorization.vo.Operation;
import com.melsaro.security.authorization.vo.Role;
import com.melsaro.security.authorization.vo.SubjectGroup;
import com.melsaro.security.authorization.vo.SubjectWrapper;
import com.melsaro.topaz.security.authorization.engine.ejbs.EngineFactory;
import com.melsaro.topaz.security.authorization.engine.ejbs.manager.EngineManager;
import com.melsaro.topaz.security.authorization.engine.support.TopazEngineException;
import com.melsaro.topaz.security.authorization.engine.support.TopazOperation;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubject;
import com.melsaro.topaz.security.authorization.engine.support.TopazSubjectGroup;
import com.melsaro.topaz.security.authorization.engine.support.caching.CachingAttributes;
import com.melsaro.topaz.security.authorization.engine.support.caching.MetaDataCache;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.collections.ResourceTree;
import com.melsaro.topaz.security.authorization.engine.support.enums.SubjectType;
import com.melsaro.topaz.security.authorization.engine.support.resources.Enterprise;
import com.melsaro.topaz.security.authorization.engine.support.roles.SuperUser;
import com.melsaro.topaz.security.authorization.engine.support.roles.TopazRole;
import com.melsaro.topaz.util.TopazVersion;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

public class TopazAuthorizationManagement implements AuthorizationManagement
{
    /**
     * The context given to the constructor. Instance methods pass it to the engine calls that are
     * scoped per context (resource types, operations, roles, subject groups). Its name also picks
     * the resource tree in getResourceTreeTypes and the roles cache entry in getRoles.
     */
    private final AuthorizationContext ctx;
    /**
     * Static roles cache shared by all instances and visible to the package. It holds the roles of
     * whichever context getRoles loaded last, and is read together with _cachedMetaDataVersion and
     * _cachedRolesContextName, which are declared near the end of the class.
     */
    static Role[] availableRoles = null;
    /**
     * Maps context names to the strings stored for them. addAuthorizationContext puts name to
     * class path, but syncAuthorizationContext and dropCache replace the whole map, so a local put
     * lasts only until the next replacement.
     */
    private static HashMap authorizationContextMap = new HashMap( );
    private static Log _logger = LogFactory.getEasyLog( TopazAuthorizationManagement.class );
    /**
     * Prefix of the session attribute keys for cached subjects. The key appends the subject type's
     * string form, an underscore and the id, so user 42 of a type that prints as USER is stored
     * under TOPAZ_SUBJECT_USER_42, and each type and id pair gets its own slot in a session.
     */
    private static String TOPAZ_SUBJECT_SESSION_KEY = "TOPAZ_SUBJECT_";
    /**
     * Shared caching statistics. This class only uses it to count subjects served from a session
     * instead of the engine.
     */
    private static CachingAttributes cacheAttributes = CachingAttributes.getInstance();

    /**
     * Create TopazSubject of type user whose topaz_user_id is topazUserId
     *
     * @param topazUserId
     * @return Topaz subject
     * @throws TopazEngineException
     */
    public static TopazSubject createTopazSubject( long topazUserId ) throws TopazEngineException
    {
        // A subject created without a type is a user subject. Nothing is cached, so each call goes
        // to the engine.
        return createTopazSubject( topazUserId, SubjectType.USER );
    }

    /**
     * create Topaz subject of type user and cache it in the session
     *
     * @param session
     * @param topazUserId
     * @return Topaz subject
     * @throws TopazEngineException
     */
    public static TopazSubject createTopazSubject( long topazUserId, HttpSession session ) throws TopazEngineException
        {
        // With no session there is nowhere to cache the subject, so it is built from the engine on
        // every call.
        if ( session == null )
        {
            return createTopazSubject( topazUserId );
        }

        // Same key layout as the typed overload with the type fixed to USER, so a user subject
        // cached by either overload is found by the other.
        String sessionAttributeName = new StringBuffer(  ).append( TOPAZ_SUBJECT_SESSION_KEY )
                                                          .append( SubjectType.USER )
                                                          .append( "_" )
                                                          .append( topazUserId )
                                                          .toString(  );

        return createTopazSubjectAndSetAsSessionAttribute(session, SubjectType.USER , topazUserId , sessionAttributeName );
        }

    /**
     * Every other createTopazSubject path ends here. A fresh manager is requested per call, and
     * the lookup, creation and remote failures are all turned into TopazEngineException.
     */
    public static TopazSubject createTopazSubject( long topazUserId, SubjectType subjectType ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            return manager.createTopazSubject( topazUserId, subjectType );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not create a topaz ctx due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not create a topaz ctx due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not create a topaz ctx due to remote exception", e );
        }
    }

    public static TopazSubject createTopazSubject( long topazUserId, SubjectType subjectType , HttpSession session ) throws TopazEngineException
    {
        // Typed form of the session cache. A null session behaves like createTopazSubject(id,
        // type) and caches nothing.
        if ( session == null )
        {
            return createTopazSubject( topazUserId , subjectType );
        }

        String sessionAttributeName = new StringBuffer(  ).append( TOPAZ_SUBJECT_SESSION_KEY )
                                                          .append( subjectType )
                                                          .append( "_" )
                                                          .append( topazUserId )
                                                          .toString(  );
        return createTopazSubjectAndSetAsSessionAttribute(session, subjectType , topazUserId , sessionAttributeName );

}

    private static TopazSubject createTopazSubjectAndSetAsSessionAttribute(HttpSession session , SubjectType subjectType ,long userId , String sessionAttributeName) throws TopazEngineException
    {
        // A hit returns the object stored earlier in this session rather than asking the engine
        // again. The attribute is cast directly, so this key must only ever hold a TopazSubject.
        Object o = session.getAttribute( sessionAttributeName );
        if ( o != null )
        {
            // Only hits are counted; a miss does not touch the counter.
            cacheAttributes.increaseCounterForTopazSubjectResue();
            TopazSubject topazSubject = ( TopazSubject ) o;
            return topazSubject;
        }
        else
        {
            // On a miss the subject is created first and stored only if creation succeeded, so an
            // engine failure leaves the session without the attribute and the next call tries
            // again.
            TopazSubject ts = createTopazSubject( userId , subjectType );
            session.setAttribute( sessionAttributeName , ts );
            return ts;
        }
    }

    public void setFullPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId fullyQualifiedResourceId, Permissions permissions )
            throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // subjectWrapper must be a TopazSubject, since it is cast before the engine call. The
            // permissions go to the engine as given, without the view check or operation filtering
            // done in applyTasPermissions.
            manager.setFullPermissions( ( TopazSubject ) subjectWrapper, fullyQualifiedResourceId, permissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not set permissions due to NamingException", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not set permissions due to CreateException", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not set permissions due to RemoteException", e );
        }

    }

    public static void dropCache() throws TopazEngineException
    {
        // The local context map is emptied before the engine is reached, so even if the engine
        // call fails, the next lookup through syncAuthorizationContext reloads the map.
        authorizationContextMap = new HashMap(  );
        EngineManager manager = null;
        try
        {
            manager = EngineFactory.getEngineManager();
            manager.dropCache(  );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not drop cache due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not drop cache due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not drop cache due to remote exception", e );
        }
    }

    public void addResourceType( String resourceName, String parent ) throws TopazEngineException
    {
        // The type is registered as not the last node in its branch. Then both the local context
        // map and the engine cache are dropped so that later lookups see the new type.
        addResourceType( resourceName, parent, false );
        dropCache(  ); //TODO change this !!
    }

    public void addResourceType( String resourceName, String parent, boolean lastNodeInBranch ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // Unlike the two-argument form, this call leaves all caches as they are.
            manager.addResourceType( resourceName, parent, ctx, lastNodeInBranch );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add resource type due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add resource type due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add resource type due to remote exception", e );
        }
    }

    public void addDynamicResourceType( String resourceName, FullyQualifiedResourceId parent, Operation[] forInstances, Operation[] forTypes ) throws AuthorizationException, UnknownResourceException
        {
        this.addDynamicResourceType( resourceName, parent, forInstances, forTypes, false );
    }

    public void addDynamicResourceType( String resourceName, FullyQualifiedResourceId parent, Operation[] forInstances, Operation[] forTypes, boolean lastNodeInBranch ) throws AuthorizationException, UnknownResourceException
    {


        // The new type is attached under the parent resource's type name. This uses the
        // three-argument addResourceType, so no cache is dropped on this path.
        addResourceType( resourceName,
                parent.getResourceId(  ).getResourceType(  ), lastNodeInBranch );


        // Both arrays are registered the same way. Whether an operation applies to instances or to
        // types comes from its own applies-to value, not from which array holds it.
        for ( int i = 0; i < forInstances.length; i++ )
        {
            addOperation( forInstances[i] );
        }

        for ( int i = 0; i < forTypes.length; i++ )
        {
            addOperation( forTypes[i] );
        }

        // Existing subjects then get, for the new type, the operations they are already allowed on
        // the parent.
        SubjectWrapper[] subjects = getToopazSubjects(  );

        //now set rolls for any one that already exist

        for ( int i = 0; i < subjects.length; i++ )
        {
            TopazAuthorizationControl ctrl = null;

            try
            {
                // A control object per subject answers what that subject may do on the parent. The
                // finally block always releases it, also when a grant throws and ends the loop.
                ctrl = TopazAuthorizationControl.getInstance( ( TopazSubject ) subjects[i] );

                Operation[] operations = ctrl.getAllowedOperations( parent );

                // Example: a subject allowed two operations on the parent gets each one cloned to
                // the new resource name and granted on the parent path in its own call. That makes
                // two grant calls, each rerunning the view check and operation filter of
                // applyTasPermissions.
                for ( int j = 0; j < operations.length; j++ )
                {
                    Operation[] o =
                            {
                                operations[j].cloneTo( resourceName )
                            };
                    applyTasPermissions( subjects[i], parent, o, Permissions.GRANT );
                }
            }
            finally
            {
                if ( ctrl != null )
                {
                    ctrl.remove(  );
                }
            }
        }
    }

    public SubjectWrapper[] getToopazSubjects(  ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // Returns every subject the engine knows, whatever this instance's context, since no
            // context is passed.
            return manager.getTopazSubjects(  );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add operation due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add operation due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add operation due to remote exception", e );
        }
    }

    public void addOperation( String operationName, OperationApplies resourceAssosiation, String resourceName ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            // The given name is converted by TopazOperation.getOperationName before it is sent, so
            // callers pass the plain name and the engine gets the converted form.
            String operation = TopazOperation.getOperationName( operationName );
            manager.addOperation( operation, resourceAssosiation, resourceName, ctx );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add operation due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add operation due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add operation due to remote exception", e );
        }
    }

    public void editRole( String roleName, String[] operations, String[] resourceName ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // The role name, operations and resource names are passed to the engine unchanged,
            // together with this instance's context.
            manager.editRole( roleName, operations, resourceName, ctx );

        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not edit role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not esit role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not edit role due to remote exception", e );
        }

    }

    public void removeRoleOperations( String roleName ) throws TopazEngineException
    {
        EngineManager manager = null;
        try
        {
            manager = EngineFactory.getEngineManager();
            // Only the role name is sent, with no context, so the role's operations are removed
            // whatever context this instance has.
            manager.removeRoleOperations( roleName );

        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    public void addRole( String roleName, String[] operations, String[] resourceName ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            manager.addRole( roleName, operations, ctx, resourceName );

            // The check is exact and case-sensitive, so only a role named exactly SUPERUSER
            // triggers the extra grant below.
            if ( roleName.equals( "SUPERUSER" ) )
            {
                Role su = null;
                try
                {
                    su = SuperUser.getInstance();

                    // Right after the role is created, user id 1 gets the SuperUser role on the
                    // enterprise resource. The subject is built from the engine here, with no
                    // session cache.
                    TopazSubject one = TopazAuthorizationManagement.createTopazSubject( 1L );

                    applyPermissions( one, Enterprise.getEnterprise(), su, Permissions.GRANT );

                    _logger.info( "User 1 was assigned to be a SuperUser" );
                }
                catch ( AuthorizationException e )
                {
                    // Any AuthorizationException from the superuser grant is only logged, so
                    // addRole completes even when that assignment fails.
                    _logger.error( "Failed to get/set superuser", e );
                }
            }
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    public SubjectGroup applySubjectGroup( SubjectGroup subjectGroup ) throws TopazEngineException
    {
        EngineManager manager = null;
        try
        {
            manager = EngineFactory.getEngineManager();

            // Returns whatever the engine gives back for the group, so callers should use the
            // returned object rather than the argument.
            return manager.applySubjectGroup( subjectGroup, ctx );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    /**
     * update subject group.
     * @param topazSubjectGroup
     * @param newName
     * @param newDescription
     * @throws TopazEngineException
     */
    public void updateSubjectGroup(TopazSubjectGroup topazSubjectGroup, String newName, String newDescription ) throws TopazEngineException
    {
        EngineManager manager = null;
        try
        {
            manager = EngineFactory.getEngineManager(  );

            // The rename and new description go straight to the engine, with no context and no
            // local check that the new name is unused.
            manager.updateSubjectGroup( topazSubjectGroup, newName, newDescription );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not update group due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not update group due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not update group due to remote exception", e );
        }
    }

    public TopazAuthorizationManagement( AuthorizationContext ctx )
    {
        // Only stores the context; no engine call happens until a method needs one.
        this.ctx = ctx;
    }

    public void applyTasPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId fullyQualifiedResourceId,
                                     Operation[] operation, Permissions permissions )
            throws AuthorizationException
    {
        // A type or attribute id is lifted to its parent path, so these permissions always land on
        // an instance. For example, an attribute of resource X is applied to X itself.
        if ( fullyQualifiedResourceId.isTypeOrAttribute(  ) )
        {
            fullyQualifiedResourceId = fullyQualifiedResourceId.getParentPath(  );
        }

        FullyQualifiedResourceId[] tmp = {fullyQualifiedResourceId};

        EngineManager manager = null;

        try
        {
            // Resources of type SiteScopeGroup skip the parent view check. Every other resource
            // requires that the subject can view its parent, or InappropriateActionException is
            // thrown before the engine is reached.
            if( !fullyQualifiedResourceId.getResourceId(  ).getResourceType(  )
                        .equals( "SiteScopeGroup" ) &&
                    !canSubjectViewThisResourcesParents( subjectWrapper, fullyQualifiedResourceId ) )
            {
                throw new InappropriateActionException(
                        "User cannot view " + fullyQualifiedResourceId.getUniqueStringId(  ) );
            }

            manager = EngineFactory.getEngineManager();

            //make sure an operation can be applied to this resource type

            Operation[] operations = filterOperationArray( operation );
            // The operations first went through filterOperationArray, which drops nulls and may
            // register missing operations, so the engine gets only operations known for their
            // resource type. The single id is sent as a one-element array.
            manager.applyPermissions( ( TopazSubject ) subjectWrapper, tmp, operations, permissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    private void verifySameResourceTypesAndViewParentPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId[] fullyQualifiedResourceIds ) throws InappropriateActionException, AuthorizationException
    {
        // Expects a non-empty array with a non-null first element. That element's parent path and
        // resource type are the reference values every element is compared with.
        String parentUniqueId = fullyQualifiedResourceIds[0].getParentPath().getUniqueStringId();
        String firstInstanceResouceType = fullyQualifiedResourceIds[0].getResourceId().getResourceType();

        for( int i = 0; i < fullyQualifiedResourceIds.length; i ++ )
    {
            FullyQualifiedResourceId fullyQualifiedResourceId = fullyQualifiedResourceIds[i];
            // Each element must be non-null, an instance rather than a type or attribute, of the
            // first element's type, and under the same parent. The first failing element throws.
            if(fullyQualifiedResourceId == null)
            {
                throw new InappropriateActionException( "Cannot grant permissions on the given reources since some of them are nulls." );
            }

            if( !fullyQualifiedResourceId.isInstance() )
        {
                throw new InappropriateActionException( "Cannot grant permissions on the given reources since some of them are not resource instances. (e.g. " +
                        fullyQualifiedResourceId.getPath() + ")" );
            }

            // For example, two instances under the same parent with types A and B fail here, and
            // both ids and types are logged before the throw.
            if(!fullyQualifiedResourceId.getResourceId().getResourceType().equals( firstInstanceResouceType ))
            {
                String thisInstanceResouceType = fullyQualifiedResourceId.getResourceId().getResourceType();
                String firstInstanceUniquId = fullyQualifiedResourceIds[0].getUniqueStringId();
                String thisInstanceUniquId = fullyQualifiedResourceIds[i].getUniqueStringId();

                StringBuffer sbError = new StringBuffer();
                sbError.append( "Cannot grant permissions on multiple instances since they do not share the same resource type.\n" );
                sbError.append( "Different instances types are: " );
                sbError.append(firstInstanceUniquId + " (" + firstInstanceResouceType + " type) \n");
                sbError.append(thisInstanceUniquId + " (" + thisInstanceResouceType + " type) \n");

                _logger.error(sbError);

                throw new InappropriateActionException( "Cannot grant permissions on multiple instances since they do not share the same resource type: " + firstInstanceResouceType + " and " + thisInstanceResouceType );
            }

            String currParentUniqueId = fullyQualifiedResourceIds[i].getParentPath().getUniqueStringId();
            // Parents are compared by unique string id, so separately built ids of the same parent
            // still match.
            if(!currParentUniqueId.equals( parentUniqueId ))
            {
                throw new InappropriateActionException( "Cannot grant permissions on the given reources since not all resources share the same resource type." );
            }

        }

        try
        {
            // The view check runs once, on the first element. That is enough because every element
            // was just shown to share its parent. SiteScopeGroup is exempt here as well.
            if( !fullyQualifiedResourceIds[0].getResourceId(  ).getResourceType(  )
                        .equals( "SiteScopeGroup" ) &&
                    !canSubjectViewThisResourcesParents( subjectWrapper, fullyQualifiedResourceIds[0] ) )
                {
                throw new InappropriateActionException(
                        "User cannot view parent of " + fullyQualifiedResourceIds[0].getUniqueStringId(  ) );
                }
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
    }
    }

    public void applyTasPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId[] fullyQualifiedResourceIds,
                                     Operation[] operation, Permissions permissions ) throws AuthorizationException
    {
        // Null or empty input does nothing, so the verification never sees an empty array.
        if( fullyQualifiedResourceIds == null || fullyQualifiedResourceIds.length == 0  )
        {
            return;
    }

        verifySameResourceTypesAndViewParentPermissions( subjectWrapper, fullyQualifiedResourceIds );

        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            //make sure an operation can be applied to this resource type

            Operation[] operations = filterOperationArray( operation );
            // The whole batch goes to the engine in one call, with the same filtered operations
            // for every id.
            manager.applyPermissions( ( TopazSubject ) subjectWrapper, fullyQualifiedResourceIds, operations, permissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    private boolean canSubjectViewThisResourcesParents(
            SubjectWrapper subjectWrapper, FullyQualifiedResourceId fullyQualifiedResourceId ) throws InappropriateActionException, UnknownResourceException, RemoteException, TopazEngineException
    {
        TopazAuthorizationControl ctrl = null;

        try
        {
            // A root id has no parent to check and is always allowed. This returns before any
            // control object is created.
            if( fullyQualifiedResourceId.isRoot() )
            {
                return true;
            }
            ctrl = TopazAuthorizationControl.getInstance( ( TopazSubject ) subjectWrapper );
            // Visibility is asked for the parent path, not for the resource itself. The control is
            // released in the finally block whatever the answer.
            return ctrl.isSubjectAllowedToView( fullyQualifiedResourceId.getParentPath(  ) );
        }
        finally
        {
            if ( ctrl != null )
            {
                ctrl.remove(  );
            }
        }
    }


    private Operation[] filterOperationArray( Operation[] objects ) throws TopazEngineException
    {
        // The resource tree is read once from this context's metadata cache and used for the whole
        // array.
        ResourceTree resourceTree = getResourceTreeTypes(  );

        List list = new ArrayList(  );

        // Example: for [a, null, b], where a is registered for its type and b is not and cannot be
        // added, the result is [a]. If b can be added, it is registered as a side effect and the
        // result is [a, b]. Kept operations stay in input order.
        for ( int i = 0; i < objects.length; i++ )
        {
            if ( objects[i] != null )
            {
                if ( isOperationAllowed( objects[i], resourceTree ) )
                {
                    list.add( objects[i] );
                }
            }
        }

        return ( Operation[] ) list.toArray( new Operation[list.size(  )] );
    }

    /**
     * check if an operation can be applied to a resources type, if not try to add it
     * @param object
     * @param resourceTree
     * @return true if can be applied ,false otherwise
     */
    private boolean isOperationAllowed( Operation object, ResourceTree resourceTree )
    {
        // The item is looked up by the operation's resource type key, so that type is expected to
        // exist in this context's tree.
        ResourceItem item = resourceTree.getResourceItem( object.getResourceTypeKey(  ) );

        //check if this operation is available for this resource type
        if ( !item.getOperation( false ).contains( object ) )
        {
            //it is not, try adding it, and return true
            try
            {
                // A missing operation is registered on the spot and success counts as allowed. A
                // TopazEngineException is logged as a warning and only this operation is left out,
                // so the surrounding grant still goes ahead.
                addOperation( object );

                return true;
            }
            catch ( TopazEngineException e )
            {
                _logger.warn( "Could not add operation", e );

                return false;
            }
        }

        //operation exist, you can apply it to a resources type
        return true;
    }

    private void addOperation( Operation operation ) throws TopazEngineException
    {
        // Splits the operation into its system name, resource type key and applies-to value. It
        // then goes through the name conversion of the public addOperation.
        String name = operation.getAuthorizationSystemName(  );
        String resourceName = operation.getResourceTypeKey(  );
        OperationApplies applies = operation.getOperationAppliesTo(  );
        addOperation( name, applies, resourceName );
    }

    public void applyPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId[] fullyQualifiedResourceIds, Role role, Permissions permissions )
            throws AuthorizationException
    {
        // Same guard and verification as the operation batch, but roles are not filtered against
        // the resource tree.
        if( fullyQualifiedResourceIds == null || fullyQualifiedResourceIds.length == 0  )
        {
            return;
        }

        verifySameResourceTypesAndViewParentPermissions( subjectWrapper, fullyQualifiedResourceIds );

        // The single role is wrapped in an array so the engine's array-based call can be used.
        Role[] roles = {role};

        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            manager.applyPermissions( ( TopazSubject ) subjectWrapper, fullyQualifiedResourceIds, roles, permissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not apply permissions to role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not not apply permissions to role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not not apply permissions to role due to remote exception", e );
        }
    }

    public void applyPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId fullyQualifiedResourceId,
                                  Role role, Permissions permissions )
            throws AuthorizationException
    {
        // As in applyTasPermissions, types and attributes are lifted to their parent. This role
        // variant does no parent view check.
        if ( fullyQualifiedResourceId.isTypeOrAttribute(  ) )
        {
            fullyQualifiedResourceId = fullyQualifiedResourceId.getParentPath(  );
        }

        Role[] roles = {role};

        FullyQualifiedResourceId[] tmp = {fullyQualifiedResourceId};

        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            manager.applyPermissions( ( TopazSubject ) subjectWrapper, tmp, roles, permissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not apply permissions to role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not not apply permissions to role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not not apply permissions to role due to remote exception", e );
        }
    }

    public void applyPermissions( SubjectWrapper subjectWrapper, FullyQualifiedResourceId fullyQualifiedResourceId, Role[] roles, Permissions permissions )
            throws AuthorizationException
    {
        // Same lifting; the whole role array is applied to the one resource in a single engine
        // call.
        if ( fullyQualifiedResourceId.isTypeOrAttribute(  ) )
        {
            fullyQualifiedResourceId = fullyQualifiedResourceId.getParentPath(  );
        }

        FullyQualifiedResourceId[] tmp = {fullyQualifiedResourceId};

        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            manager.applyPermissions( ( TopazSubject ) subjectWrapper, tmp, roles, permissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    public void applyPermissions( SubjectWrapper[] subjectWrappers, FullyQualifiedResourceId fullyQualifiedResourceId, Operation[] operation,
                                  Permissions permissions )
            throws AuthorizationException
    {
        // Subjects are handled one by one through the single-subject operation path, including
        // operation expansion. A failure ends the loop, and the subjects before it keep their
        // changes.
        for ( int i = 0; i < subjectWrappers.length; i++ )
        {
            applyPermissions( subjectWrappers[i], fullyQualifiedResourceId, operation, permissions );
        }
    }

    public void applyPermissions( SubjectWrapper[] subjectWrappers, FullyQualifiedResourceId fullyQualifiedResourceId, Role role,
                                  Permissions permissions )
            throws AuthorizationException
    {
        for ( int i = 0; i < subjectWrappers.length; i++ )
        {
            // Same sequential loop for a single role. Each subject gets its own engine call and
            // there is no view check.
            applyPermissions( subjectWrappers[i], fullyQualifiedResourceId, role, permissions );
        }
    }

    public void applyPermissions( SubjectWrapper[] subjectWrappers, FullyQualifiedResourceId fullyQualifiedResourceId, Role[] roles,
                                  Permissions permissions )
            throws AuthorizationException
    {
        for ( int i = 0; i < subjectWrappers.length; i++ )
        {
            // Same per-subject loop for a role array. A failure leaves the earlier subjects
            // already changed.
            applyPermissions( subjectWrappers[i], fullyQualifiedResourceId, roles, permissions );
        }
    }

    public Operation[] getSupportedTypeOperations( String resourceType ) throws AuthorizationException
    {
        throw new UnsupportedOperationException( "This method is not supported yet" );
    }

    public String[] getResourceTypes(  )
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // Any exception, checked or unchecked, is caught and an empty array is returned.
            // Callers therefore see a failure the same way as a context with no types.
            return manager.getResourceTypes( ctx );
        }
        catch ( Exception e )
        {
            return new String[0];
        }
    }

    public Operation[] getSupportedInstanceOperations( String resourceType ) throws AuthorizationException
    {
        throw new UnsupportedOperationException( "This method is not supported yet" );
    }

    public String[] getSubjectGroups( SubjectWrapper subject ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // Names of the groups that hold the given subject. The subject is passed without a
            // cast and without a context.
            return manager.getSubjectGroups( subject );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not get group due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not get group due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not get group due to remote exception", e );
        }
    }

    public SubjectGroup[] getSubjectGroups(  ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // All groups of this context. getTopazSubjectGroup and isTopazSubjectGroupExist search
            // this array.
            return manager.getSubjectGroups( ctx );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not get group due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not get group due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not get group due to remote exception", e );
        }
    }

    public Role[] getRoles(  ) throws AuthorizationException
    {
        // The roles are cached statically for the last context asked and reloaded when the context
        // or the metadata version changes; -1 as the initial version forces the first load.
        int currentMetaDataVersion = MetaDataCache.getMetaDataVersion(  );
        String ctxName = ctx.getAuthorizationContextName(  );
        // A hit needs cached roles, an unchanged metadata version, and a non-null context name
        // equal to the cached one; a null context name always reloads. Example: calls for contexts
        // A, B, A with no version change make three engine calls, because the one slot is
        // overwritten each time.
        if(null != availableRoles && _cachedMetaDataVersion == currentMetaDataVersion
                && ctxName != null && ctxName.equals( _cachedRolesContextName ) )
        {
            return availableRoles;
        }

        try
        {
            EngineManager manager = null;

            manager = EngineFactory.getEngineManager();

            Role[] roles = manager.getRoles( ctx );

            // A null answer is passed on without touching the cache. The previous roles and
            // version stay, and the next call asks the engine again.
            if ( null == roles )
            {
                return null;
            }

            // The roles, version and context name are stored together, so the next hit test
            // compares against the same load.
            availableRoles = roles;
            _cachedMetaDataVersion = currentMetaDataVersion;
            _cachedRolesContextName = ctxName;

            return availableRoles;
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }


    public Role getRole( String name ) throws AuthorizationException
    {
        Role[] roles = getRoles(  );

        // Names match case-insensitively and the first match in getRoles order wins. This relies
        // on getRoles returning a non-null array.
        for ( int i = 0; i < roles.length; i++ )
        {
            if ( roles[i].getAuthorizationSystemName(  ).equalsIgnoreCase( name ) )
            {
                return roles[i];
            }
        }

        // On a miss, every available role name is logged in quotes, and null is returned instead
        // of throwing, so callers must check the result.
        StringBuffer sb = new StringBuffer( ).append( "Cannot obtain role object for role: \"" ).append( name ).append( "\". Available roles are: " );

        for ( int i = 0; i < roles.length; i++ )
        {
            sb.append( "\"" ).append( roles[i].getAuthorizationSystemName(  ) ).append( "\" ; " );
        }

        _logger.error( sb.toString(  ) );

        return null;
    }

    public void removeSubject( SubjectWrapper subjectWrapper ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            // subjectWrapper must be a TopazSubject, since it is cast before the engine call.
            manager.removeSubject( ( TopazSubject ) subjectWrapper );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not remove subject due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not remove subject due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not remove subject due to remote exception", e );
        }

    }

    public void removeSubjectFromGroups( SubjectWrapper subjectWrapper, String namespace ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            // The subject is removed only from groups in the given namespace. The same
            // TopazSubject cast applies.
            manager.removeSubjectFromGroups( ( TopazSubject ) subjectWrapper, namespace );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not remove subject from group due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not remove subject from group due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not remove subject from group due to remote exception", e );
        }

    }

    public void removeSubjectGroup( SubjectGroup subjectGroup ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            //remove the group's permissions before the group itself
            manager.removeSubjectGroupPermissions( subjectGroup );
            manager.removeSubjectGroup( subjectGroup );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add role due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add role due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add role due to remote exception", e );
        }
    }

    public void removeResourceInstance( FullyQualifiedResourceId fullyQualifiedResourceId ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager(  );
            // Every index the engine lists is removed as given, in one call. Unlike in
            // _removeResourceInstanceChildrenPermissions, no entry for the resource itself is
            // masked here.
            long [] ids = manager.getAllChildrenInstancesOf( fullyQualifiedResourceId );
            manager.removeResourceInstances( ids );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not remove resource due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not remove resource due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not remove resource due to remote exception", e );
        }
    }

    public void removeResourceInstanceChildrenPermissions( FullyQualifiedResourceId fullyQualifiedResourceId,
                                                                     TopazSubject subject ) throws TopazEngineException
    {
        // Removes the subject's role and operation permissions on the children but keeps those on
        // the resource itself, since withRoot is false.
        _removeResourceInstanceChildrenPermissions( fullyQualifiedResourceId, subject, false, true );
    }

    public void removeResourceInstanceChildrenPermissions( FullyQualifiedResourceId fullyQualifiedResourceId,
                                                                     TopazSubject subject, boolean withRoot ) throws TopazEngineException
    {
        // The caller chooses whether the resource's own permissions go too. Role permissions are
        // always included.
        _removeResourceInstanceChildrenPermissions( fullyQualifiedResourceId, subject, withRoot, true );
    }

    public void removeResourceInstanceChildrenOperationPermissions(
            FullyQualifiedResourceId fullyQualifiedResourceId, TopazSubject subject,
            boolean withRoot )
            throws TopazEngineException
    {
        // Same walk, but with withRolePermissions false, so only operation permissions are
        // removed.
        _removeResourceInstanceChildrenPermissions( fullyQualifiedResourceId, subject, withRoot, false );
    }

    private void _removeResourceInstanceChildrenPermissions( FullyQualifiedResourceId fullyQualifiedResourceId,
                                                             TopazSubject subject, boolean withRoot, boolean withRolePermissions ) throws TopazEngineException
    {
        try
        {
            EngineManager manager = EngineFactory.getEngineManager(  );
            long[] ids = manager.getAllChildrenInstancesOf( fullyQualifiedResourceId );
            // The resource's own index is fetched so it can be masked in the child list.
            long id = manager.getResourceInstanceIndex( fullyQualifiedResourceId );

            // When withRoot is false, the loop replaces each occurrence of the resource's own
            // index with -1 in the array the engine returned; when it is true, the loop does not
            // run. Example: ids [7, 12, 15] with own index 7 and withRoot false become [-1, 12,
            // 15].
            for ( int i = 0; i < ids.length && !withRoot; i++ )
            {
                if(ids[i] == id)
                      {
                    ids[i] = -1;
                      }
            }
            // The array keeps its length, with -1 in place of any masked entry. The subject and
            // the role flag are passed on unchanged.
            manager.removeResourceInstancesPermissions( ids, subject, withRolePermissions );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not remove resource due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not remove resource due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not remove resource due to remote exception", e );
        }
    }


    /**
     * removing a resource type means removing all resources that belongs to this resource type,
     * and all its children resource types.
     * @param resourceName
     * @throws AuthorizationException
     */
    public void removeResourceType( String resourceName ) throws AuthorizationException
    {
        /**
         * get all child resource tree
         */

        ResourceTree resourceTree = getResourceTreeTypes(  );

        // Children are removed before their parent, depth first. A type A with children B and C,
        // where B has child D, is removed in the order D, B, C, A. The name must exist in the
        // tree, since its item is read without a check.
        if ( !resourceTree.getResourceItem( resourceName ).isLeaf(  ) )
        {
            ResourceItem[] items = resourceTree.getResourceItem( resourceName ).getChildren(  );

            for ( int i = 0; i < items.length; i++ )
            {
                removeResourceType( items[i].getName(  ) );
            }
        }

        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();
            // Each level makes its own engine call, so a failure partway through leaves the
            // descendants already removed gone.
            manager.removeResourceType( resourceName );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not remove resource due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not remove resource due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not remove resource due to remote exception", e );
        }
    }

    public void addAuthorizationContext( String ctxPath ) throws TopazEngineException
    {
        try
        {
            // The class named by ctxPath is instantiated to learn its context name. If the engine
            // already knows that name, the call returns without changes. Reflection failures are
            // wrapped in TopazEngineException.
            if ( authorizationContextExist( ctxPath ) )
            {
                return;
            }
        }
        catch ( ClassNotFoundException e )
        {
            throw new TopazEngineException( "Could not add authorization context due to ClassNotFoundException", e );
        }
        catch ( IllegalAccessException e )
        {
            throw new TopazEngineException( "Could not add authorization context due to IllegalAccessException", e );
        }
        catch ( InstantiationException e )
        {
            throw new TopazEngineException( "Could not add authorization context due to IllegalAccessException", e );
        }

        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // The engine returns the name under which it stored the context, and that name keys
            // the local map entry.
            String name = manager.addAuthorizationContext( ctxPath );
            authorizationContextMap.put( name, ctxPath );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not add authorization context due to naming exception", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not add authorization context due to create exception", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not add authorization context due to remote exception", e );
        }
    }

    private boolean authorizationContextExist( String ctxPath ) throws ClassNotFoundException, IllegalAccessException, InstantiationException, TopazEngineException
    {
        // ctxPath must name a class on the classpath, implementing AuthorizationContext, with an
        // accessible no-argument constructor. The local ctx hides the field of the same name.
        AuthorizationContext ctx = ( AuthorizationContext ) Class.forName( ctxPath ).newInstance(  );
        String ctxName = ctx.getAuthorizationContextName(  );

        // getAuthorizationContext reloads the map from the engine first, so the answer reflects
        // the engine's state, not only local puts.
        return getAuthorizationContext( ctxName ) != null;
    }

    public TopazSubjectGroup getTopazSubjectGroup( String name, String namespace ) throws TopazEngineException
    {
        SubjectGroup[] topazSubjectGroups = getSubjectGroups(  );

        for ( int i = 0; i < topazSubjectGroups.length; i++ )
        {
            TopazSubjectGroup s = ( TopazSubjectGroup ) topazSubjectGroups[i];
            // The name compares case-insensitively but the namespace exactly. Every group is cast
            // to TopazSubjectGroup, and null is returned when nothing matches.
            if ( s.getName(  ).equalsIgnoreCase( name ) && s.getNamespace(  ).equals( namespace ) )
            {
                return s;
            }
        }

        return null;
    }

    static String getAuthorizationContext( String name ) throws TopazEngineException
    {
        // Each lookup first replaces the map with the engine's copy, costing one engine round trip
        // per call.
        syncAuthorizationContext(  );

        return ( String ) authorizationContextMap.get( name );
    }

    public static HashMap getAuthorizationContexts(  ) throws TopazEngineException
    {
        syncAuthorizationContext(  );

        // Returns the map currently in the field. A later sync puts another map in the field, and
        // the caller's reference stays on the old one.
        return authorizationContextMap;
    }

    private static void syncAuthorizationContext(  ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // The whole map is replaced, not merged, so entries put only locally are lost unless
            // the engine also has them.
            authorizationContextMap = manager.getAuthorizationContextMap(  );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not read authroization context due to naming problem", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not read authroization context due to creating problem", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not read authroization context due to remote problem", e );
        }
    }

    public ResourceTree getResourceTreeTypes(  ) throws TopazEngineException
    {
        // Served from MetaDataCache by context name with no engine call; setOwner asks the engine
        // for its tree instead.
        ResourceTree tree = MetaDataCache.getResourceTreeTypes( ctx.getAuthorizationContextName(  ) );
        return tree;
    }

    public void setOwner( TopazSubject topazSubject, FullyQualifiedResourceId id)  throws AuthorizationException
    {
        EngineManager mng = null;
        Operation[] operations = null;

        try
        {
            mng = EngineFactory.getEngineManager();

            // Reads the tree from the engine for this context. It then takes every operation of
            // the id's resource type item, using getOperation(true).
            ResourceTree resTree = mng.getResourceTreeTypes(ctx);
            String resourceType = id.getResourceId().getResourceType();
            
            ResourceItem resItem = resTree.getResourceItem(resourceType);
            List allOperationList = resItem.getOperation(true);

            //remove operations that should not be applied
            List relevantOperationList = new ArrayList();
            Iterator iter = allOperationList.iterator();
            while(iter.hasNext())
            {
                Operation oOper = (Operation)iter.next();
                // When the id is not a type, operations that apply TO_TYPE on this very type are
                // dropped; the rest are kept, including TO_TYPE operations keyed to other types.
                // Example: for an instance of type T with operations p (instance, T), q (type, T)
                // and r (type, a child of T), the grant covers p and r.
                if(!id.isType() && oOper.getOperationAppliesTo().equals(OperationApplies.TO_TYPE) && oOper.getResourceTypeKey().equals(resourceType)) {
                    // should not be relevant
                }
                else
                {
                    relevantOperationList.add(oOper);
                }
            }

            operations = (Operation[]) relevantOperationList.toArray( new Operation[relevantOperationList.size()] );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not read authroization context due to naming problem", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not read authroization context due to creating problem", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not read authroization context due to remoting problem", e );
        }

        // The grant runs outside the try, so its exceptions propagate unchanged. It goes through
        // the expanding applyPermissions with GRANT.
        applyPermissions(topazSubject, id, operations, Permissions.GRANT);
    }

    public boolean isTopazSubjectGroupExist( TopazSubjectGroup subjectGroup ) throws TopazEngineException
    {
        TopazSubjectGroup topazSubjectGroup = getTopazSubjectGroup( subjectGroup.getName(  ), subjectGroup.getNamespace(  ) );
        // Uses the same matching as getTopazSubjectGroup: the name case-insensitively, the
        // namespace exactly.
        return topazSubjectGroup != null;
    }

    public static boolean isAuthorizationContextExist( AuthorizationContext ctx ) throws TopazEngineException
    {
        String name = ctx.getAuthorizationContextName(  );
        // The name is read before syncing, and the check uses the engine's current map.
        syncAuthorizationContext(  );
        return authorizationContextMap.containsKey( name );
    }

    public void applyPermissions( SubjectWrapper subject, FullyQualifiedResourceId instance, Operation[] opers, Permissions permissions )
            throws AuthorizationException {

        // The instance's own type limits which resource types the operations are cloned onto.
        applyPermissions ( subject, instance, opers, permissions, instance.getResourceId().getResourceType() );
    }


    public void applyPermissions( SubjectWrapper subject, FullyQualifiedResourceId instance, Operation[] opers,
                                 Permissions permissions, String resourceTypeAsConstraint ) throws AuthorizationException {
        if(instance.isAttribute()){
            // A DENY on an attribute is first applied to the attribute's parent with the
            // operations as given. Processing then continues below as it does for any id.
            if(permissions.equals(Permissions.DENY)){
                FullyQualifiedResourceId parent = instance.getParentPath();
                applyTasPermissions(subject, parent, opers, permissions);
            }
        }
        ResourceTree resourceTree = getResourceTreeTypes();
        // Every descendant type of the constraint type is collected so that operations can be
        // cloned onto them. The constraint type must exist in the tree.
        ResourceItem[] resourceItems = resourceTree.getResourceItem( resourceTypeAsConstraint ).getAllChildren();
        Operation[] oper = null;
        // handle operation conversions if under "GRANT" permission
        if(permissions == Permissions.GRANT) {
            // For GRANT, operations are first expanded with their included operations by
            // getChildOperations, then cloned over the descendant types. DENY clones only the
            // operations given.
            Operation[] childOpers = getChildOperations( subject, instance, opers );
            oper = TopazOperation.cloneOperations( opers, childOpers, resourceItems );
        } else {
        	// do not handle operation conversions in "DENY" permission
            oper = TopazOperation.cloneOperations( opers, resourceItems );
        }
        // An instance id gets all operations in one applyTasPermissions call. A type or attribute
        // id gets one call per non-null operation on its parent path, and each call repeats the
        // view check and filter.
        if(!instance.isTypeOrAttribute()) {
            applyTasPermissions( subject, instance, oper, permissions );
        } else { // attribute or type
            for( int i = 0; i < oper.length; i++) {
                Operation o = oper[i];
                if(o != null) {
                    FullyQualifiedResourceId parent = instance.getParentPath();
                    applyTasPermissions( subject, parent, o.getAsArray(), permissions );
                }
            }
        }
    }

    public Role[] getApplicableTopazRoles( FullyQualifiedResourceId node ) throws AuthorizationException
    {
        Role[] roles = getRoles();
        ArrayList list = new ArrayList();
        for ( int i = 0; i < roles.length; i++ )
        {
            // Each role is wrapped in TopazRole, which decides whether it applies to the node in
            // this context. The result keeps getRoles order and may be empty.
            TopazRole topazRole = new TopazRole(roles[i]);
            if(topazRole.isApplicable(node, ctx))
            {
                list.add(roles[i]);
            }
        }
        return (Role[]) list.toArray(new Role[list.size()]);
    }


    /**
    * @see AuthorizationManagement#clonePermissions(com.melsaro.security.authorization.vo.FullyQualifiedResourceId,Map,
    *                                               com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
    */
    public void clonePermissions(
            FullyQualifiedResourceId srcResource, Map operationsMap, FullyQualifiedResourceId dstResource )
            throws AuthorizationException
    {
        // Mapping without a role; cloneMappedPermissions enforces a non-null map and leaf types.
        cloneMappedPermissions( srcResource, operationsMap, null, dstResource );
    }

    /**
    * @see AuthorizationManagement#clonePermissions(com.melsaro.security.authorization.vo.FullyQualifiedResourceId, java.util.Map,
    *                                               com.melsaro.security.authorization.vo.Role,
    *                                               com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
    */
    public void clonePermissions(
            FullyQualifiedResourceId srcResource, Map operationsMap, Role role, FullyQualifiedResourceId dstResource )
            throws AuthorizationException
    {
        if (role == null)
        {
            // A null role is rejected here. The no-role overload reaches the same clone by passing
            // null itself.
            throw new InappropriateActionException("No role was specified to clonePermissions()");
        }

        String roleResourceType = role.getResourceType();
        FullyQualifiedResourceId resourceId = dstResource;

        // Walks up from the destination until it finds a resource of the role's type; the loop
        // ends when getParentPath yields null. Example: role type F and destination path E/F/D: D
        // fails, F matches and the clone goes on. Only the existence of such an ancestor is
        // checked; the original destination is what gets cloned.
        while ((resourceId != null) &&
                !(resourceId.getResourceId().getResourceType().equals(roleResourceType)))
        {
            resourceId = resourceId.getParentPath();
        }

        if (resourceId == null)
        {
            throw new InappropriateActionException("The role '" + role.getAuthorizationSystemName() +
                    "' does not apply to the resource '" + dstResource.getResourceId().getResourceType() +
                    "' or one of its ancestors");
        }

        cloneMappedPermissions( srcResource, operationsMap, role, dstResource );
    }

    /**
    * @see AuthorizationManagement#clonePermissions(com.melsaro.security.authorization.vo.FullyQualifiedResourceId,
    *                                               com.melsaro.security.authorization.vo.FullyQualifiedResourceId)
    */
    public void clonePermissions(
            FullyQualifiedResourceId srcResource, FullyQualifiedResourceId dstResource )
            throws AuthorizationException
    {
        // The same resource on both sides is rejected and the two types must be equal. Null is
        // passed for both the map and the role.
        if ( srcResource.equals( dstResource ) )
        {
            throw new InappropriateActionException( "Cannot clone permissions on the same resource" );
        }

        String srcResourceType = srcResource.getResourceId().getResourceType();
        String dstResourceType = dstResource.getResourceId().getResourceType();

        if ( !srcResourceType.equals( dstResourceType ) )
        {
            throw new InappropriateActionException( "Both resources for permissions cloning must be of the " +
                    "same type. Here, source type = " + srcResourceType + ", destination type = " + dstResourceType );
        }

        cloneGeneralPermissions( srcResource, null, null, dstResource );
    }

    /**
     * Clone permissions according to list of operations mapping (can be with or without role)
     * @param srcResource
     * @param operationsMap
     * @param role
     * @param dstResource
     * @throws AuthorizationException
     */
    private void cloneMappedPermissions(
            FullyQualifiedResourceId srcResource, Map operationsMap, Role role, FullyQualifiedResourceId dstResource )
            throws AuthorizationException
    {
        // A map is required. Both resource types must then be leaves in MetaDataCache's tree.
        if (operationsMap == null)
        {
            throw new InappropriateActionException( "Operations mapping was not specified" );
        }

        String srcResourceType = srcResource.getResourceId().getResourceType();
        String dstResourceType = dstResource.getResourceId().getResourceType();

        ResourceItem srcItem = MetaDataCache.getResourceItem( srcResourceType );
        ResourceItem dstItem = MetaDataCache.getResourceItem( dstResourceType );

        if ( srcItem.isLeaf() && dstItem.isLeaf() )
        {
            // The map's values are arrays of destination operations, and together they must not
            // name any destination operation twice; set membership uses Operation equality.
            // Example: {a to [x], b to [x]} is rejected, while {a to [x], b to [y]} goes on. Keys
            // are not checked here.
            Set dstOperationsSet = new HashSet();
            Collection valuesSet = operationsMap.values();
            Iterator iter = valuesSet.iterator();
            while (iter.hasNext())
            {
                Operation[] dstOperations = (Operation[]) iter.next();
                for (int i = 0; i < dstOperations.length; i++)
                {
                    Operation op = dstOperations[i];
                    if (dstOperationsSet.contains(op))
                    {
                        throw new InappropriateActionException("It is illegal to map two source resource operations " +
                                "to the same destination resource operation");
                    }
                    dstOperationsSet.add(op);
                }
            }
            cloneGeneralPermissions( srcResource, operationsMap, role, dstResource );
        }
        else
        {
            throw new InappropriateActionException( "Permissions cannot be cloned since " +
                    srcResourceType + " and " + dstResourceType + " are not both leaves " +
                            "in the resources tree" );
        }
    }

    private void cloneGeneralPermissions(
            FullyQualifiedResourceId srcResource, Map operationsMap, Role role,
            FullyQualifiedResourceId dstResource )
            throws AuthorizationException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // The map and role may be null here and are passed on unchanged.
            manager.clonePermissions( srcResource, operationsMap, role, dstResource );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Could not clone permissions due to NamingException", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Could not clone permissions due to CreateException", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Could not clone permissions due to RemoteException", e );
        }
    }

    /**
     * Visible to the package together with availableRoles; getRoles is the only method that writes
     * it.
     */
    static int _cachedMetaDataVersion = -1;
    private static String _cachedRolesContextName = null;

    public static TopazVersion getTopazVersion( long userId ) throws TopazEngineException
    {
        EngineManager manager = null;

        try
        {
            manager = EngineFactory.getEngineManager();

            // The version is looked up by entity id alone, with no subject or session involved.
            return manager.getTopazSubjectVersionByEntityId( userId );
        }
        catch ( NamingException e )
        {
            throw new TopazEngineException( "Failed to get TopazVersion due to server error", e );
        }
        catch ( CreateException e )
        {
            throw new TopazEngineException( "Failed to get TopazVersion due to server error", e );
        }
        catch ( RemoteException e )
        {
            throw new TopazEngineException( "Failed to get TopazVersion due to server error", e );
        }
    }

    private Operation[] getChildOperations( SubjectWrapper subject, FullyQualifiedResourceId instance, Operation[] opers )
    {
        TopazAuthorizationControl ctrl = null;
        Operation[] fixedOperations = null;
        Set operationsSet = new HashSet();
        try
        {
            // A control object for the subject lists the operations at the instance. It is
            // released in the finally block.
            ctrl = TopazAuthorizationControl.getInstance( ( TopazSubject ) subject );
            Operation[] allOperations = ctrl.getAllOperations( instance );
            Set allOperationsSet = new HashSet();
            for (int i = 0; i < allOperations.length; i++)
            {
                Operation op = allOperations[i];
                // Known operations are converted to TopazOperation so that included operations can
                // be matched against them by set membership.
                allOperationsSet.add(TopazOperation.convertOperation(op));
            }

            for (int i = 0; i < opers.length; i++)
            {
                Operation op = opers[i];
                TopazOperation top = TopazOperation.convertOperation(op);
                operationsSet.add(top);
                // Each requested operation is always kept; its included operations are only
                // candidates.
                TopazOperation[] includedOperations = top.getIncludedOperations();
                if (includedOperations != null)
                {
                    for (int j = 0; j < includedOperations.length; j++)
                    {
                        TopazOperation incTop = includedOperations[j];

                        // An included operation is added when it is not among the known
                        // operations. If it is known, it is added only when the id is an instance
                        // and the matching known operation, found by system name, applies TO_TYPE;
                        // a known one with no name match is logged and skipped. Example: p
                        // includes q and r, the known operations hold q applying to instances but
                        // not r, and the id is an instance: q is skipped and r added, giving {p,
                        // r}.
                        boolean bAddOp = !allOperationsSet.contains(incTop);
                        if(!bAddOp)
        {
                            Operation incOp = null;
                            for (int k = 0; k < allOperations.length; k++)
            {
                                incOp = allOperations[k];
                                if(incOp.getAuthorizationSystemName().equals(incTop.getName()))
                {
                                    break;
                                }
                                incOp = null;
                }
                            if(incOp == null)
        {
                                _logger.error("No operation was found for " + incTop.getName());
                            } else
                            {
                                bAddOp = instance.isInstance() && incOp.getOperationAppliesTo() == OperationApplies.TO_TYPE;
                            }
                        }
                        if(bAddOp)
            {
                            operationsSet.add(incTop);
                        }
                }
                }
            }
        }
        catch ( TopazEngineException e )
        {
            // On a conversion or unknown-resource failure, the input operations are returned
            // unchanged, without expansion.
            _logger.warn("An attempt to convert an operation to a TopazOperation object failed. Conversions ignored.");
            fixedOperations = opers;
        }
        catch ( UnknownResourceException e )
        {
            _logger.warn("Unknown resource specified: " + instance.getUniqueStringId());
            fixedOperations = opers;
	    }
        finally
        {
            if ( ctrl != null )
            {
                ctrl.remove(  );
            }
        }
        // Every built operation takes the resource type key and applies-to value of opers[0],
        // whatever its origin. Order follows the HashSet and duplicates collapse. Empty opers give
        // an empty array, since the set stays empty and opers[0] is never read.
        if (fixedOperations == null) {
            fixedOperations = new Operation[operationsSet.size()];
            int index = 0;
            for (Iterator iter = operationsSet.iterator(); iter.hasNext();)
            {
                TopazOperation top = (TopazOperation) iter.next();
                fixedOperations[index++] = new Operation(opers[0].getResourceTypeKey(), top.getName(), opers[0].getOperationAppliesTo());
            }
        }
        return fixedOperations;
}
}
