package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import java.util.List;

/**
 * <p/>
 * $Workfile:   IGroup.java  $
 * <p/>
 * This interface presents the functionality of self-describing group in SiteScope terms. For most of the SiteScope versions the IGroup is
 * represented by unique string ID (com.melsaro.sitescope...blah).
 */
public interface IGroup {

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. Once constructed this values defines the internal ID of the group
	 */
	public int getGroupID();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. The session that created this group (or renewed lattest)
	 */
	public int getSessionID();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. The descriptive name of the group.
	 */
	public String getGroupName();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. The description of the group.
	 */
	public String getGroupDescription();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. The type of the SiteScope object that contains this group. The real type IDs depends from the
	 * SiteScope being used.
	 */
	public int getOwnerTypeID();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. The name of the IGroup inside the SiteScope data objects. On this name SISE NSF members group
	 * are created in the MercFlow database. This name is constructed in the following ways - the path to the elelment (via IDs
	 * separated by dots) The name of the property is like "InternalName" from the user point of view.
	 */
	public String getInternalName();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Append the given group to the list of childs. The "given group" becomes "this group" as parent.
	 */
	public void addChild(IGroup child);

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Get groups' children.
	 *
	 * @return Groups' children as List
	 */
	public List getChilds();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Assign parent to IGroup object. The method also take care of the parent/child logic. IMPORTANT! For "Root-Level" elements their
	 * parent is null. For any other (non-root) element it is the group that contain them.
	 */
	public void setParent(IGroup aParent);

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the IGroup of which "this group" is direct child.
	 */
	public IGroup getParent();

	/**
	 * <p/>
	 * $Workfile:   IGroup.java  $
	 * <p/>
	 * Return the value of the property. Returns the group path inside of SiteSope (the path from root group to current).
	 */
	public String getGroupPath();

}
