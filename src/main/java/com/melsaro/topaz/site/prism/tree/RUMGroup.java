/*
 * Represents a tree group that builds all of its child groups eagerly from a MonitorsNode subtree
 * and loads its leaf items from the repository only on first request. Under a node named
 * "applications", only children whose RID is in the permitted list are kept. For each kept
 * application, the group is built from its first child. Child arrays are sorted by
 * case-insensitive name. All three lookups search depth first: they check this node's own path,
 * then direct items, then child groups in sorted order, and return the first match.
 */
package com.melsaro.topaz.site.prism.tree;

import com.melsaro.monitoring.repository.MonitorsNode;
import com.melsaro.monitoring.repository.MonitorsRepository;
import com.melsaro.monitoring.repository.MonitorsRepositoryFactory;
import com.melsaro.topaz.site.utils.TopazSiteUtilLib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RUMGroup extends RUMNode
{
	
	/**
	 * Stays null after the no-argument constructor until setChildGroups is called. The recursive
	 * walks below check for null for this reason.
	 */
	private RUMGroup[] childGroups = null;
	/**
	 * Records that loading ran, even when childItems stayed null because nodeId was null, so the
	 * repository is queried at most once per group.
	 */
	private boolean loadedChildItems = false;
	private RUMItem[] childItems = null;
	
	protected RUMGroup() {}
	
	protected RUMGroup(MonitorsNode monitorsNode, RUMGroup parent, ArrayList permittedApplicationIds) 
	{
		super(monitorsNode, parent);
		
		Collection col = monitorsNode.getChildren();
		// Sized for every child. Slots for children that are not permitted are removed after the
		// loop.
		childGroups = new RUMGroup[col.size()];
		
		int i = 0;
		Iterator iterator = col.iterator();
		while(iterator.hasNext())
		{
			MonitorsNode childNode = (MonitorsNode)iterator.next();
			String childName = childNode.getName();
			
			boolean bPermitted = false;
			
			// Filtering happens only one level below a node named "applications", in any letter
			// case. For example, with permitted ids [3, 7], a child with RID "7" is kept and one
			// with RID "5" is dropped. A non-numeric RID throws NumberFormatException.
			if(monitorsNode.getName().equalsIgnoreCase("applications")){ 
				Integer id = new Integer(childNode.getRID());
				for(int j = 0;j<permittedApplicationIds.size();j++){
					if(((Integer)permittedApplicationIds.get(j)).intValue() == id.intValue()){
						bPermitted = true;
						break;
					}
				}
			
				// Skips one level down: the group wraps the application's first child but keeps
				// the application's name, which was captured in childName before this
				// reassignment. An application with no children makes next() throw
				// NoSuchElementException.
				childNode = (MonitorsNode)childNode.getChildren().iterator().next();
			}
			else{
				bPermitted = true;
			}
			if(bPermitted){
				childGroups[i] = new RUMGroup(childNode, this, permittedApplicationIds);
				// i grows only for kept children, so the array stays packed from index 0.
				childGroups[i++].setName(childName);
			}
			
		}//end of while loop

		// Trims away trailing null slots before sorting, because Arrays.sort calls compareTo on
		// each element. For example, 5 children with 3 permitted become an array of length 3.
		if (i < col.size()){
			RUMGroup[] tempArray = new RUMGroup[i];
			for(i=0; i<tempArray.length; i++){
				tempArray[i] =  childGroups[i];
			}
			childGroups = tempArray;
		}
	
		Arrays.sort(childGroups);
	}

	
	public boolean isGroup()
	{
		return true;
	}
	
	protected void setChildGroups(RUMGroup[] childGroups)
	{
		this.childGroups = childGroups;
		// Sorts the caller's array in place, so its order changes.
		Arrays.sort(this.childGroups);
	}
	
	public RUMGroup[] getChildGroups()
	{
		return childGroups;
	}
	
	protected void setChildItems(RUMItem[] childItems)
	{
		this.childItems = childItems;
		// Setting the flag here means loadChildItems will not later replace these items.
		this.loadedChildItems=true;
		Arrays.sort(this.childItems);
	}
	
	public RUMItem[] getChildItems() throws Exception 
	{
		if (!loadedChildItems)
			loadChildItems();
		return childItems;
	}
	
	/**
	 * Asks the repository for this node's children of the admin type tied to the root tree's
	 * monitor type. getRoot must therefore reach a RUMTree.
	 */
	private void loadChildItems() throws Exception {
		if (this.getNodeId() != null) {
		    MonitorsRepository repository = MonitorsRepositoryFactory.create();
		    MonitorsNode node = repository.getNodeById(this.getNodeId());
		    Collection col = repository.getNodeChildren(node, this.getRoot().getMonitorType().getMonitorAdminType());
		    childItems = new RUMItem[col.size()];
		    int i = 0;
		    for (Iterator iterator = col.iterator(); iterator.hasNext(); ) {
		        MonitorsNode childNode = (MonitorsNode) iterator.next();
		        childItems[i++] = new RUMItem(childNode, this);
		    }
		    Arrays.sort(childItems);
		}
		// Set even when nodeId is null. getChildItems then returns null from then on.
		this.loadedChildItems = true;
	}
	
	/**
	 * Lists groups in pre-order: each child comes before all of its descendants. Items are not
	 * included.
	 */
	public List getChildGroupsRecursive()
	{
		ArrayList list = new ArrayList();
		
		for (int i=0; this.childGroups!=null && i<this.childGroups.length;i++)
		{
			RUMGroup childGroup = childGroups[i];
			list.add(childGroup);
			list.addAll(childGroup.getChildGroupsRecursive());
		}
		
		return list;
	}
	
	/**
	 * Loads items at every visited group. The result lists this group's items first, then each
	 * child subtree's items.
	 */
	public List getChildItemsRecursive() throws Exception
	{
		RUMItem[] rumItems = getChildItems();
		List list = TopazSiteUtilLib.convertArrayToArrayList(rumItems);
		
		for (int i=0; this.childGroups!=null && i<this.childGroups.length; i++)
		{
			RUMGroup childGroup = childGroups[i];
			list.addAll(childGroup.getChildItemsRecursive());
		}
		
		return list;
	}
	
	/**
	 * When loadItems is false, only items already loaded are searched, so unloaded groups never
	 * match at item level. Paths are compared exactly with getFullIdsPath.
	 */
	public RUMNode getNodeByIdsPath(String sIdsPath, boolean getAlsoItems, boolean loadItems) throws Exception 
	{
		if (sIdsPath == null)
			return null;
		
		String sPathToCheck = getFullIdsPath();
		if (sPathToCheck!=null && sPathToCheck.equals(sIdsPath))
			return this;
		
		if (getAlsoItems)
		{
			if (loadItems)
				getChildItems();
			
			for (int i=0; this.childItems!=null && i<this.childItems.length;i++)
			{
				RUMItem childItem = this.childItems[i];
				sPathToCheck = childItem.getFullIdsPath();
				if (sPathToCheck!=null && sPathToCheck.equals(sIdsPath))
					return childItem;
			}
		}

		for (int i=0; this.childGroups!=null && i<this.childGroups.length;i++)
		{
			RUMGroup childGroup = this.childGroups[i];
			if (childGroup != null)
			{			
				RUMNode returnedNode = childGroup.getNodeByIdsPath(sIdsPath, getAlsoItems, loadItems);
				if (returnedNode != null)
					return returnedNode;
			}
		}
		return null;
	}
	
	public RUMNode getNodeByIdsPath(String sIdsPath) throws Exception 
	{
		return getNodeByIdsPath(sIdsPath, true, true);
	}
	
	/**
	 * Always loads items in every group it visits, so a deep miss can query the repository once
	 * per group.
	 */
	public RUMNode getNodeByNamesPath(String sNamesPath) throws Exception 
	{
		if (sNamesPath == null)
			return null;
		
		String sPathToCheck = getFullPath();
		if (sPathToCheck!=null && sPathToCheck.equals(sNamesPath))
			return this;

		getChildItems();
		
		for (int i=0; this.childItems!=null && i<this.childItems.length;i++)
		{
			RUMItem childItem = this.childItems[i];
			sPathToCheck = childItem.getFullPath();
			if (sPathToCheck!=null && sPathToCheck.equals(sNamesPath))
				return childItem;
		}
		
		for (int i=0; this.childGroups!=null && i<this.childGroups.length;i++)
		{
			RUMGroup childGroup = this.childGroups[i];
			if (childGroup != null)
			{			
				RUMNode returnedNode = childGroup.getNodeByNamesPath(sNamesPath);
				if (returnedNode != null)
					return returnedNode;
			}
		}
		return null;
	}

	/**
	 * Matches only items, never groups, by exact name. It returns the first match in depth-first
	 * order, checking this group's items before any child group.
	 */
	public RUMItem getNodeByName(String sName) throws Exception 
	{
		if (sName == null)
			return null;
		
		getChildItems();
		
		for (int i=0; this.childItems!=null && i<this.childItems.length;i++)
		{
			RUMItem childItem = this.childItems[i];
			String sNameToCheck = childItem.getName();
			if (sNameToCheck!=null && sNameToCheck.equals(sName))
				return childItem;
		}
		
		for (int i=0; this.childGroups!=null && i<this.childGroups.length;i++)
		{
			RUMGroup childGroup = this.childGroups[i];
			if (childGroup != null)
			{			
				RUMItem returnedNode = childGroup.getNodeByName(sName);
				if (returnedNode != null)
					return returnedNode;
			}
		}
		return null;
	}
}
