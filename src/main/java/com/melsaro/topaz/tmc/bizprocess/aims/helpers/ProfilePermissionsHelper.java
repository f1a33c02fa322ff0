package com.melsaro.topaz.tmc.bizprocess.aims.helpers;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizprocess.aims.AIMsImpl;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.helpers.ProfileHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.util.DbContext;

import java.sql.SQLException;

import org.apache.log4j.Category;

public class ProfilePermissionsHelper
{
	private int _profileId;
	private Category _category;

	public ProfilePermissionsHelper( int profileId, Category cat )
	{
		_profileId = profileId;
		_category = cat;
	}
	
	/**
	 * removeUnassignedUsers
	 *	
	 * removes the permission rows of the profile that belong to
	 * users no longer assigned to the profile.
	 *
	 */
	public void removeUnassignedUsers() throws SQLException, TMCException
	{
		// Only group profiles, type AIM, are processed; any other type returns without deleting
		// anything.
		ProfileHelper profileHelper = new ProfileHelper( _profileId, _category );
		if ( profileHelper.getProfileType() != ProfileTBP.TypesEnum.AIM )
		{
			//the method handle only group type profiles
			return;
		}
						
		DbContext profDbContext = DbContextHelper.getDbContext( _profileId );
		DeleteQuery query = null;
		QueryExecutor executor = null;
		try 
		{
			query = DatabaseQueryFactory.createDelete( profDbContext.getDbType(), "SM_USER_GROUP_PERM" );			
			//append "user id not in (uid1, uid2, ...)"
			int[] profileUserIds = profileHelper.getUsers();
			// With no assigned users the NOT IN condition is left out, so every permission row of
			// the profile is deleted.
			if ( profileUserIds.length > 0 )
			{
				In inStmt = new In( DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SUGP_USER_ID, profileUserIds );
				inStmt.setPositive( false );
				query.addCondition( inStmt );
			}
	
			//append "session_id = xx"
			query.addCondition( DBScheme.ProfObj.SM_USER_GROUP_PERM_cols.SESSION_ID, Condition.EQ, _profileId );
	
			executor = QueryExecutorFactory.create( profDbContext, query );
			executor.execute();
		}		
		finally
		{
			DSUtil.recycle( query );
			DSUtil.recycle( executor );
		}		
	}
	
	/**
	 * setFullImplicitPermissions
	 * 
	 * assign full implict permissions to users added to a profile.
	 */
	public static void setFullImplicitPermissions( int profileId, int[] users, Category category )
	{
		// Does nothing unless the always-add flag is set; each user is handled separately so that
		// one failure does not stop the rest.
		int rootGroup = AIMsImpl.getRootGroupID( profileId );
		
		int currUser = -1;
		if ( UserPermissionsHelper.getAlwaysAddPermsToNewUser() )
		{
			for ( int i = 0; i < users.length; i++ )
			{
				try
				{
					currUser = users[ i ];
					UserPermissionsHelper userPermHelper = new UserPermissionsHelper( profileId, currUser, rootGroup, category );
					userPermHelper.setPermissionsToRoot();
				}
				catch ( SQLException e )
				{
					//we do not throw the exception, just log the error
					category.error( new StringBuffer().append( "Failed to set users permissions for user " )
													  .append( currUser )
													  .append( " on profile " )
													  .append( profileId ).toString() );
				}
			}
		}
	}
}
