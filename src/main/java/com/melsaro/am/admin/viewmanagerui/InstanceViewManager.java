/*
 * Creates, clones and updates instance views by writing links in the CMDB through the CmdbHandler
 * held in a WebSessionState. Each view membership is a link from a member object's id to the
 * view's id, typed "view_link" for regular members and "recursive_view_link" for recursive ones.
 * createInstanceView registers the query pattern, builds tree, graph and BacView definitions
 * through ViewManagerAPI, then registers the pattern again against the new view id.
 * cloneInstanceView copies the memberships of one view to another. updateInstanceView turns the
 * added and removed maps of an InstanceViewState into one batch of link creations and one batch of
 * deletions.
 */
package com.melsaro.am.admin.viewmanagerui;

import com.melsaro.am.admin.viewmanager.BacViewModel;
import com.melsaro.am.admin.viewmanager.ViewManagerAPI;
import com.melsaro.am.admin.viewmanager.exceptions.ViewManagerException;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactory;
import com.melsaro.topaz.cmdb.shared.classmodel.util.DataFactoryCreator;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLink;
import com.melsaro.topaz.cmdb.shared.model.link.CmdbLinks;
import com.melsaro.topaz.cmdb.shared.model.link.impl.CmdbLinkFactory;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObject;
import com.melsaro.topaz.cmdb.shared.model.object.CmdbObjects;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectIds;
import com.melsaro.topaz.cmdb.shared.model.object.id.impl.CmdbObjectIdsFactory;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class InstanceViewManager {
	
	public InstanceViewManager() {
	}

	/**
	 * The logger is built for each instance, but the class object is cached in the static field,
	 * so classForName runs only on the first construction; a missing class surfaces as
	 * NoClassDefFoundError.
	 */
	private Log m_log = LogFactory.getEasyLog(instanceViewManagerClass == null ? (instanceViewManagerClass = classForName("com.melsaro.am.admin.viewmanagerui.InstanceViewManager")) : instanceViewManagerClass);
    static Class instanceViewManagerClass;

    /**
     * Returns the id of the new BacView. The pattern for tqlName is first registered inactive
     * under parentFolderId, then the views are built, then the pattern is registered again. A
     * ViewManagerException at any step propagates, and the steps already done are not undone here.
     */
    public String createInstanceView(BacViewModel bacView, String tqlName,WebSessionState state
            ,String parentFolderId,HttpSession session)
    throws ViewManagerException {

        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("Enter createInstanceView. tqlName=").append(tqlName).toString());

        ViewManagerAPI viewManagerAPI = state.getViewManagerAPI();
        CmdbHandler cmdbHandler = state.getCmdbHandler();
        boolean isActive  = false;
        cmdbHandler.createInstanceViewPattern(tqlName, isActive,parentFolderId,false);
        
		//create bacView
        String bacViewId = createInstanceBacView (bacView, tqlName, viewManagerAPI,parentFolderId,session);
        
        //activate the instance view pattern for the created bacView
        isActive=true;
        // This second call passes true for the flag and the new BacView id in place of the folder
        // id, so it can only run after createInstanceBacView has returned that id.
        cmdbHandler.createInstanceViewPattern(tqlName, isActive,bacViewId,true);


        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("Instance view created successfully. tqlName=").append(tqlName).toString());

        return bacViewId;
   }


    //clone all links from the original view to the cloned view
    public void cloneInstanceView(String originalViewID, String clonedViewID, String clonedTqlName, WebSessionState state)
    throws ViewManagerException
    {

        // The cloned view's pattern is registered active first. Then each object of the original
        // view gets a link of the same type to clonedViewID. The original view's links are only
        // read.
        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("Enter clone instance view. The cloned view id=").append(clonedViewID).append(" cloned Tql name=").append(clonedTqlName).toString());
        CmdbHandler cmdbHandler = state.getCmdbHandler();
        
        boolean isActive  = true;
        cmdbHandler.createInstanceViewPattern(clonedTqlName, isActive,clonedViewID,true);
        
        // clone all objects in original view fo new view 
        CmdbLinks linksToCreate = CmdbLinkFactory.createLinks();
        DataFactory dataFactory = DataFactoryCreator.create(cmdbHandler.getClassModel());
        // The map is expected to hold two CmdbObjects under the keys "regular_objects" and
        // "recursive_objects". Either may be absent or null, and that group is then skipped.
        Map objects = cmdbHandler.getInstanceViewObjects(originalViewID);
        CmdbObjects regularObj = (CmdbObjects)objects.get("regular_objects");
        CmdbObjects recursiveObj = (CmdbObjects)objects.get("recursive_objects");

        if(this.m_log.isDebugEnabled())
        {
            if(regularObj != null && !regularObj.isEmpty() || recursiveObj != null && !recursiveObj.isEmpty())
                this.m_log.debug("At least one object was found in the original view.");
            else
                this.m_log.debug("No objects were found in the original view.");
        }
        
        // Parsed once and reused as the target end of every new link.
        CmdbObjectID cloneID = getObjectIdFromString(clonedViewID);
        
        if(regularObj != null)
        {
            ReadOnlyIterator iter = regularObj.getObjectsIterator();
            while(iter.hasNext())
            {
                CmdbObject object = (CmdbObject)iter.next();
                // An object found among the regular objects gets a view_link to the clone, and one
                // found among the recursive objects gets a recursive_view_link, so each keeps its
                // kind of membership.
                CmdbLink newLink = dataFactory.createLink("view_link", object.getID(), cloneID);
                linksToCreate.add(newLink);

            }

        }
        if(recursiveObj != null)
        {
            ReadOnlyIterator iter = recursiveObj.getObjectsIterator();
            while(iter.hasNext())
            {
                CmdbObject object = (CmdbObject)iter.next();
                CmdbLink newLink = dataFactory.createLink("recursive_view_link", object.getID(), cloneID);
                linksToCreate.add(newLink);

            }
        }

        // All links are written in one call, and no call is made when the original view had no
        // members.
        if(!linksToCreate.isEmpty())
            cmdbHandler.createLinks(linksToCreate);
    }

    // update instance view with regular or recursive nodes
	public void updateInstanceView(String viewID, WebSessionState state, InstanceViewState ivState)
	throws ViewManagerException
	{
		// Only the keys of the four maps are read, as object id strings; their values are ignored.
		// Each map must be non-null, because addObjectsToIV and removeObjectsFromIV call size() on
		// it even when debug logging is off.
		if(m_log.isDebugEnabled())
		{
			int added = ivState.getAddedRegularElements().size() + ivState.getAddedRecursiveElements().size();
			int removed = ivState.getRemovedRegularElements().size() + ivState.getRemovedRecursiveElements().size();
			m_log.debug((new StringBuilder()).append("Enter updateInstanceView ").append(viewID).append(" number of elements to add=").append(added).append(" number of elements to remove=").append(removed).toString());
		}
		CmdbHandler cmdbHandler = state.getCmdbHandler();
		DataFactory dataFactory = DataFactoryCreator.create(cmdbHandler.getClassModel());
		CmdbLinks linksToCreate = CmdbLinkFactory.createLinks();
		CmdbLinks linksToRemove = CmdbLinkFactory.createLinks();
		addObjectsToIV(viewID, ivState.getAddedRegularElements(), dataFactory, linksToCreate, false);
		addObjectsToIV(viewID, ivState.getAddedRecursiveElements(), dataFactory, linksToCreate, true);
		removeObjectsFromIV(viewID, ivState.getRemovedRegularElements(), dataFactory, linksToRemove, false);
		removeObjectsFromIV(viewID, ivState.getRemovedRecursiveElements(), dataFactory, linksToRemove, true);
		// createLinks is called before deleteLinks, and each is skipped when its batch is empty.
		if(!linksToCreate.isEmpty())
		{
			if(m_log.isDebugEnabled())
				m_log.debug((new StringBuilder()).append("The number of links to craete in the CMDB are ").append(linksToCreate.size()).toString());
			cmdbHandler.createLinks(linksToCreate);
		} else
		if(m_log.isDebugEnabled())
			m_log.debug("No need to create new links for the instance view.");
		if(!linksToRemove.isEmpty())
		{
			if(m_log.isDebugEnabled())
				m_log.debug((new StringBuilder()).append("The number of links to delete in the CMDB are ").append(linksToRemove.size()).toString());
			cmdbHandler.deleteLinks(linksToRemove);
		} else
		if(m_log.isDebugEnabled())
			m_log.debug("No need to delete links in the instance view.");
    }

    /**
     * Creates a tree definition named tqlName plus "_tree" and a graph definition named tqlName
     * plus "_graph", both on query tqlName. For tqlName "sales" these are "sales_tree" and
     * "sales_graph". It then creates the BacView under parentFolderId and returns its id. bacView
     * is changed in place, so the caller's object carries the new ids afterwards.
     */
    private String createInstanceBacView(BacViewModel bacView, String tqlName, ViewManagerAPI viewManagerAPI, String parentFolderId, HttpSession session)
    throws ViewManagerException
    {
        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("Enter createInstanceView. tqlName=").append(tqlName).toString());

        String treeViewId = viewManagerAPI.createViewDefinition((new StringBuilder()).append(tqlName).append("_tree").toString(), tqlName,session);
        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("tree view created view id=").append(treeViewId).append(" tqlName=").append(tqlName).toString());
        String graphViewId = viewManagerAPI.createGraphViewDefinition((new StringBuilder()).append(tqlName).append("_graph").toString(), tqlName, session);
        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("graph view created view id=").append(graphViewId).append(" tqlName=").append(tqlName).toString());
        // These three fields are set before createBacView receives the model.
        bacView.setTqlId(tqlName);
        bacView.setTreeViewId(treeViewId);
        bacView.setGraphViewId(graphViewId);
        String bacViewId = viewManagerAPI.createBacView(bacView, parentFolderId, true,session);
        if(this.m_log.isDebugEnabled())
            this.m_log.debug((new StringBuilder()).append("BacView created. Bac View id=").append(bacViewId).append(" tqlName=").append(tqlName).toString());
        return bacViewId;

        }

    /**
     * Appends to linksToCreate one link per key of addedMap, running from that object id to the
     * view id. isRecursive chooses recursive_view_link over view_link. An empty map adds nothing,
     * and the view id is then never parsed.
     */
    private void addObjectsToIV(String viewID, Map addedMap, DataFactory dataFactory, CmdbLinks linksToCreate, boolean isRecursive)
    {
        if(addedMap.size() > 0)
        {
            CmdbObjectID viewCmdbId = getObjectIdFromString(viewID);
            CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
            // The keys are first turned into CmdbObjectID values and collected. The collection is
            // then walked a second time to build the links.
            Iterator i = addedMap.keySet().iterator();
            while(i.hasNext())
            {
                String cmdbObjectID = (String)i.next();
                CmdbObjectID objectID = getObjectIdFromString(cmdbObjectID);
                cmdbObjectIds.add(objectID);
            }
            ReadOnlyIterator iter = cmdbObjectIds.getIdsIterator();
            while(iter.hasNext())
            {
                CmdbObjectID objectID = (CmdbObjectID)iter.next();
                CmdbLink newLink;
                if(isRecursive)
                    newLink = dataFactory.createLink("recursive_view_link", objectID, viewCmdbId);
                else
                    newLink = dataFactory.createLink("view_link", objectID, viewCmdbId);
                linksToCreate.add(newLink);
            }
        }
    }

    /**
     * Mirrors addObjectsToIV but fills linkToDelete. Each link is built from the same type and
     * ends that addObjectsToIV would use for that id, so it describes the same membership link.
     */
    private void removeObjectsFromIV(String viewID, Map removedMap, DataFactory dataFactory, CmdbLinks linkToDelete, boolean isRecursive)
    throws ViewManagerException
    {
        if(removedMap.size() > 0)
        {
            CmdbObjectID viewCmdbId = getObjectIdFromString(viewID);
            CmdbObjectIds cmdbObjectIds = CmdbObjectIdsFactory.create();
            Iterator i = removedMap.keySet().iterator();
            // Runs until the key iterator is exhausted. The break is its only exit.
            do
            {
                if(!i.hasNext())
                    break;
                String cmdbObjectID = (String)i.next();
                cmdbObjectIds.add(getObjectIdFromString(cmdbObjectID));
            } while(true);
            ReadOnlyIterator i1 = cmdbObjectIds.getIdsIterator();
            while(i1.hasNext()) 
            
            {
                CmdbObjectID objectID = (CmdbObjectID)i1.next();
                CmdbLink removeLink;
                if(isRecursive)
                    removeLink = dataFactory.createLink("recursive_view_link", objectID, viewCmdbId);
                else
                    removeLink = dataFactory.createLink("view_link", objectID, viewCmdbId);
                linkToDelete.add(removeLink);
            }
        }
    }

    /**
     * Turns a stored id string back into a CmdbObjectID. It is used for the view id and for every
     * map key.
     */
    private CmdbObjectID getObjectIdFromString(String id)
    {
        return CmdbObjectID.Factory.restoreObjectID(id);
    }

    /**
     * A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message, so the
     * logger initializer needs no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }catch(java.lang.ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
