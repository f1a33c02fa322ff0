/*
 * Groups the string keys, values and numeric IDs shared across the repository code into nested
 * interfaces by area. Nested interfaces and their fields are implicitly public static, and the
 * fields are final, so each entry is a compile-time constant.
 */
package com.melsaro.cservices.repository.common;

/**
 * The interface that holds Common Repository Constants
 */
public interface Constants
{
	
	/**
	 * Constants associated with CRS METADATA API property descriptors
	 */
	public interface MetaDataProperties
	{
		/**
		 * Property descriptor keys; each value equals the part of its name after METADATA_PROP_.
		 */
		static final String METADATA_PROP_TYPE = "TYPE";
		static final String METADATA_PROP_IS_EDIT = "IS_EDIT";
		static final String METADATA_PROP_IS_UNDER_VCS = "IS_UNDER_VCS";
		static final String METADATA_PROP_IS_REQUIRED = "IS_REQUIRED";
	}
	
	public interface NotificationProperties
	{
		static final String CRS_NOTIFICATION_TOPIC = "CRS_NOTIFICATION_TOPIC";
		static final String FILESET_OPERATION = "FILESET_OPERATION";
		static final String FILESET_IDENTIFICATION = "FILESET_IDENTIFICATION";
		static final String FILESET_OPERATION_INVOKING_USER = "FILESET_OPERATION_INVOKING_USER";
		static final String REPOSITORY = "REPOSITORY";
		static final String FILESET_OWNER = "FILESET_OWNER";
		
		/**
		 * Operation values; each string differs from the others, so comparing by value identifies
		 * exactly one operation.
		 */
		static final String NOTIFICATION_OPERATION_FILESET_DELETE = "deleted";
		static final String NOTIFICATION_OPERATION_FILESET_UPDATE = "updated";
		static final String NOTIFICATION_OPERATION_FILESET_SET = "replaced";
		static final String NOTIFICATION_OPERATION_FILESET_COMMIT_VERSION = "committed";
		static final String NOTIFICATION_OPERATION_FILESET_PROPERTY_CHANGED = "property-changed";
		static final String CRS_NOTIFICATION_MESSAGE = "CRS_NOTIFICATION";
	}
		
	/**
	 * Constants associated with the repository object (Domain& Project) manipulation
	 */
	public interface RepositoryProperties
	{
		/**
		 * This is a single char, not a String, so code that splits or joins repository names must
		 * use char-based methods or convert it.
		 */
		static final char REPOSITORY_NAME_SEPARATOR = '/';
		/**
		 * The domain and project defaults share the same text, so the value alone doesn't show
		 * which one is meant.
		 */
		static final String DEFAULT_DOMAIN = "Default";
		static final String DEFAULT_PROJECT = "Default";
	}
	
	/**
	 * Constants assosiated with version-control API related properties
	 */
	public interface VersionControlProperties
	{
		/**
		 * Version keys; date and time are kept as separate entries rather than one timestamp.
		 */
		static final String VERSION_LABEL = "VERSION_LABEL";
		static final String VERSION_OWNER = "VERSION_OWNER";
		static final String VERSION_DATE = "VERSION_DATE";
		static final String VERSION_COMMENT = "VERSION_COMMENT";
		static final String VERSION_TIME = "VERSION_TIME";
	}

	/**
	 * Constants associated with the folder manipulation
	 */
	public interface FolderProperties
	{
		static final String PARENT_ID = "PARENT_ID";
		static final String ID = "ID";
		static final String DESCRIPTION = "DESCRIPTION";
		static final String VIEW_ORDER = "VIEW_ORDER";
		static final String NAME = "NAME";
		static final String ABSOLUTE_PATH = "ABSOLUTE_PATH";
		static final String NUM_OF_SONS = "NUM_OF_SONS";
		/**
		 * These are numeric folder IDs, unlike the string keys above; the invalid ID is a negative
		 * sentinel distinct from the root ID of 2.
		 */
		static final int ROOT_FOLDER_ID = 2;
		static final int INVALID_FOLDER_ID = -999999999;
	}
	
	public interface FileSetConfigurations
	{
		public static final String RUN_TIME = "RunTime";
	}
	
	/**
	 * Constants associated with FileSet custom types
	 */
	public interface FileSetTypes
	{
		/**
		 * Callers must compare against these values, which do not always match the constant names:
		 * for example, VUGEN_SCRIPT_TYPE holds DB-TEST. Spellings such as LR-ANALISYS must be
		 * matched exactly.
		 */
		public static final String  VUGEN_SCRIPT_TYPE = "DB-TEST";
		public static final String  QTP_SCRIPT_TYPE = "QUICKTEST_TEST";
		public static final String  CM_SCRIPT_TYPE = "CLIENT_MONITOR";
		public static final String  REPORT_SET_TYPE = "REPORT-SET";
		public static final String  LR_SCENARIO_TYPE = "LR-SCENARIO";
		public static final String  LR_ANALISYS_TYPE = "LR-ANALISYS";
		public static final String  ALT_SCENARIO_TYPE = "ALT-SCENARIO";
		public static final String  SYSTEM_TEST_TYPE = "SYSTEM-TEST";
		public static final String  WR_AUTOMATED_TYPE = "WR-AUTOMATED";
		public static final String  VAPI_XP_TEST_TYPE = "VAPI-XP-TEST";
		public static final String  VAPI_TEST_TYPE = "VAPI-TEST";
		public static final String  BUSINESS_PROCESS_TYPE = "BUSINESS-PROCESS";
		public static final String  WINRUNNER_SCRIPT_TYPE = "WINRUNNER-SCRIPT";
	}
	
	/**
	 * Constants associated with FileSet related properties
	 */
	public interface FileSetProperties
	{
		/**
		 * ID, NAME and DESCRIPTION repeat the same strings as FolderProperties, so a key alone
		 * doesn't tell a file set property from a folder property.
		 */
		public static final String ID = "ID";
		public static final String NAME = "NAME";
		public static final String PARENT_FOLDER_ID = "PARENT_FOLDER_ID";
		public static final String TYPE = "TYPE";
		public static final String DESCRIPTION = "DESCRIPTION";
		public static final String OWNER = "OWNER";
		public static final String CREATION_DATE = "CREATION_DATE";
		public static final String MODIFICATION_DATE = "MODIFICATION_DATE";		
	}

}
