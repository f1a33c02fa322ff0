/*
 * Describes database tables as constants, each carrying a table name and an ordered Column array;
 * a static block builds every table and registers it in VALUES in declaration order. Callers can
 * walk all tables through VALUES, read a table's name from toString and a column's name from
 * Column.toString, either from getColumns or by index through getColumn.
 */
package com.melsaro.topaz.security.authorization.engine.support.enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TasTable {
	/**
	 * Wraps one column name; the package-private constructor means only this package can create
	 * columns.
	 */
	public static class Column {
		private final String name;

		Column(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	/**
	 * PRIVATE_VALUES must be declared before the static block, because static initialisers run in
	 * textual order and a later declaration would leave it null when the block adds tables.
	 */
	private static List PRIVATE_VALUES = new ArrayList();
	/**
	 * Read-only view over PRIVATE_VALUES, so it reflects every table the static block adds, in
	 * order, while rejecting changes from callers.
	 */
	public static final List VALUES = Collections.unmodifiableList(PRIVATE_VALUES);

	private final String name;
	private final Column[] columns;

	private TasTable(String name, Column[] columns) {
		this.name = name;
		this.columns = columns;
	}

	public String toString() {
		return name;
	}

	/**
	 * Returns the stored array itself, with columns in the order they were declared.
	 */
	public Column[] getColumns() {
		return columns;
	}

	/**
	 * The index is zero-based in declaration order; for RESOURCES_AUTH, getColumn(1) is
	 * RSA_TYPE_ID and any index of 4 or more throws ArrayIndexOutOfBoundsException.
	 */
	public Column getColumn(int i) {
		return columns[i];
	}

	/**
	 * These are final without an initialiser, so the static block must assign each exactly once.
	 */
	public static final TasTable RESOURCES_AUTH;
	public static final TasTable SUBJECTS_AUTH;
	public static final TasTable PERMISSIONS_AUTH;
	public static final TasTable RESOURCES_TREE_CONF;
	public static final TasTable ACTIONS_TYPE_CONF;
	public static final TasTable GROUPS_AUTH;
	public static final TasTable ROLES_AUTH;
	public static final TasTable SUBJECTS_TO_GROUPS_AUTH;
	public static final TasTable CONTEXT_AUTH;
	public static final TasTable TAS_CONTEXT_AUTH;

	/**
	 * Builds each table from its column list and appends it to PRIVATE_VALUES right after creating
	 * it, so VALUES ends up holding ten tables, from RESOURCES_AUTH first to TAS_CONTEXT_AUTH
	 * last.
	 */
	static
	{
		Column[] resourcesAuthColumns = {
			new Column("RSA_INDEX"),
			new Column ("RSA_TYPE_ID"),
			new Column ("RSA_INSTANCE_ID"),
			new Column ("RSA_TAS_VERSION")
			};
		RESOURCES_AUTH = new TasTable("RESOURCES_AUTH", resourcesAuthColumns);

		PRIVATE_VALUES.add(RESOURCES_AUTH);

		Column[] subjectsAuthColumns = {
			new Column("SBJ_SUBJECT_ID"),
			new Column ("SBJ_SUBJECT_TYPE"),
			new Column ("SBJ_ENTITY_ID")
			};
		SUBJECTS_AUTH = new TasTable("SUBJECTS_AUTH",subjectsAuthColumns);

		PRIVATE_VALUES.add(SUBJECTS_AUTH);

		Column[] permissionAuthColumns = {

			new Column("PRM_RESOURCE_TYPE_ID_FLAG"),
			new Column("PRM_RESOURCE_TYPE_ID"),
            new Column("PRM_RESOURCE_GROUP_ID"),
            new Column("PRM_ACTION_ROLE_FLAG"),
            new Column("PRM_ACTION_ROLE_FLAG"),
            new Column("PRM_ACTION_ROLE_ID"),
            new Column("PRM_USER_USERSGROUP_FLAG"),
            new Column("PRM_USER_USERSGROUP_ID"),
			new Column("PRM_PERMISSION_FLAG")

		};
		PERMISSIONS_AUTH = new TasTable("PERMISSIONS_AUTH",permissionAuthColumns);
		PRIVATE_VALUES.add(PERMISSIONS_AUTH);

		Column[] resourcesTreeConfColumns = {
			new Column("RTC_RESOURCE_INDX"),
			new Column("RTC_RESOURCE_ID"),
			new Column("RTC_RESOURCE_NAME"),
			new Column("RTC_AUTH_CONTEXT")
				};
		RESOURCES_TREE_CONF = new TasTable("RESOURCES_TREE_CONF",resourcesTreeConfColumns);
		PRIVATE_VALUES.add(RESOURCES_TREE_CONF);

		Column[] actionsTypeConfColumns = {
			new Column("ATC_ACTION_TYPE_ID"),
			new Column("ATC_RESOURCE_ID"),
			new Column("ATC_ACTION_APPLIES"),
			new Column("ATC_ACTION_NAME")
				};
		ACTIONS_TYPE_CONF = new TasTable("ACTIONS_TYPE_CONF",actionsTypeConfColumns);
		PRIVATE_VALUES.add(ACTIONS_TYPE_CONF);

		Column[] groupsAuthColumns = {
			new Column("GRP_GROUP_ID"),
			new Column("GRP_GROUP_DESCRIPTION")
				};
		GROUPS_AUTH = new TasTable("GROUPS_AUTH",groupsAuthColumns);
		PRIVATE_VALUES.add(GROUPS_AUTH);

		Column[] rolesAuthColumns = {
			new Column("RLA_ACTION_TYPE_ID"),
			new Column("RLA_GROUP_ID")
				};
		ROLES_AUTH  = new TasTable("ROLES_AUTH",rolesAuthColumns);
		PRIVATE_VALUES.add(ROLES_AUTH);

		Column[] subjectsToGroupsAuthColumns = {
			new Column("STG_SUBJECT_ID"),
			new Column("STG_GROUP_ID"),
			new Column("STG_TAS_VERSION")
			};
		SUBJECTS_TO_GROUPS_AUTH = new TasTable("SUBJECTS_TO_GROUPS_AUTH",subjectsToGroupsAuthColumns);
		PRIVATE_VALUES.add(SUBJECTS_TO_GROUPS_AUTH);

		Column[] contextAuthColumns = {
			new Column("CTX_NAME"),
			new Column("CTX_PATH")
			};
		CONTEXT_AUTH = new TasTable("CONTEXT_AUTH", contextAuthColumns);
		PRIVATE_VALUES.add(CONTEXT_AUTH);
		
	Column[] tasContextAuthColumns = {
		new Column("CT_ID"),
		new Column("CT_NAME"),
		new Column("CT_PATH"),
		new Column("CT_VER_NUM"),
		new Column("CT_UPD_VER_NUM")
		};
	TAS_CONTEXT_AUTH = new TasTable("TAS_CONTEXT_AUTH", tasContextAuthColumns);
	PRIVATE_VALUES.add(TAS_CONTEXT_AUTH);

	}
}
