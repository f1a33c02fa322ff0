package com.melsaro.topaz.sitescopetmc.bizprocess.sitescope;

import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

/**
 * <p/>
 * $Workfile:   Group.java  $
 * <p/>
 * Internal implementation of the IGroup interface. It represents single group in SiteScope data model. The construction is guarded via
 * static factory method.
 */
public class Group implements IGroup, Serializable {

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * log4j category which may be used for logging.
	 */
	private static transient Category _category = Log4jCategoryFactory.getInstance(Group.class);

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Basic constructor. May be called only new instance creation is needed from within the Group class.
	 */
	private Group() {
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Once constructed this values defines the internal ID of the group.
	 */
	private int _groupID = -1;

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The session that created this group (or renewed lattest)
	 */
	private int _sessionID = -1;

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The descriptive name of the group.
	 */
	private String _groupName = "";

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The (not-real) description of the group. To really get the description use _realDescription and _groupPath instead.
	 */
	private String _groupDesciption = "";

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The GroudDescription like structure into the SiteScope database.
	 */
	private String _internalName = "";

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The real group description.
	 */
	private String _realDescription = null;

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Teh real group path from root to it. (The path delimiter is comma ",")
	 */
	private String _groupPath = null;

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The type of the SiteScope object that contains this group. The real type IDs depends from the SiteScope being used.
	 */
	private int _ownerTypeID = -1;

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * In most cases a group has childs that wrapped up in theirown groups(IGroup structures).
	 */
	private List _childs = new ArrayList();

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Each group, by definition in the SiteScope IGroup world but one has a parent.
	 */
	private IGroup _parent = null;

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return the value of the property. Once constructed this values defines the internal ID of the group.
	 */
	public int getGroupID() {
		// A group built by createGroup keeps the values it was given; only setParent(null) later
		// changes the name and the raw description.
		return _groupID;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return the value of the property. The session that created this group (or renewed lattest).
	 */
	public int getSessionID() {
		return _sessionID;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return the value of the property. The descriptive name of the group.
	 */
	public String getGroupName() {
		return _groupName;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return the value of the property. The type of the SiteScope object that contains this group. The real type IDs depends from the
	 * SiteScope being used and the value should be extracted by the SiteScope WS interface, for instnace.
	 */
	public int getOwnerTypeID() {
		return _ownerTypeID;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return the value of the property. The GroudDescription like structure into the SiteScope database.
	 */
	public String getInternalName() {
		return _internalName;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return the group description.
	 */
	public String getGroupDescription() {
		// extract the name
		if (_realDescription == null) {
			// The raw description is split at its first comma: the text after the comma is the
			// description. For "a,b,c" this returns "b,c". With no comma it returns "". The result
			// is cached on first call, so a later change to the raw text (for example by
			// setParent(null)) is not seen.
			int iPos = _groupDesciption.indexOf(",");
			if (iPos == -1) {
				_realDescription = "";
			} else {
				_realDescription = _groupDesciption.substring(iPos + 1);
			}
		}

		return _realDescription;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return group path from root to it. (The path delimiter is comma ",")
	 */
	public String getGroupPath() {
		// extract the name
		if (_groupPath == null) {
			// The path is the text before the first comma. For "a,b,c" this returns "a". With no
			// comma it returns "". Like the description, the result is cached on first call.
			int iPos = _groupDesciption.indexOf(",");
			if (iPos == -1) {
				_groupPath = "";
			} else {
				_groupPath = _groupDesciption.substring(0, iPos);
			}
		}

		return _groupPath;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Append the given group to the list of childs. The "given group" becomes "this group" as parent.
	 */
	public void addChild(IGroup child) {
		// The child is added before its parent is set. A child given a non-null parent keeps its
		// name and description.
		_childs.add(child);

		// set it's parent
		child.setParent(this);
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Get groups' children.
	 *
	 * @return Groups' children as List
	 */
	public List getChilds() {
		// This returns the live list, so changes a caller makes to it change this group's
		// children.
		return _childs;
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Assign parent to IGroup object. A null parent marks a "Root-Level" element and clears its name and description. For any other
	 * (non-root) element it is the group that contain them.
	 *
	 * @param aPrarent The parent of this IGroup, or null for a top level group.
	 */
	public void setParent(IGroup aPrarent) {
		// Passing null also empties the name and the raw description. The cached path and
		// description are not reset, so their values depend on whether they were read before this
		// call.
		this._parent = aPrarent;

		// null is the canonical value for "no parent"
		if (_parent == null) {
			// this is the empty parent meaning - I am a top level
			_groupName = "";
			_groupDesciption = "";
		}
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Returns parent of the IGroup. If there is no parent an error is reported to the log and an IllegalStateException is thrown.
	 *
	 * @return The parent of the group (if present).
	 */
	public IGroup getParent() {
		// if there is no parent - return error report
		if (_parent == null) {
			// The log message speaks of returning an empty group, but the method always throws
			// when there is no parent.
			_category.error("getParent: I dont have a parent. Returning empty IGroup");
			throw new IllegalStateException("getParent: I dont have a parent." + toString());
		} else {
			return _parent;
		}
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * Return string representation for debugging...
	 */
	public String toString() {
		// Only the session ID, group ID and name are printed.
		StringBuffer result = new StringBuffer();
		result.append("Group : ");
		result.append("_sessionID = ");
		result.append(_sessionID);
		result.append(", _groupID = ");
		result.append(_groupID);
		result.append(", _groupName = ");
		result.append(_groupName);

		return result.toString();
	}

	/**
	 * <p/>
	 * $Workfile:   Group.java  $
	 * <p/>
	 * The factory method for creating the group. The created group does not have a parent but it empty - as well as the list of childs.
	 *
	 * @param groupID           The value of the property. Once constructed this values defines the internal ID of the group
	 * @param sessionID         The value of the property. The session that created this group (or renewed lattest).
	 * @param groupName         The value of the property. The descriptive name of the group.
	 * @param groupDesciption   The value of the property. The description of the group - according to the SiteScope "GroudDescription"
	 *                          logic.
	 * @param ownerTypeID       The value of the property. The type of the SiteScope object that contains this group. The real type IDs
	 *                          depends from the SiteScope being used.
	 * @param internalName      The value of the property. The GroudDescription like structure into the SiteScope database.
	 * @return IGroup The new created group.
	 */
	public static IGroup createGroup(int groupID, int sessionID, String groupName, String groupDesciption, int ownerTypeID, String internalName) {
		// construct an instance of "this" group
		Group result = new Group();

		// No argument is checked, so a null raw description makes getGroupDescription and
		// getGroupPath throw NullPointerException.
		result._groupID = groupID;
		result._sessionID = sessionID;
		result._groupName = groupName;
		result._groupDesciption = groupDesciption;
		result._ownerTypeID = ownerTypeID;
		result._internalName = internalName;

		return result;
	}

}
