/*
 * Holds database table and column names as interface constants. Each table name is read from the
 * alias properties, with a built-in default when the key is missing. The column names under each
 * table are fixed strings.
 */
package com.melsaro.optane;

import com.melsaro.optane.core.db.CDbAliasesFactory;

import java.util.Properties;

public interface ICommonTableFieldNames 
{
	/**
	 * Loaded once when the interface is initialized, and it must stay declared first, because
	 * constants initialize in textual order and every table name below reads from it.
	 */
	Properties ALIASES = CDbAliasesFactory.getDbAliases();
	
	/**
	 * For example, if "Common.Tables.CACHE" is absent from the aliases, the table name is "CACHE".
	 */
	String CACHE_TABLE = ALIASES.getProperty("Common.Tables.CACHE", "CACHE");
		/**
		 * The indented names are columns of the table above; they aren't aliased, so renaming a
		 * table leaves its column names unchanged.
		 */
		String CACHE_ID = "CACHE_ID";
		String CACHE_SESSION_ID = "CACHE_SESSION_ID";
		String CACHE_SESSION_LAST_TOUCH = "CACHE_SESSION_LAST_TOUCH";
		String CACHE_DATA = "CACHE_DATA";
		String CACHE_OBJECT_VERSION = "CACHE_OBJECT_VERSION";

	String LOCKS_TABLE = ALIASES.getProperty("Common.Tables.LOCKS", "LOCKS");
		String LK_OBJECT_TYPE = "LK_OBJECT_TYPE";
		String LK_OBJECT_KEY = "LK_OBJECT_KEY";
		String LK_REFS = "LK_REFS";
		String LK_USER = "LK_USER";
		String LK_SESSION_ID = "LK_SESSION_ID";
		String LK_CLIENT_MUID = "LK_CLIENT_MUID";
		String LK_CLIENT_MACHINE_NAME = "LK_CLIENT_MACHINE_NAME";
		String LK_SERVER_MUID = "LK_SERVER_MUID";
		String LK_SERVER_MACHINE_NAME = "LK_SERVER_MACHINE_NAME";
		String LK_SERVER_IP_ADDRESS = "LK_SERVER_IP_ADDRESS";
		String LK_LOCK_TIME = "LK_LOCK_TIME";
		String LK_SESSION_LAST_TOUCH = "LK_SESSION_LAST_TOUCH";

	String MESSAGES_TABLE = ALIASES.getProperty("Common.Tables.MESSAGES", "MESSAGES");
		String MSG_ID = "MSG_ID";
		String MSG_SENDER = "MSG_SENDER";
		String MSG_TYPE = "MSG_TYPE";
		String MSG_DESTINATION = "MSG_DESTINATION";
		String MSG_BODY = "MSG_BODY";
		String MSG_SENT_TIME = "MSG_SENT_TIME";

	String SEQUENCES_TABLE = ALIASES.getProperty("Common.Tables.SEQUENCES", "SEQUENCES");
		/**
		 * The constant names differ from the column names, which carry the "SQ_" prefix.
		 */
		String SEQUENCE_NAME = "SQ_SEQ_NAME";
		String SEQUENCE_VALUE = "SQ_SEQ_VALUE";

	String REPOSITORY_TABLE = ALIASES.getProperty("Common.Tables.REPOSITORY", "REPOSITORY");
		String RP_FILE_ID = "RP_FILE_ID";
		String RP_PARENT_ID = "RP_PARENT_ID";
		String RP_NAME = "RP_NAME";
		String RP_IS_FOLDER = "RP_IS_FOLDER";
		String RP_CREATED_TIME = "RP_CREATED_TIME";
		String RP_MODIFIED_TIME = "RP_MODIFIED_TIME";
		String RP_SIZE = "RP_SIZE";
		String RP_IS_READONLY = "RP_IS_READONLY";
		String RP_DATA = "RP_DATA";
		String RP_FULL_PATH = "RP_FULL_PATH";
}
