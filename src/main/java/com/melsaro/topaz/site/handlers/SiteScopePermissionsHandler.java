package com.melsaro.topaz.site.handlers;

import com.melsaro.infra.utils.lang.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.site.exceptions.TopazSiteException;
import com.melsaro.topaz.site.proxies.ManagementProxy;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.AIMsNodeAbstract;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupNode;
import com.melsaro.topaz.tmc.bizobjects.aims.groups.GroupPermissionPair;
import com.melsaro.topaz.util.XMLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  Handles the GroupPermissionsTree.jsp and GroupPermissions.jsp pages of the
 *  site scope permissions per group.<br>
 */
public class SiteScopePermissionsHandler implements RequestHandler
{

	// consts
	public static final String CMD_LOAD_TREE = "loadTree";
	public static final String CMD_SAVE = "saveChanges";
	public static final String CMD_USER_CHANGE = "userChanged";
	public static final String CMD_SAVE_MULTIUSER = "saveMultiUser";
	public static final String ACTION_PARAM = "cmd";
	public static final String USER_ID_PARAM = "chosenUser";
	public static final String PROFILE_ID_PARAM = "chosenProfile";
	public static final String TREE_CBOX_PARAM = "cbox";
	public static final String ALL_PERMITED_PARAM = "allPermited";
	
	//members
	private static final String SITE_SCOPE_PERMITTED_GROUP_SET = "site_scope_permitted_group_set";
	private static final String TREE_JSP_URL = "/sitescope/GroupPermissionsTree.jsp";
	private static final String ADMIN_JSP_URL = "/sitescope/GroupPermissions.jsp";
	private static final int EMPTY_PROFILE_ID = -1;

	/**
	 * The logger is created per handler instance, named after the runtime class.
	 */
	Log CAT = LogFactory.getEasyLog( this.getClass() );

	/**
	* Interface method. not used here.
	*/
	public void init(Element httpRequestSection) throws TopazSiteException
	{
		
	}
	
	/**
	* Interface method, handles the http request.
	* @param request the http request.
	* @return the page to forward to.
	*/
	public HandlerResponse handleHttpRequest(HttpServletRequest request) throws TopazSiteException
	{

		ManagementProxy mp = new ManagementProxy(request);

		String forwardUrl = TREE_JSP_URL;

		// get the action to perform
		String action = request.getParameter(ACTION_PARAM);

		// get the userId to work with.
		String selectedUserId = request.getParameter(USER_ID_PARAM);
		if (selectedUserId == null || selectedUserId.equals("") )
		{
			//no userId given.
			throw new TopazSiteException("not valid user:" + selectedUserId);
		}
		// A non-numeric user id throws NumberFormatException here, not TopazSiteException.
		int iSelectedUser = Integer.parseInt(selectedUserId);

		// profile ID, -1 if no profiles found.
		String selectedProf = request.getParameter(PROFILE_ID_PARAM);

		// A missing or empty profile parameter leaves -1, which buildTree treats as "no profile"
		// and answers with an empty tree root.
		int iProfId = EMPTY_PROFILE_ID;
		if (selectedProf != null && !selectedProf.equals("") )
			iProfId =  Integer.parseInt(selectedProf);


		// An action matching none of the four commands still forwards to the tree page, but with
		// no "treeDoc" attribute set.
		if (CMD_LOAD_TREE.equals(action)) //second call - load the full tree to display.
		{
			
			//first check if the use has full permissions to the site scope.
			if (iProfId != EMPTY_PROFILE_ID)
			{
				// The full-permission flag is looked up only for a real profile, and the attribute
				// is set only when it is true.
				boolean hasFull = mp.hasSiteScopeGroupFullPermissions(iSelectedUser, iProfId);
				if (hasFull)
				{
					request.setAttribute(ALL_PERMITED_PARAM, Boolean.TRUE);
				}
			}
			
			//first run , get the tree with all the info.
			Document treeDoc = buildTree(request, mp, iSelectedUser, iProfId, false);
			request.setAttribute("treeDoc", treeDoc);
			
		}
		else if (CMD_SAVE.equals(action)) //save permissions
		{
			//check if need to save full permission
			if (request.getParameter(ALL_PERMITED_PARAM) != null) //full permission
			{
				// A full-permission save replaces the per-group save, so checkbox values are
				// ignored on this path.
				setFullPermission(mp, iSelectedUser, iProfId);
			}
			else
			{
				//save normal settings.
				saveNewPermissions(request, mp, iSelectedUser, iProfId);
			}
			
			//go to forward page.
			forwardUrl = "/ResultParams.jsp?success=true";
		}
		else if (CMD_USER_CHANGE.equals(action)) //user changed, should forward to the first page with first call.
		{
			//go to forward page.
			forwardUrl = ADMIN_JSP_URL;
			
		}
		else if (CMD_SAVE_MULTIUSER.equals(action)) //multiuser save request
		{
			//need to get the selected users.
			String users = request.getParameter("multiUsers");
			// The selected users arrive as one comma-separated parameter of numeric ids.
			String[] userArray = StringUtils.split(users, ",");
			
			//check if need to save full permission
			if (request.getParameter(ALL_PERMITED_PARAM) != null) //full permission
			{
				// All users get full permission through one proxy call, with the ids passed as the
				// raw strings.
				setFullPermission(mp, userArray, iProfId);
			}
			else
			{
				
				// Each user's own permitted set is loaded and stored before their save, because
				// saveNewPermissions diffs against the stored set. The session slot is overwritten
				// per user, so the load must come right before each save.
				for (int i=0; i<userArray.length; i++)
				{
					//get the user id
					int userId = Integer.parseInt(userArray[i]);

					//before saving new permissions, create the permitted set from the db.
					createAndKeepPermittedSet(request, mp, userId, iProfId);
	
					//now compare it to the selected nodes from the page, and save it to the DB.
					saveNewPermissions(request, mp, userId, iProfId);
				}
			}
			
			//go to forward page.
			forwardUrl = "/ResultParams.jsp?success=true";
			
		}


		HandlerResponse handlerResponse = new HandlerResponse(forwardUrl);
		return handlerResponse;
	}
	
	/**
	* build the tree xml document.
	* @param request the http request.
	* @param manag ManagementProxy.
	* @param userId the id of the user for checking permissions.
	* @param profileId the profile id.
	* @param checkPermission whether to load the groups with a permission check.
	* @return the xml document representing the permissions tree (with checks).
	*/
	public Document buildTree(HttpServletRequest request, ManagementProxy manag, int userId, int profileId, boolean checkPermission)
		throws TopazSiteException
	{
		//create the doc
		Document doc = XMLUtil.newXMLDocument();
		
		//root
		Element root = doc.createElement("tree");
		doc.appendChild(root);
		// The root carries the profile id, which is -1 when no profile was chosen.
		root.setAttribute("id", String.valueOf(profileId) );
		
		// With no profile, no group lookup is made and the root stays empty.
		if (profileId != EMPTY_PROFILE_ID)
		{
			//create the permitted set for selection
			HashSet permittedSet = createAndKeepPermittedSet(request, manag, userId, profileId);
	
			//get the top level nodes with all their sub-groups, no need for measurements.
			GroupNode[] groupTrees = ManagementProxy.getSiteScopeTopLevelGroups(profileId, ManagementProxy.SM_NO_MEASUREMENTS, Integer.MAX_VALUE, userId, checkPermission);
			
	
			// These trees come from an unlimited-depth lookup (Integer.MAX_VALUE levels), unlike
			// the one-level lookup used for the permitted set.
			for (int i=0; i<groupTrees.length; i++)
			{
				// Each top-level tree starts with parentChecked false, so selection is decided
				// afresh under every root.
				Element group = buildGroupElement(doc, groupTrees[i], permittedSet, false);
				root.appendChild(group);
			}
		}
		
		return doc;
	}
	
	/**
	* build the xml element for a groupNode recusively.
	* @param ownerDoc the xml document to create the elements.
	* @param groupNode the groupNode to build the Element from.
	* @param permittedSet the set to check if selected (when groupNode is in the set).
	* @param parentChecked true when the parent node is selected so we don't cahnge and deselect sub-nodes on save.
	* @return the element representing the groupNode.
	*/
	private Element buildGroupElement(Document ownerDoc, GroupNode groupNode, HashSet permittedSet, boolean parentChecked)
	{
		//create element for this node
		Element groupElm = ownerDoc.createElement("element");
		groupElm.setAttribute("id", String.valueOf(groupNode.getID()) );
		
		//text part
		Element text = ownerDoc.createElement("text");
		
		// CDATA keeps group names containing markup characters from being parsed as XML.
		text.appendChild(ownerDoc.createCDATASection(groupNode.getName()));
		groupElm.appendChild(text);

		//check if this group is permited, if so, set selected.
		if (!parentChecked && permittedSet.contains(new Integer(groupNode.getID() )) )
		{
			// Only the topmost permitted node in a branch is marked. Its descendants are never
			// marked, even if they are in the set.
			groupElm.setAttribute( "selected", "true");
			// parentChecked is a local copy, so setting it affects only this node's subtree, not
			// its siblings.
			parentChecked = true;//make all children as checked 
		}

		//go over all children of the group
		List childs = groupNode.getChildsList();
		int length = childs.size();

		for (int i = 0; i < length; i++)
		{	
			// The child list may hold measurements and other node types. Only GroupNode children
			// get elements.
			AIMsNodeAbstract node = (AIMsNodeAbstract)childs.get(i);
			// ignore measurements and other non-group elements
			if( node instanceof GroupNode)
			{
				GroupNode child = (GroupNode)node;
				groupElm.appendChild(buildGroupElement(ownerDoc, child, permittedSet, parentChecked) );
			}
		}
		
		return groupElm;
		
	}

	/**
	* create the permitted groups set.
	* These are all the permitted groups with no measurements, used to
	* create the element in the xml doc (checked or not).
	* @param request the http request.
	* @param manag ManagementProxy for retrieving the permitted groups set.
	* @param userId the id of the user for checking permissions.
	* @param profileId the profile id.
	* @return the set 
	*/
	private HashSet createAndKeepPermittedSet(HttpServletRequest request, ManagementProxy manag, int userId, int profileId)
		throws TopazSiteException
	{
		//we need permitted groups only			

		//get with permission check, loading the permitted groups with one sub-level.
		GroupNode[] permittedTopLevelGroups = ManagementProxy.getSiteScopeTopLevelGroups(profileId, ManagementProxy.SM_NO_MEASUREMENTS, 1, userId, true);
		// Only the ids of the returned top-level nodes go into the set, not their children, even
		// though one sub-level is loaded.
		HashSet permittedSet = buildPermittedSet(permittedTopLevelGroups);

		// keep permitted set in session
		keepPermittedSetInSession(request, permittedSet);
		
		return permittedSet;
	}
	
	/**
	* save the permitted set into the session.
	* this is needed because when saving similar changes need comparison to the original
	* permitted set.
	* @param request the http request.
	* @param permittedSet the set we need to save.
	*/
	private void keepPermittedSetInSession(HttpServletRequest request, HashSet permittedSet)
	{
		// The stored set is what the next save diffs against, so it must match the state the page
		// was rendered from.
		request.getSession( false ).setAttribute( SITE_SCOPE_PERMITTED_GROUP_SET, permittedSet);
	}
	
	/**
	* build the permitted set from an array of group nodes, it goes only for the
	* top-level ones.
	* @param topLevelGroups the groups to add to the permitted set.
	* @return the permitted set of id's.
	*/
	private HashSet buildPermittedSet(GroupNode[] topLevelGroups)
	{
		HashSet set = new HashSet(topLevelGroups.length+1);
		
		for (int i=0; i<topLevelGroups.length; i++)
		{
			set.add(new Integer(topLevelGroups[i].getID()));
		}
		
		return set;
	}

	/**
	* need to do the following:
	* 1. get the old permitted set.
	* 2. compare to selected element from the tree.
	* 3. save the differnt to the DB, as new GroupPermissionPairs.
	* @param request the http request.
	* @param mp ManagementProxy for retrieving the permitted groups set.
	* @param userId the id of the user for checking permissions.
	* @param profId the profile id.
	*/
	private void saveNewPermissions(HttpServletRequest request, ManagementProxy mp, int userId, int profId)
		throws TopazSiteException
	{
		//get the old permitted set.
		HashSet oldPermSet = null;
		
		//check first if the user had full permission for the site scope.
		if ( mp.hasSiteScopeGroupFullPermissions(userId, profId) )
		{
			// When the user had full permission, the old set is empty, so every checked box
			// becomes an explicit grant and nothing is revoked.
			oldPermSet = new HashSet();
		}
		else
		{
			//get it from the session
			oldPermSet = (HashSet)request.getSession(false).getAttribute( SITE_SCOPE_PERMITTED_GROUP_SET );
		}
		
		// get the selected nodes from the request
		String[] cboxValues = request.getParameterValues( TREE_CBOX_PARAM );
		
		
		//generate the new permissions in difference.
		ArrayList diffYesPerm = new ArrayList();
		// With no checked boxes, every id in the old set ends up revoked.
		if (cboxValues != null)
		{
			for ( int i = 0 ; i < cboxValues.length ; i++ )
			{
				// Checkbox values must be numeric group ids. Example: old set {4,7} and checked
				// {7,9} leaves 7 unchanged, grants 9 and revokes 4.
				Integer intId = new Integer(cboxValues[i] );
				
				//if this node is already in the old set, its permission is unchanged.
				if (oldPermSet.contains(intId))
				{
					//remove from the old permitted set.
					oldPermSet.remove(intId);
				}
				else
				{
					//they changed to permission allowed.
					diffYesPerm.add(intId);
				}
			}

		}
		
		//ok, now we got the difference between the old and new.
		//first convert the diffYesPerm (YES permitions) to GroupPermissionPairs for saving.
		//after it we convert the reset of the oldPermittedSet to NO permitions.
		//and merge them both to one save opration on the MP.
		
		//collect the permission pairs
		int yesPermSize = diffYesPerm.size();
		int noPermSize = oldPermSet.size();
		// Grants fill indexes 0 to yesPermSize-1, and revokes follow them. An empty array is
		// possible and is still passed to the save.
		GroupPermissionPair[] pairs = new GroupPermissionPair[yesPermSize+noPermSize];

		//handle the Yes permitions first.
		for (int i = 0; i < yesPermSize; i++ )
		{
			int intId = ((Integer)diffYesPerm.get(i)).intValue();
			pairs[i] = new GroupPermissionPair(intId, ManagementProxy.SM_EXPLICIT_PERMISSION );
		
		}
		
		//convert the reset of the old permitted to NO permitions.
		Iterator iter = oldPermSet.iterator();
		int i=0;
		while ( iter.hasNext() )
		{
			
			int intId = ((Integer)iter.next()).intValue();
			pairs[yesPermSize+i] = new GroupPermissionPair(intId, ManagementProxy.SM_NO_PERMISSION );
			i++;
		}
		
		//save to DB , the user profile site scope groups.
		mp.saveUserSiteScopeGroupPermissions(userId, profId, pairs);
		
		//create the permitted set again after saving the changes, just in case.
		createAndKeepPermittedSet(request, mp, userId, profId);
	}
	
	/**
	* set full permission for all groups in the user's profile for the acture user speciled.
	* @param userId the user to set.
	* @param profId the profile to set on.
	*/
	private void setFullPermission(ManagementProxy mp, int userId, int profId)
		throws TopazSiteException
	{
		if (CAT.isDebugEnabled())
			CAT.debug("set full permissions for user: "+userId+" profile: "+profId);

		mp.setSiteScopeGroupFullPermissions(userId, profId, true);
	}
	
	/**
	* set full permission for all groups in the user's profile for users array.
	* @param usersId the array of users to set.
	* @param profId the profile to set on.
	*/
	private void setFullPermission(ManagementProxy mp, String[] usersId, int profId)
		throws TopazSiteException
	{
		if (CAT.isDebugEnabled())
			CAT.debug("set full permissions for user: "+Arrays.toString(usersId)+" profile: "+profId);

		mp.setSiteScopeGroupFullPermissions(usersId, profId, true);
	}
	
}
