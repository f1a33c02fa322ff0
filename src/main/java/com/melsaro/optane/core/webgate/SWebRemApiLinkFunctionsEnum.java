/*
 * Assigns a fixed int code to each named remote function, so callers can refer to a function by
 * number. All entries are compile-time int constants in an interface, so any class implementing it
 * can use the bare names. Values climb from 1 to 178 with no gap, then resume at 185 and end at
 * 190; codes 179 to 184 are unassigned. No two names share a value, so each code maps back to at
 * most one name.
 */
package com.melsaro.optane.core.webgate;

/**
 *
 * 	The list of identifiers of remote api functions.
 * 
 */
public interface SWebRemApiLinkFunctionsEnum{
	/**
	 * The lowest code is 1, so 0 belongs to no name here. Each value is a constant expression, so
	 * javac copies the number into every class that reads it. Renumbering an entry therefore
	 * reaches only classes compiled again against this interface, and the others keep using the
	 * old number.
	 */
	public static final int Connect_ID                  							= 1;
	public static final int Disconnect_ID               							= 2;
	public static final int TdapiRelease_ID             							= 3;
	/**
	 * Codes follow declaration order, not call order: TdapiRelease_ID (3) sits below TdapiInit_ID
	 * (4), so nothing about sequencing can be read from the numbers.
	 */
	public static final int TdapiInit_ID                							= 4;
	public static final int GetProjectList_ID                						= 5;
	public static final int RunQuery_ID                 							= 6;
	public static final int GetTDParam_ID               							= 7;
	/**
	 * LicenseGet_ID (8) and LicensesGet_ID (9) differ by one letter but are separate codes, as is
	 * GetLicensesStatus_ID (10).
	 */
	public static final int LicenseGet_ID               							= 8;
	public static final int LicensesGet_ID              							= 9;
	public static final int GetLicensesStatus_ID        							= 10;
	public static final int GetSimilarBugsById_ID       							= 11;
	public static final int GetSimilarBugsByText_ID     							= 12;
	/**
	 * Entity groups do not keep one order for their post, delete and get members. Bugs run Post
	 * 13, Delete 14, Get 15; tests run Delete 16, Post 17, Get 18; design steps later run Delete
	 * 31, Get 32, Post 33. So a member's code cannot be derived from its group's first code by a
	 * fixed offset.
	 */
	public static final int PostBug_ID                  							= 13;
	public static final int DeleteBug_ID                							= 14;
	public static final int GetBugValue_ID              							= 15;
	public static final int DeleteTest_ID               							= 16;
	public static final int PostTest_ID                 							= 17;
	public static final int GetTestValue_ID             							= 18;
	public static final int GetTestLastRun_ID           							= 19;
	public static final int PostStep_ID                 							= 20;
	public static final int DeleteStep_ID               							= 21;
	public static final int GetStepValue_ID             							= 22;
	public static final int PostTestSet_ID              							= 23;
	public static final int DeleteTestSet_ID            							= 24;
	public static final int GetTestSetValue_ID          							= 25;
	/**
	 * The two purge codes, 26 and 27, sit between the test-set group (23 to 25) and the TS-test
	 * group (28 to 30) rather than in a block of their own.
	 */
	public static final int PurgeExecutions_ID          							= 26;
	public static final int PurgeRuns_ID                							= 27;
	public static final int PostTSTest_ID               							= 28;
	public static final int DeleteTSTest_ID             							= 29;
	public static final int GetTSTestValue_ID           							= 30;
	public static final int DeleteDesStep_ID            							= 31;
	public static final int GetDesStepValue_ID          							= 32;
	public static final int PostDesStep_ID              							= 33;
	public static final int GetProjectProperties_ID     							= 34;
	/**
	 * Tree-node operations fill 35 to 40 without a break, but GetTreeRoot_ID is 76 and
	 * TestSetFolderTreeSearch_ID is a separate code, 162.
	 */
	public static final int GetTreeNodeValue_ID         							= 35;
	public static final int CreateTreeNode_ID           							= 36;
	public static final int DeleteTreeNode_ID           							= 37;
	public static final int MoveTreeNode_ID             							= 38;
	public static final int SetTreeNodeValue_ID         							= 39;
	public static final int TreeSearch_ID               							= 40;
	public static final int CoverReq_ID                 							= 41;
	public static final int RemoveReqCover_ID           							= 42;
	public static final int DeleteReq_ID                							= 43;
	public static final int GetReqValue_ID              							= 44;
	public static final int PostReq_ID                  							= 45;
	/**
	 * Attachments take 46 to 51: create, delete, then a Set and Get pair for value and another for
	 * stream. RenameAttachment_ID is far off at 144.
	 */
	public static final int CreateAttachment_ID         							= 46;
	public static final int DeleteAttachment_ID         							= 47;
	public static final int SetAttachmentValue_ID       							= 48;
	public static final int GetAttachmentValue_ID       							= 49;
	public static final int SetAttachmentStream_ID      							= 50;
	public static final int GetAttachmentStream_ID      							= 51;
	public static final int BuildGraph_ID            								= 52;
	public static final int FreeGraph_ID             								= 53;
	public static final int DrillDown_ID            								= 54;
	public static final int GetFSysStructure_ID      								= 55;
	public static final int GetFile_ID               								= 56;
	public static final int SendFile_ID              								= 57;
	public static final int PostRun_ID               								= 58;
	public static final int DeleteRun_ID             								= 59;
	public static final int GetRunValue_ID           								= 60;
	/**
	 * Host and host-group codes run 61 to 68, but GetHostGroupValue_ID is 82, so a range test of
	 * 61 to 68 would miss part of the host-group functions.
	 */
	public static final int PostHost_ID              								= 61;
	public static final int DeleteHost_ID            								= 62;
	public static final int GetHostValue_ID          								= 63;
	public static final int PostHostGroup_ID        								= 64;
	public static final int DeleteHostGroup_ID       								= 65;
	public static final int AddHostToGroup_ID        								= 66;
	public static final int DeleteHostFromGroup_ID   								= 67;
	public static final int GetHostsInGroup_ID       								= 68;
	public static final int SendMail_ID              								= 69;
	public static final int GetDomainList_ID         								= 70;
	public static final int RemoveDatabase_ID        								= 71;
	public static final int CreateDatabase_ID        								= 72;
	/**
	 * Lock, unlock and lock query are 73, 74 and 75; LockVcsObject_ID (119) is a distinct code.
	 */
	public static final int ObjectLock_ID            								= 73;
	public static final int ObjectUnlock_ID          								= 74;
	public static final int IsObjectLocked_ID        								= 75;
	public static final int GetTreeRoot_ID           								= 76;
	/**
	 * Customization data is split: Get is 77 but Set is 85. Common settings likewise use Get 80,
	 * Post 81 and Delete 87.
	 */
	public static final int GetProjectCustomizationData_ID							= 77;
	public static final int GetHistoryValue_ID       								= 78;
	public static final int ClearHistory_ID          								= 79;
	public static final int GetCommonSetting_ID      								= 80;
	public static final int PostCommonSetting_ID     								= 81;
	public static final int GetHostGroupValue_ID      								= 82;
	public static final int CopyDesignSteps_ID        								= 83;
	public static final int CopyStepsToTest_ID       								= 84;
	public static final int SetProjectCustomizationData_ID 						= 85;
	public static final int PasteData_ID                							= 86;
	public static final int DeleteCommonSetting_ID      							= 87;
	public static final int Test_ID 							      				= 88;
	/**
	 * Admin session codes are 89 to 91; DiconnectAdmin_ID (90) is distinct from Disconnect_ID (2).
	 */
	public static final int ConnectAsAdmin_ID										= 89;
	public static final int DiconnectAdmin_ID										= 90;
	public static final int ChangeAdminPassword_ID									= 91;
	public static final int DeleteFile_ID                   						= 92;
    public static final int PingToServer_ID                                         = 93;
	/**
	 * Changes and their entries fill 94 to 102: Post, Get and Delete for changes, three bug-link
	 * codes, then Post, Get and Delete for entries.
	 */
	public static final int PostChange_ID                   						= 94;
	public static final int GetChangeValue_ID               						= 95;
	public static final int DeleteChange_ID                 						= 96;
	public static final int AddChangeBugLink_ID             						= 97;
	public static final int RemoveChangeBugLink_ID          						= 98;
	public static final int GetChangeBugLink_ID             						= 99;
	public static final int PostChangeEntry_ID              						= 100;
	public static final int GetChangeEntryValue_ID          						= 101;
	public static final int DeleteChangeEntry_ID            						= 102;
	/**
	 * Mail condition get and put are 103 and 104; SendMail_ID (69) and MailEntity_ID (112) are
	 * separate codes.
	 */
	public static final int GetMailCondition_ID								= 103;
	public static final int PutMailCondition_ID								= 104;
	public static final int GetServerTime_ID									= 105;
	public static final int SetTestTemplate_ID                                      = 106;
	public static final int SetStepParams_ID                                        = 107;
	public static final int GetStepParams_ID                                        = 108;
	public static final int UpdateLicenseKey_ID                                     = 109;
	public static final int KillUsers_ID                                            = 110;
	public static final int GetConnections_ID                                       = 111;
	public static final int MailEntity_ID                                           = 112;
	public static final int GetProgressData_ID                                      = 113;
	/**
	 * The version-control block runs from here to 130, but related names also appear later:
	 * GetVersionsEx_ID 139, UpdateVCSUser_ID 140, ForceUndoCheckout_ID 141, RefreshVcsInfo_ID 143
	 * and DeleteVCProject_ID 150.
	 */
	public static final int AddObjectToVcs_ID                                       = 114;
	public static final int DeleteObjectFromVCS_ID                                  = 115;
	public static final int CheckOut_ID                                             = 116;
	public static final int CheckIn_ID                                              = 117;
	public static final int SetCurrentVersion_ID                                    = 118;
	public static final int LockVcsObject_ID                                        = 119;
	public static final int UndoCheckout_ID                                         = 120;
	public static final int GetCurrentVersion_ID                                    = 121;
	public static final int GetVersionInfo_ID                                       = 122;
	public static final int GetVersions_ID                                          = 123;
	public static final int GetCheckoutOrVersionInfo_ID                             = 124;
	public static final int GetViewVersionPath_ID                                   = 125;
	public static final int ClearView_ID                                            = 126;
	public static final int GetDomainUsers_ID                                       = 127;
	public static final int CreateVersionControlDataBase_ID                         = 128;
	public static final int DisconnectVersionControlDataBase_ID                     = 129;
	public static final int ReconnectToVersionControlDataBase_ID                    = 130;
	public static final int GetFolderInfo_ID                                        = 131;
	public static final int GetFolderInfoExt_ID                                     = 132;
	/**
	 * Upload_ID, Download_ID and Delete_ID (133 to 135) carry no entity in their names; Delete_ID
	 * 135 and DeleteExt_ID 147 are separate codes.
	 */
	public static final int Upload_ID                                               = 133;
	public static final int Download_ID                                             = 134;
	public static final int Delete_ID                                               = 135;
	public static final int Analysis_GetDistinctValues_ID                           = 136;
	public static final int Analysis_GetSummaryData_ID                              = 137;
	public static final int IncServersVersion_ID                                    = 138;
	public static final int GetVersionsEx_ID                                        = 139;
	public static final int UpdateVCSUser_ID                                        = 140;
	public static final int ForceUndoCheckout_ID                                    = 141;
	public static final int AddSiteUser_ID                                          = 142;
	public static final int RefreshVcsInfo_ID                                       = 143;
	public static final int RenameAttachment_ID                                     = 144;
	public static final int RebuildBugTokens_ID                                     = 145;
	public static final int GetVMRepository_ID                                     	= 146;
	public static final int DeleteExt_ID                                     		= 147;
	public static final int LogParser_ID                                     		= 148;
    public static final int LogInfo_ID                                     			= 149;
    public static final int DeleteVCProject_ID                                     	= 150;
    public static final int CheckTestInstances_ID                                   = 151;
    /**
     * Alert codes are 152 to 154, plus GetAlertValueByUser_ID at 161; rules take 155 to 157 and
     * test-set folders 158 to 160.
     */
    public static final int PostAlert_ID                                            = 152;
    public static final int GetAlertValue_ID                                        = 153;
    public static final int DeleteAlert_ID                                          = 154;
    public static final int PostRule_ID                                             = 155;
    public static final int GetRuleValue_ID                                         = 156;
    public static final int DeleteRule_ID                                           = 157;
    public static final int GetTestSetFolderValue_ID                                = 158;
    public static final int PostTestSetFolder_ID                                     = 159;
    public static final int DeleteTestSetFolder_ID                                  = 160;
    public static final int GetAlertValueByUser_ID                                  = 161;
	public static final int TestSetFolderTreeSearch_ID          					= 162;
	public static final int SynchronizeFollowUps_ID                                 = 163;
	
	/**
	 * From 164 to 178, every group keeps one layout: Post at its first code, Delete one higher and
	 * Get two higher. For example, PostExecParam_ID is 173, DeleteExecParam_ID 174 and
	 * GetExecParamValue_ID 175; a group starting at b uses b, b+1 and b+2.
	 */
	public static final int PostComponent_ID								        = 164;
	public static final int DeleteComponent_ID									    = 165;
	public static final int GetComponentValue_ID									= 166;
	
	public static final int PostComponentFolder_ID								    = 167;
	public static final int DeleteComponentFolder_ID								= 168;
	public static final int GetComponentFolderValue_ID								= 169;

	public static final int PostComponentParam_ID									= 170;
	public static final int DeleteComponentParam_ID								    = 171;
	public static final int GetComponentParamValue_ID		                        = 172;

	public static final int PostExecParam_ID										= 173;
	public static final int DeleteExecParam_ID									    = 174;
	public static final int GetExecParamValue_ID									= 175;

	public static final int PostBPParam_ID											= 176;
	public static final int DeleteBPParam_ID										= 177;
	public static final int GetBPParamValue_ID										= 178;

	/**
	 * Numbering jumps from 178 to 185 here, so 179 to 184 are used by no name in this interface. A
	 * new code placed in that range, or above 190, would not collide with any existing name.
	 */
	public static final int GetBPUsersOfComponent_ID                        		= 185;
	public static final int PostComponentsUsedByBP_ID								= 186;
	public static final int GetBusinessProcessValue_ID								= 187;
	public static final int LoadBusinessProcess_ID									= 188;
	public static final int SaveBusinessProcess_ID									= 189;
	/**
	 * 190 is the largest code, so an array indexed directly by code would need 191 slots (indices
	 * 0 to 190), with slot 0 and slots 179 to 184 left empty.
	 */
	public static final int GetRuntimeParam_ID                        				= 190;

}
