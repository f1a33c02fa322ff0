package com.melsaro.topaz.tmc.bizprocess.aims;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileSystemTableHelper;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;

public class GroupsHelper extends TMCException
{

    /** common message to get when you try to update the default group */
    public final static String GROUP_NOT_UPDATEABLE_MSG = "The default group can not be updated (or the database failed to query the default group's ID).";

    /** the measurement group name which is always present on a database with a single client */
    public final static String DEFAULT_GROUP_NAME = "* All Measurements *";
    /** the measurement group desription which is always present on a database with a single client */
    public final static String DEFAULT_GROUP_DESC = "A Default group that conatins all the measurements";
    /** the object that has access to the default group which is always present on a database with a single client */
    public final static int DEFAULT_GROUP_OWNER_ENTITY_TYPE = 29;
	
	/** 
	  * Shouldn't create an instance of this class since the class is just
	  * a bunch of static helper functions;
	  */
	private GroupsHelper()
	{}
	 
	/** this function checked whether a group is updateable
	 * @param profileID the ID of the profile used for this session of operations
	 * @param groupID the ID of the group
	 * @return returns false if the group is not updateable, true otherwise
	 */
	static public boolean isGroupUpdateable(int profileID, long groupID)
	{
		boolean ret=true;
		
		try {
			int defaultGroupID = ProfileSystemTableHelper.getAIMsDefaultGroupID(profileID);
			// The int default id is widened to long for the comparison, so ids compare by numeric
			// value.
			if(defaultGroupID==groupID)	//the group is not updateable if it is the default group 
				ret = false;
		}
		catch(SQLExceptionTMC e ) {
			// If the default group cannot be determined, every group is reported as not
			// updateable, so a database error blocks updates instead of allowing them.
			ret = false;	//we were completly unable to see if the group is default or not
		}
		
		return ret;
	}
		
	/** this function makes sure that by mistake the user won't update or add a new group with the name of the default group for this aiMS profile
	 * @param profileID the ID of the profile (not used by the check)
	 * @param groupName the name of the group
	 * @return false if the group is not updateable, true otherwise 
	 */
	
	static public boolean isGroupUpdateable(int profileID, String groupName)
	{
		// The match is exact and case-sensitive, so a differently cased name passes. A null
		// groupName throws NullPointerException. profileID is not consulted.
		if(groupName.equals(GroupsHelper.DEFAULT_GROUP_NAME))
			return false;
		else
			return true;
	}
}
