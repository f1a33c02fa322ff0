/*
 * Integer codes in the 5000 range, added on top of SWebDomApiFunctionsEnum. Because this interface
 * extends that one, its 3001 to 3073 codes can also be reached through it. The values are not
 * contiguous: 5008, 5009 and 5014 to 5019 are unused, and AddAcc_ID stands apart at 5208.
 */
package com.melsaro.optane.core.webgate;

public interface SDomApiFunctionsEnum2 extends SWebDomApiFunctionsEnum
{		
	//--- DSL ---
	final static public int CreateTdUserSession = 5000;
	final static public int AllocateTdSessionLicenses = 5001;
	final static public int PingTdSession = 5002;
	final static public int TerminateTdSession = 5003;
	final static public int ValidateTdSession = 5004;
	final static public int UpdateCachedSaData = 5005;
	final static public int CreateSession = 5006;
	final static public int ImAlive = 5007;


	final static public int TerminateSessions = 5010;


	final static public int IsSupportedByProject = 5011;
	final static public int GetRepositoryPath = 5012;
	final static public int GetSADBProperties = 5013;

	/**
	 * 5020 to 5037 cover relationships among users, projects, groups and roles. The Get, Add,
	 * Update and Delete codes take four consecutive values, 5024 to 5027 for groups and 5028 to
	 * 5031 for roles.
	 */
	final static public int GetAllRelationships = 5020;
	final static public int GetUsersInProject = 5021;
	final static public int GetProjectsOfUser = 5022;
	final static public int RefreshUsersProjectsTable = 5023;

	final static public int GetGroup = 5024;
	final static public int AddGroup = 5025;
	final static public int UpdateGroup = 5026;
	final static public int DeleteGroup = 5027;

	final static public int GetRole = 5028;
	final static public int AddRole = 5029;
	final static public int UpdateRole = 5030;
	final static public int DeleteRole = 5031;

	final static public int GetAllUsersGroups = 5032;
	final static public int GetAllUsersRoles = 5033;

	final static public int AddUserToGroup = 5034;
	final static public int RemoveUserFromGroup = 5035;
	final static public int AddUserToRole = 5036;
	final static public int RemoveUserFromRole = 5037;

	final static public int AddAcc_ID						 =5208;
}
