/*
 * Gathers the program's shared constants into one interface, with nested interfaces grouping them
 * by area: user and project status codes, mail settings, time and size units, lock and ping
 * timeouts, server parameter names and the string keys of attribute maps. Most members are
 * compile-time constants that the compiler copies into each class that reads them, so changing a
 * value means recompiling every class that uses it. A few are computed when their type is
 * initialized instead: the unit-test flag, the boxed integers, the status chars and the
 * special-users set. Timeouts built from the time units are all in milliseconds.
 */
package com.melsaro.optane;

import java.util.HashSet;

/**
 * UNDER_UNIT_TEST is not a constant expression, so it is read once, when this interface is
 * initialized. It is true whenever the property "pm.test" exists with any value, even an empty
 * one, and setting the property later changes nothing.
 */
public interface ITdGeneralConsts {
	
	//set when running under unit tests
	public static final boolean UNDER_UNIT_TEST = (System.getProperty("pm.test") != null);
	
	/**
	 * Two attribute keys, each holding the name of a per-project capability flag.
	 */
	public static interface ISuppurtedByProjectAtr{
		public static final String isAlterColSizeAtr = "isAlterColSizeSupported";
		public static final String isClobAtr = "isClobSupported";
	}
	
	public static interface INTEGERS {
		/**
		 * Built with the Integer constructor, so ZERO and MINUS_ONE are objects separate from the
		 * cached boxes that autoboxing and Integer.valueOf return. Compare them with equals,
		 * because == against a boxed 0 or -1 from elsewhere is false.
		 */
		public static final Integer ZERO = new java.lang.Integer(0);
		public static final Integer MINUS_ONE = new java.lang.Integer(-1);
	}
	
	/**
	 * The mail type codes index MailTypesNames. NONE (0) gives the empty string, SMTP (1) gives
	 * "smtp", and SRVC (3) also gives "smtp", so two codes share one protocol name. Any code
	 * outside 0 to 3 throws ArrayIndexOutOfBoundsException on lookup.
	 */
	public static interface IMailType {
		public static final int NONE = 0;
		public static final int SMTP = 1;		
		public static final int SRVC = 3; 
		
		//names indexed by mail type
		public static final String[] MailTypesNames = { "", "smtp",  "mapi", "smtp" };
	}	
	
	public static interface IUsersConsts {
		/**
		 * A nested class rather than an interface, so that it can carry the static block below.
		 * Reading AdminUser or GuestUser does not initialize the class, because those constants
		 * are copied into the caller. The first read of specialUsersSet does initialize it, and
		 * the block has filled the set before the value is returned.
		 */
		public static class ISpecialUsers {
			public static final String AdminUser = "admin";
			public static final String GuestUser = "guest";
			/**
			 * Raw HashSet of user names. After initialization it holds "admin" and "guest", so a
			 * contains test tells whether a name is one of the special users, and matching is case
			 * sensitive.
			 */
			public static HashSet specialUsersSet = null;
			static {
				// The field starts null when this block runs during class initialization, so the
				// branch runs once and fills the set.
				if (specialUsersSet == null) {
					specialUsersSet = new HashSet();
					specialUsersSet.add(AdminUser);
					specialUsersSet.add(GuestUser);
				}
			}
		}
	}
	
	/**
	 * Each project status is a one-letter code, kept both as a String and as a char.
	 */
	public static interface IProjectStatusConsts {
		public static final String ActiveStatus =           "A";
		public static final String InActiveStatus =         "N";
		public static final String TargetBorrowStatus =     "B";
		public static final String SourceBorrowStatus =     "S";
		public static final String UpgradeStatus =          "U";
		public static final String ContinueStatus =         "C";
		public static final String MigrationStatus =        "M";
		public static final String MigrationContinueStatus ="D";
		
		/**
		 * The char forms come from charAt(0), a method call, so they are not compile-time
		 * constants. They are set when the interface initializes and cannot be case labels in a
		 * switch, while the String forms can. For example, iActiveStatus is 'A' and
		 * iMigrationContinueStatus is 'D'.
		 */
		public static final char iActiveStatus =           ActiveStatus           .charAt(0);
		public static final char iInActiveStatus =         InActiveStatus         .charAt(0);
		public static final char iTargetBorrowStatus =     TargetBorrowStatus     .charAt(0);
		public static final char iSourceBorrowStatus =     SourceBorrowStatus     .charAt(0);
		public static final char iUpgradeStatus =          UpgradeStatus          .charAt(0);
		public static final char iContinueStatus =         ContinueStatus         .charAt(0);
		public static final char iMigrationStatus =        MigrationStatus        .charAt(0);
		public static final char iMigrationContinueStatus =MigrationContinueStatus.charAt(0);
		
	}
	
	public static interface ICommonSettingsConsts {
		//this is a name of default settings set for a user/group that user do
		//not have user's own
		public static final String DEFAULT_SETTING_NAME = "__default__";
		/**
		 * Upper limit on the length of a common setting name; DEFAULT_SETTING_NAME is 11
		 * characters long, well within it.
		 */
		public static final int MAX_COMMON_SETTING_NAME = 70;
	}
	
	//reserved directory names
	public static interface IQcSystemDirectories {
		/**
		 * The names differ in case (StyleSheets and Templates start with capitals, the rest are
		 * lowercase), which matters on case-sensitive file systems.
		 */
		public static final String STYLESHEETS_DIR  = "StyleSheets";
		public static final String ATTACHMENTS_DIR  = "attach";
		public static final String SCRIPT_TEMPLATES_DIR  = "script_templates"; 
		public static final String SCRIPTS_DIR   = "scripts"; 
		public static final String TEMPLATES_DIR = "Templates"; 
		public static final String TESTS_DIR = "tests"; 
		public static final String CHECKOUTS_DIR = "checkouts";
		public static final String COMPONENTS_DIR = "components";
	}
	
	//contain different versions used in switch cases taking different actions according 
	//to different versions
	public static interface IVersions {
		/**
		 * Versions are floats, so ordering checks hold across these values: 8.0 < 8.5 < 8.52.
		 * 8.52f is not exact in binary, so a double 8.52 is not equal to QC_SP1_VERSION; keep
		 * version comparisons in float.
		 */
		public static final float QC_SP1_VERSION   = 8.52f;
		public static final float QC_FIRST_VERSION = 8.5f;
		public static final float TD8_FIRST_VERSION = 8.0f;
	}
	
	/**
	 * Module display names. TESTPLAN and TESTLAB contain a space, unlike the session license key
	 * "TestLab" among the common attributes.
	 */
	public static interface IModuleConsts {
		public static final String DEFECTS = "Defects";
		public static final String TESTPLAN = "Test Plan";
		public static final String TESTLAB = "Test Lab";
		public static final String REQUIREMENTS = "Requirements";
		public static final String DASHBOARD = "Dashboard";
		public static final String COMPONENTS = "Components";
	}
	
	//sizes for bytes, kilobytes, megabytes, gigabytes
	public static interface ISizeConsts {
		/**
		 * Each unit is a power of two made by shifting: 1 << 10 = 1024, 1 << 20 = 1048576 and 1 <<
		 * 30 = 1073741824. These fit in an int, but ONE_GBYTE times 2 or more overflows in int
		 * arithmetic, so widen to long first for larger sizes.
		 */
		public static final int ONE_BYTE = 1;
        public static final int ONE_KBYTE = (1 << 10);
        public static final int ONE_MBYTE = (1 << 20);
        public static final int ONE_GBYTE = (1 << 30);
	}
	
	public static interface ILicenseConsts {
		//tags in LICENSES structure and for logging licenses info.
		public static final String IN_USE = "inuse";
		public static final String MAX = "max";
		public static final String NAME = "name";
		public static final String EXPIRATION_DATE = "ExpirationDate";
		public static final String UNLIMITED = "Unlimited";
		public static final String DAYS_TO_EXPIRATION = "DaysToExpiration";	
		public static final String TOLERANCE = "Tolerance";
	}
	
	public static interface IMigrationTypes {
		public static final String ContinueMigration = "CONTINUE";
		public static final String MigrationWithMapping	= "MAPPING";
		public static final String MigrationWithCopy = "COPY";
	}
	
	public static final String SAME_PORT_ATR = "SAME_PORT_ATR";

	public static final int DEFAULT_HTTP_PORT = 80;
	    
    //How often ping loop will wake up
    public static final long PING_INTERVAL = 5 * 60 * 1000;
		
	/**
	 * All units are milliseconds: ONE_MINUTE = 60000, ONE_HOUR = 3600000 and ONE_DAY = 86400000,
	 * which still fits in an int. The timeouts around them work out as follows: PING_INTERVAL is 5
	 * * 60 * 1000 = 300000 (five minutes), PING_PROJECT is 60000, CONFIG_FILE_RELOAD_INTERVAL is
	 * 1000 * 30 = 30000, and CHECK_SESSIONCONTEXT_DIRECTORY_INTERVAL is 60000 * 10 = 600000 (ten
	 * minutes).
	 */
	public static interface ITimeConsts {
	    public static final int ONE_SECOND = 1000;
	    public static final int ONE_MINUTE = ONE_SECOND * 60;
	    public static final int ONE_HOUR = ONE_MINUTE * 60;
	    public static final int ONE_DAY = ONE_HOUR * 24;	    
		/**
		 * Calendar approximations: a month counts as exactly four weeks, so a month built from
		 * these is 28 days, not a calendar month.
		 */
		public static final int DAYS_IN_WEEK = 7;
		public static final int WEEKS_IN_MONTH = 4;
		public static final int MONTHS_IN_YEAR = 12;
    } 
	
    //if PING request received for the project, the PING tracker will ignore it
    //for this amount of milliseconds to improve performance
    public static final long PING_PROJECT = ITimeConsts.ONE_MINUTE;
    
    /**
     * How often the config file is checked for changes (milliseconds).
     */
    public static final long CONFIG_FILE_RELOAD_INTERVAL = ITdGeneralConsts.ITimeConsts.ONE_SECOND * 30;
    
    /**
     * A plain literal, 30000, not built from ITimeConsts like the intervals around it.
     */
    public static final int APP_SERVER_IDLE_TIME = 30000;
    
    //value that will be set to counters in case of an error(not exist)
    public static final int SEQUENCE_UNDEFINED_COUNTER = -1;
   
    /**
     * Like SEQUENCE_UNDEFINED_COUNTER and UNDEFINED_ID, -1 marks a value that is not set. A real
     * value of -1 could not be told apart from the marker.
     */
    public static final int UNDEFINED_VERSION = -1;
    
    //value for checking id that is not yet calculated
    public static final int UNDEFINED_ID = -1;
    
    /**
     * The long form of the same -1 marker, for time stamps held in long fields.
     */
    public static final long UNDEFINED_TIMESTAMP = -1L;
    
    //maximum number of user groups
    public static final int MAX_USER_GROUPS_NUMBER = 31;

    /**
     * Interval used to check Session Context files - if session has been killed the SCF 
     * will be removed by cleaner thread
     */
    public static final long CHECK_SESSIONCONTEXT_DIRECTORY_INTERVAL 
    											= ITdGeneralConsts.ITimeConsts.ONE_MINUTE * 10;
    
    /**
     *  Maximum FS entitiy path length
     */
    public static final int MAX_FS_PATH_LENGTH = 255;
    
    /**
     *  Maximum Entity Name length
     */
    public static final int MAX_ENTITY_NAME_LENGTH = 255;

    // General system property for temp.dir
    public static final String TEMP_DIR_PROPERTY_NAME = "java.io.tmpdir";
    
    //
    //special users
    //
    public static final String WINRUNNER_USER = "WinRunner";
    
    /////////////Common messaging system parameters///////////////
    public static interface MessangerConsts {
   	    //how often the MessagerQueue will wake up and try to read messages
    	public static final String MsgReadIntervalParam = "MESSAGE_READ_INTERVAL";
    } 
    
    /**
     * A single error code, 9001, distinct from TDAPI_ILLEGALPASSWORD (1004) in ICommonErrorCodes.
     */
    public static interface IErrorCode {
    	public static final int NON_CRITICAL_ERROR_CODE = 9001;
    }
    
    public static interface ICommonSequencesNames {
    	public static final String TableStructVersion = "TABLE_STRUCT_VERSION";
    	public static final String ListsVersion = "LISTS_VERSION";
    	public static final String TreeVersion = "TREE_VERSION"; 
    	public static final String File = "FILE";    	
    }
    
    //thread pool configuration consts
    public static interface IThreadPoolConsts {
    	//max amount of threads that pool should keep 
    	public static final int DefaultMaximumPoolSize = 10;
    	//min amount of threads that pool should keep
    	public static final int DefaultMinimumPoolSize = 5;
    	//task queue max size
    	public static final int DefaultMaximumQueueSize = 200;
    	//how long time pool should keep unutilized thread (ms)
    	public static final long KeepAliveTime = 1000*60*5;	
    }
 
    /**
     * -1L here uses the same value as the undefined markers in this interface.
     */
    public static interface IParamsDefValues {
    	public static final long switchToDbMsgTracerTimeout = -1L;
    }
    
    //server parameter names
    public static interface IServersParams {
    	/**
    	 * Each parameter name equals its constant name, except COPY_PASTE_CHANGE_OWNER, whose
    	 * value reads CHANGES with an S. Search for the value, not the constant name, when tracing
    	 * stored parameters.
    	 */
    	public static final String ACC_ENABLED = "ACC_ENABLED";
    	public static final String ACC_SERVER = "ACC_SERVER";
    	public static final String USERS_PROJECTS_LAST_UPDATE_TIME = "USERS_PROJECTS_LAST_UPDATE_TIME";
    	public static final String SWITCH_TO_DB_TRACER_TIMEOUT = "SWITCH_TO_DB_TRACER_TIMEOUT";
    	public static final String LICENSE_ARCHIVE_PERIOD = "LICENSE_ARCHIVE_PERIOD";
    	public static final String DIRECTORY_PROVIDER_AUTHENTICATION_URL = "DIRECTORY_PROVIDER_AUTHENTICATION_URL";
    	public static final String DIRECTORY_BASE = "DIRECTORY_BASE";
    	public static final String DIRECTORY_AUTHENTICATION_TYPE = "DIRECTORY_AUTHENTICATION_TYPE";
    	public static final String DIRECTORY_AUTHENTICATION_PRINCIPAL = "DIRECTORY_AUTHENTICATION_PRINCIPAL";
    	public static final String DIRECTORY_AUTHENTICATION_CREDENTIALS = "DIRECTORY_AUTHENTICATION_CREDENTIALS";
    	public static final String DIRECTORY_TIME_LIMIT_CONSTRAINT = "DIRECTORY_TIME_LIMIT_CONSTRAINT";
    	public static final String CREATE_HTTP_SESSION = "CREATE_HTTP_SESSION";
    	public static final String COPY_PASTE_CHANGE_OWNER = "COPY_PASTE_CHANGES_OWNER";
    }
	
    /**
     * Driver class names, one per database kind. They are plain strings, so the compiler does not
     * catch a misspelled class name.
     */
    public static interface IDbDriversClassNames {
    	public static final String MsAccess = "JData2_0.sql.$Driver";
    	public static final String MsSql = "com.inet.tds.TdsDriver";
    	public static final String Oracle = "com.inet.ora.OraDriver";
    	public static final String MySql = "org.gjt.mm.mysql.Driver";
    }
       
    /**
     * Placeholder tokens written between percent signs, matched as literal text.
     */
    public static interface IConfigDirectories {
    	public static final String FormatInstallDir = "%INSTALL_DIR%";
    	//to be used in .config if there is a need to specify domsInfo on different place
	    public static final String FormatDomsInfoDir = "%DOMSINFO_DIR%";
	    public static final String FormatTDRepositoryDir = "%TDREPOSITORY_DIR%";
    }
    
	//testing reserved words 
	public  static interface IStatus{
		public static final String PASSED = "PASSED";
		public static final String FAILED = "FAILED";
	}
	
	/**
	 * Column numbers run 1 to 7 and then jump to 9; no constant here uses 8.
	 */
	public static interface IUserHeaderConsts {
		//this is number - according to a column in which the header contains
		public static final int UserNameHeader 			= 1;
		public static final int UserGroupHeader			= 2;
		public static final int UserFullNameHeader	    = 3;
		public static final int UserMailHeader			= 4;
		public static final int UserPasswordHeader		= 5;
		public static final int UserPhoneHeader			= 6;
		public static final int UserDescHeader			= 7;
		public static final int UserDomAuthHeader	    = 9;
		
		/**
		 * Concatenating "" with an int constant is itself a constant expression, so each string
		 * form is a compile-time constant such as "1" or "9". Each can be a case label in a switch
		 * on strings.
		 */
		public static final String SUserNameHeader 		= "" + UserNameHeader;
		public static final String SUserGroupHeader		= "" + UserGroupHeader;
		public static final String SUserFullNameHeader	= "" + UserFullNameHeader;
		public static final String SUserMailHeader		= "" + UserMailHeader;
		public static final String SUserPasswordHeader	= "" + UserPasswordHeader;
		public static final String SUserPhoneHeader		= "" + UserPhoneHeader;
		public static final String SUserDescHeader		= "" + UserDescHeader;
		public static final String SUserDomAuthHeader	= "" + UserDomAuthHeader;
	}
	
	//User notification statuses
	public static interface IUserNotificationStatus{
		public static final String DeletedStatus 			= "DELETED";
		public static final String UpdatedStatus 			= "UPDATED";
		public static final String CreatedStatus			= "CREATED";
	}
	
/**
 * Keys for attribute maps, grouped by area. FullName_Attr and UserFullName_Attr both hold
 * "FULL_NAME", so they name the same key and either one reads the same entry.
 */
public static interface ICommonFrecAttributes {
    /////Attributes//////
	public static final String PhDirectory_Attr = "PHYSICAL_DIRECTORY";	
	public static final String SessionId_Attr = "SESSION_ID";	
	public static final String SessionIdsList_Attr = "SESSION_IDS";
	public static final String ClientIp_Attr = "CLIENT_IP";	
	public static final String DomainName_Attr = "DOMAIN_NAME";
	public static final String ToDomainName_Attr = "TO_DOMAIN_NAME";

	//project
	public static final String ProjectName_Attr = "PROJECT_NAME";
	public static final String DBUser_Attr = "DB_USER";
	public static final String DBUserPassword_Attr = "DB_USER_PASS";
	public static final String ProjectID_Attr = "PROJECT_ID";
	public static final String DBName_Attr = "DB_NAME";
	public static final String ProjectIsActive_Attr = "PR_IS_ACTIVE";
	public static final String ProjectHasVcsDb_Attr = "PR_HAS_VCSDB";
	public static final String ProjectRepositoryInDB_Attr = "PR_REPOSITORY_IN_DB";	
	public static final String DB_Encypted_ConnStr_Attr = "DB_ENCRYPTED_CONNSTR";
	public static final String ProjectNewName_Attr = "PROJECT_NEW_NAME";
	public static final String DbidCreateDate_Attr = "DBID_CREATE_DATE";
	public static final String ProjectsList_Attr = "PROJECTS_LIST";
	public static final String Password_Attr = "PASSWORD";
	public static final String Connect_As_Attr = "CONNECT_AS";
	public static final String SaPrevUpdateTime_Attr = "SA_PREV_UPDATE_TIME";

    //server
	public static final String TdCleanupStatus_Attr = "TD_CLEANUP_STATUS";
    public static final String TDServer_Name_Attr = "TDSERVER_NAME";
    public static final String TDServer_IP_Address_Attr = "TD_IP_ADDRESS";
    public static final String TDServer_Log_Path_Attr = "TD_LOG_PATH";
    public static final String TDServer_Mail_Params_Attr = "TD_MAIL_PARAMS";
    
	//user
	public static final String UserName_Attr = "USER_NAME";
	public static final String AssertUserExist_Attr = "ASSERT_USER_EXIST";
	public static final String UserFullName_Attr = "FULL_NAME";

	public static final String Licenses_Attr = "LICENSES";
	public static final String Status_Attr = "STATUS";
    public static final String IsValid_Attr = "IS_VALID";
	public static final String DBType_Attr = "DB_TYPE";
	public static final String FailedSessions_Attr = "FAILED_SESSIONS";
	public static final String Time_Attr = "TIME";
	public static final String Data_Attr = "DATA";
	public static final String Size_Attr = "SIZE";
	public static final String String_Attr = "STRING";
	public static final String DataType_Attr = "DATA_TYPE";
	public static final String LastUpdateTime_Attr = "LAST_UPDATE_TIME";
	public static final String SaUpdateTime_Attr = "SA_UPDATE_TIME";
	public static final String UsersData_Attr ="USERS_DATA";
	public static final String IsKilled_Attr = "IS_KILLED";
	public static final String AutoTerminated_Attr = "AUTO_TERMINATED";
	
	//Session
	//this attr to resolve client application
	public static final String ClientType_Attr = "CLIENTTYPE";
	//protocol
	public static final String Application_Type_Attr = "APPLICATION_TYPE";	
  	/**
  	 * Session keys are shorter than the general ones: "DOMAIN" and "PROJECT" here against
  	 * "DOMAIN_NAME" and "PROJECT_NAME" above. A lookup must use the spelling of the map it reads.
  	 */
  	public static final String SessionDomainName_Attr = "DOMAIN";
	public static final String SessionProjectName_Attr = "PROJECT";
	public static final String SessionHostName_Attr = "HOSTNAME";
	public static final String SessionLastPingTime_Attr = "LASTPING";
	public static final String SessionLastActionTime_Attr = "LASTACTION";
	public static final String SessionLoginTime_Attr = "LOGINTIME";
	public static final String SessionTdApiObjId_Attr = "TDAPIOBJID";
	public static final String SessionUserName_Attr = "USERNAME";
	/**
	 * The license keys "Defects", "Requirements", "Components" and "Dashboard" equal the
	 * IModuleConsts names, but "TestLab" has no space, unlike TESTLAB, so module names and these
	 * keys cannot be swapped for each other.
	 */
	public static final String SessionDefectsLisence_Attr = "Defects";
	public static final String SessionTestLabLisence_Attr = "TestLab";
	public static final String SessionRequirementsLisence_Attr = "Requirements";
	public static final String SessionComponentsLicense_Attr = "Components";
	public static final String DashboardLicense_Attr = "Dashboard";
	public static final String VersionContorlLicense_Attr = "VC_ENABLED";
	public static final String AdvancedReportsLicense_Attr = "ADVANCED_REPORTS";
	public static final String SessionData_Attr = "SESSION_DATA";	
	
	public static final String TdParamName_Attr = "PARAM_NAME";
	public static final String TdParamValue_Attr = "PARAM_VALUE";
	public static final String TdParamDescription_Attr = "PARAM_DESCRIPTION";
	public static final String TdParamIsSystem_Attr = "PARAM_IS_SYSTEM";	
	public static final String TdParamIsVisible_Attr = "PARAM_IS_VISIBLE";	
	
	//version control actions
	public static final String VcsAction_Attr = "ACTION";
	public static final String VcsAction_Create = "CREATE";
	public static final String VcsAction_Disconnect = "DISCONNECT";	
	public static final String VCS_Sub_Action_Attr = "SUB_ACTION";	
	
	//UsersManager
	public static final String UserId_Attr = "USER_ID";
	public static final String AccIsActive_Attr = "ACC_IS_ACTIVE";
	public static final String FullName_Attr = "FULL_NAME";
	public static final String Email_Attr = "EMAIL";
	public static final String Description_Attr = "DESCRIPTION";
	public static final String PhoneNumber_Attr = "PHONE_NUMBER";
	public static final String TDUsersList_Attr = "USERS_LIST";		
	public static final String UsersVersion_Attr = "USERS_VERSION";
	public static final String UserPassword_Attr = "USER_PASSWORD"; 
	public static final String UserPasswordDigested_Attr = "USER_PASSWORD_DIGESTED";
	public static final String UserReportRole_Attr = "US_REPORT_ROLE";
	public static final String NetDomain_Attr = "NET_DOMAIN";
	public static final String NetUser_Attr = "NET_USER";
	public static final String Users_Attr = "USERS";
	public static final String UserDomainAuhentication_Attr = "US_DOM_AUTH";
	
	//Application Server
	public static final String APPServerLogLifeTime_Attr = "LOG_LIFE_TIME";

	//Repositories - locks	
	public static final String LOCKED_ATTR = "LOCKED";
	public static final String LOCKEDBYME_ATTR = "LOCKEDBYME";
	public static final String NEW_LOCK_ATTR = "NEW_LOCK";
	public static final String LOCK_TIME_OUT_ATTR = "LK_LOCK_TIME_OUT";
	public static final String IS_EXCLUSIVE = "IS_EXCLUSIVE";	
	public static final String MigrationType_Attr = "MIGRATION_TYPE";
	public static final String LOCK_TIME = "LOCK_TIME";	
}
	
	//domain & db common reserved names
	public static interface ICommonDbReservedNames {
	   public static final String DEFAULT_USER = "td";

	   //Templates domain info
	   public static final String TemplatesDomain = "TEMPLATES";
	      
	   //default domain
	   public static final String DefaultDomain = "Default";
	    
	}  
	
	public static interface ICommonErrorCodes {
		//errorCode returned when illegal password supplied during login
		public static final int TDAPI_ILLEGALPASSWORD = 1004;
	}
	
	/**
	 * UNIVERSAL and WIN are both the backslash, so a path built with UNIVERSAL gets backslashes on
	 * every platform. WIN_NETWORK is two characters, two backslashes, since each "\\" in the
	 * literal is one escaped backslash; that pair begins a Windows network path.
	 */
	public static interface IDirSeparators {
		public static final char UNIVERSAL = '\\';
		public static final char UNIX = '/';
		public static final char WIN = '\\';
		public static final String WIN_NETWORK = "\\\\";
	}
	
	//constants used within Locking Mechanism
	public static interface ILockConstants {
		public static final String LOCK_OBJECT_TIMEOUT = "LOCK_TIMEOUT";
		/**
		 * 60000 * 600 = 36000000 ms, ten hours. The product is computed in int, where it fits, and
		 * then widened to long.
		 */
		public static final long DEFAULT_LOCK_OBJECT_TIMEOUT_VALUE = ITdGeneralConsts.ITimeConsts.ONE_MINUTE * 600;
	}
	
	//params to be used with PingManager - common timeouts. By default this value is set
	//to 10 hours (600 minutes)
	public static interface IPingConstants {
		public static final String WAIT_BEFORE_DISCONNECT = "WAIT_BEFORE_DISCONNECT";
		/**
		 * Equals DEFAULT_LOCK_OBJECT_TIMEOUT_VALUE but is computed separately, so changing one
		 * leaves the other as it is.
		 */
		public static final long DEFAULT_WAIT_BEFORE_DISCONNECT_TIMEOUT = ITdGeneralConsts.ITimeConsts.ONE_MINUTE * 600;
	}
	
	//mail settings and formats
	public static interface IMailConsts {
		/**
		 * The first four strings are parameter names. DefaultAttachMaxSize and
		 * DefaultMailMessageCharset are typed values that pair with ATTACH_MAX_SIZE and
		 * MAIL_MESSAGE_CHARSET.
		 */
		public static final String MailFormat = "MAIL_FORMAT";
		public static final String MailInterval = "MAIL_INTERVAL";
		public static final String AttachMaxSize = "ATTACH_MAX_SIZE";	
		public static final String MailMessageCharset = "MAIL_MESSAGE_CHARSET";	
	    public static final int NormalMailPriority = 1;
	    public static final int HighMailPriority = 2;
	    /**
	     * 3 * ONE_MBYTE = 3 * 1048576 = 3145728 bytes, computed in int and then widened to long.
	     */
	    public static final long DefaultAttachMaxSize = 3 * ITdGeneralConsts.ISizeConsts.ONE_MBYTE; 
	    public static final String DefaultMailMessageCharset = "UTF-8";
	    
        public static final String sysInfoXslFile = "SysInfo.xsl";
        public static final String sysInfoFileSuffix = ".tsi";
        public static final String sysInfoFileNameInMail = "SystemInfo.html";

        public final static String HtmlFormat = "HTML";
        public final static String TextFormat = "TEXT";
	}
	
	/**
	 * SEND_ALL_QUALIFIED_MINIMAL_INTERVAL is ONE_MINUTE * 10 = 600000 ms. The OLD_ keys differ
	 * from the AUTO_ keys only in having SAQ where those have AUTO.
	 */
	public static interface ISendAllQualified {
		// ten minutes
		public static final long SEND_ALL_QUALIFIED_MINIMAL_INTERVAL = ITdGeneralConsts.ITimeConsts.ONE_MINUTE * 10;
		public static final String AUTO_MAIL_WITH_ATTACHMENT = "AUTO_MAIL_WITH_ATTACHMENT";
		public static final String AUTO_MAIL_WITH_HISTORY = "AUTO_MAIL_WITH_HISTORY";
		public static final String OLD_SAQ_MAIL_WITH_ATTACHMENT = "SAQ_MAIL_WITH_ATTACHMENT";
		public static final String OLD_SAQ_MAIL_WITH_HISTORY = "SAQ_MAIL_WITH_HISTORY";		
	}
	
	//test types
	public static interface ITestTypes {
		/**
		 * Values do not follow the constant names: WR_AUTO is "WR-AUTOMATED", and QUICK_TEST's
		 * value uses underscores where most others use hyphens. Copy them exactly rather than
		 * rebuilding them.
		 */
		public static final String MANUAL = "MANUAL";
		public static final String WR_AUTO = "WR-AUTOMATED";
		public static final String WR_BATCH = "WR-BATCH";
		public static final String QUICK_TEST = "QUICKTEST_TEST";
		public static final String VAPI_XP = "VAPI-XP-TEST";
		public static final String BUSINESS_PROCESS = "BUSINESS-PROCESS";
	}
	
	/**
	 * CONSTANT_PARAM and RUNTIME_PARAM hold their kind word, while REFERENCE_PARAM's value
	 * "REF_BPPARAM" has a different form.
	 */
	public static interface IBPParamType {
		public static final String CONSTANT_PARAM = "CONSTANT";
		public static final String REFERENCE_PARAM = "REF_BPPARAM";
		public static final String RUNTIME_PARAM = "RUNTIME";
	}
	
}
