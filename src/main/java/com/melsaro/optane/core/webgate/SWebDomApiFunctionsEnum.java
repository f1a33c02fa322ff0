/*
 * Integer codes numbered consecutively from 3001 to 3073, one for each named operation, with no
 * gaps and no repeats. SDomApiFunctionsEnum2 extends this interface, so the same codes can also be
 * reached through it with their values unchanged.
 */
package com.melsaro.optane.core.webgate;

public interface SWebDomApiFunctionsEnum
{		
	//--- WebDom ---
	
	final static public int CreateDomain_ID						= 3001;

	/**
	 * 3001 to 3008 cover creating domains and projects, reading and writing their properties, and
	 * removing them. Get and Set pairs take adjacent values.
	 */
	final static public int GetDomainsProperties_ID	= 3002;
	final static public int SetDomainsProperties_ID			= 3003;

	final static public int CreateProject_ID						= 3004;
	final static public int DeleteProject_ID						= 3005;
	final static public int DeleteDomain_ID						= 3006;

	final static public int GetProjectsProperties_ID		= 3007;
	final static public int RestoreProject_ID					= 3008;
	final static public int GetFrecConsts_ID							= 3009;

	/**
	 * 3010 to 3013 deal with database servers. AddDBServers_ID (3025) and RemoveDBServers_ID
	 * (3038) belong to the same area but sit later, so codes are not grouped by value.
	 */
	final static public int GetDBServersProperties_ID				= 3010;
	final static public int SetDBServersProperties_ID			= 3011;
	final static public int TestConnection_ID						= 3012;
	final static public int RunQuery_ID						= 3013;

	final static public int SetProjectsProperties_ID						= 3014;
	final static public int RemoveProject_ID						= 3015;

	/**
	 * Init and release take the adjacent values 3016 and 3017.
	 */
	final static public int TdapiInit_ID							= 3016;
	final static public int TdapiRelease_ID							= 3017;
	
						
	final static public int PingToServer_ID							= 3018;
	
						
	final static public int GetTDParams_ID							= 3019;
	final static public int SetTDParams_ID							= 3020;

	final static public int DSApi_Connect_ID									=3021;

	final static public int AddTDParams_ID												=3022;
	final static public int DeleteTDParams_ID												=3023;
	final static public int UpgradeProject_ID												=3024;

	final static public int AddDBServers_ID												=3025;

	final static public int GetApiServer_ID												=3026;

	/**
	 * The server codes 3027 to 3030 run add, get, set, delete in order.
	 */
	final static public int AddTDServers_ID  											=3027;
	final static public int GetTDServersProperties_ID 											=3028;
	final static public int SetTDServersProperties_ID  											=3029;
	final static public int DeleteTDServers_ID  											=3030;

	final static public int GetTDConnections_ID 			=3031;
	final static public int KillTDConnections_ID			=3032;

	final static public int GetProgressData_ID				=3033;

	/**
	 * The user codes 3034 to 3037 follow the same get, set, create, delete run.
	 */
	final static public int GetTDUsersProperties_ID			=3034;
	final static public int SetTDUsersProperties_ID			=3035;
	final static public int CreateTDUsers_ID				=3036;
	final static public int DeleteTDUsers_ID				=3037;
	
	final static public int RemoveDBServers_ID =3038;
	/**
	 * The license codes 3039 to 3041 are separate from the license log codes 3051 and 3052.
	 */
	final static public int GetLicense_ID =3039;
	final static public int FreeLicense_ID =3040;
	final static public int GetLicenseStatus_ID = 3041;

	final static public int GetAdminParams_ID = 3042;
	final static public int SetAdminParams_ID = 3043;

	final static public int SendAllQualified_Now_ID				= 3044;

	final static public int GetDomainsList_ID	= 3045;
	final static public int DoVCSAction_ID =3046;
	final static public int GetDCUsers_ID =3047;
	final static public int MoveProjectToDomain_ID =3048;
	final static public int ContinueProject_ID =3049;
	final static public int GetDirSpace_ID =3050;
	final static public int GetDatesOfLicenseLogs_ID =3051;
	final static public int GetLicenseLog_ID =3052;
	final static public int GetMapiProfile_ID =3053;
	
	final static public int GetConnectionString_ID = 3054;
	final static public int IsSupportedByProject_ID = 3055;	

	/**
	 * The migration codes 3056 to 3059 form one unbroken run.
	 */
	final static public int MigrateProjects_ID = 3056;
	final static public int MigrateDbServers_ID  = 3057;
	final static public int MigrateTDUsers_ID = 3058;
	final static public int MigrateTDParams_ID = 3059;
	final static public int GetFileSystemInfo_ID = 3060;
	final static public int BackupProject_ID = 3061;
	final static public int GetTdpFiles_ID = 3062;
	final static public int RestoreProjectFromTdp_ID = 3063;
	final static public int TestLDAPConnection_ID = 3064;
	final static public int TestSendMail_ID = 3065;




	/**
	 * 3066 to 3073 cover groups, roles and authentication. SDomApiFunctionsEnum2 separately
	 * defines further group and role codes, 5024 to 5037.
	 */
	final static public int GetAllGroups_ID = 3066;
	final static public int GetAllRoles_ID = 3067;
	final static public int GetUsersInGroup_ID = 3068;
	final static public int GetUsersInRole_ID = 3069;
	final static public int Authenticate_ID = 3070;
	final static public int GetRolesOfUser_ID = 3071;
	final static public int GetGroupsOfUser_ID = 3072;
	final static public int CallLDAP_ID = 3073;





	
}
