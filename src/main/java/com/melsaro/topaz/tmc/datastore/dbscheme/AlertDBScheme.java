/*
 * Builds Table and Field objects for a few alert tables: one static Table per table, plus a nested
 * _cols class whose Fields each name a column and point at that Table. A _cols class is
 * initialized on first use, and its initializer reads the enclosing Table field, which initializes
 * MngObj or ProfObj first. So the Table exists before any Field is built. These Table instances
 * are separate objects from the same-named ones in DBScheme.MngObj and DBScheme.ProfObj.
 */
package com.melsaro.topaz.tmc.datastore.dbscheme;

import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.Table;

/**
 * The tables and columns of the alerts and notification formats, in the layout of DBScheme:
 * MngObj for the management database, ProfObj for the profile databases. Each Field is built
 * after its Table and points at it.
 */
public final class AlertDBScheme
{
	public static final class MngObj
	{
		/**
		 * Lists seven columns here, while DBScheme.MngObj.NOTIFICATION_FORMATS_cols lists only
		 * NF_FORMAT_VERSION_COUNTER and NF_NOTIF_FORMAT_ID.
		 */
		public static Table NOTIFICATION_FORMATS = new Table("NOTIFICATION_FORMATS");
		public static class NOTIFICATION_FORMATS_cols
		{
			public static Field NF_CUSTOMER_ID = new Field("NF_CUSTOMER_ID", (Table) NOTIFICATION_FORMATS);
			public static Field NF_FORMAT = new Field("NF_FORMAT", (Table) NOTIFICATION_FORMATS);
			public static Field NF_FORMAT_VERSION_COUNTER = new Field("NF_FORMAT_VERSION_COUNTER", (Table) NOTIFICATION_FORMATS);
			public static Field NF_MIME_TYPE = new Field("NF_MIME_TYPE", (Table) NOTIFICATION_FORMATS);
			public static Field NF_NOTIF_FORMAT = new Field("NF_NOTIF_FORMAT", (Table) NOTIFICATION_FORMATS);
			public static Field NF_NOTIF_FORMAT_ID = new Field("NF_NOTIF_FORMAT_ID", (Table) NOTIFICATION_FORMATS);
			public static Field NF_NOTIF_FORMAT_NAME = new Field("NF_NOTIF_FORMAT_NAME", (Table) NOTIFICATION_FORMATS);
		}

		/**
		 * DBScheme declares no table of this name, so these five Fields exist only in this class.
		 */
		public static Table TASK_SCHED_EXECUTIONS = new Table("TASK_SCHED_EXECUTIONS");
		public static class TASK_SCHED_EXECUTIONS_cols
		{
			public static Field TSE_EXECUTING_MACHINE = new Field("TSE_EXECUTING_MACHINE", (Table) TASK_SCHED_EXECUTIONS);
			public static Field TSE_SCHED_EXEC_TIME = new Field("TSE_SCHED_EXEC_TIME", (Table) TASK_SCHED_EXECUTIONS);
			public static Field TSE_SCHEDULE_ID = new Field("TSE_SCHEDULE_ID", (Table) TASK_SCHED_EXECUTIONS);
			public static Field TSE_SESSION_ID = new Field("TSE_SESSION_ID", (Table) TASK_SCHED_EXECUTIONS);
			public static Field TSE_TASK_ID = new Field("TSE_TASK_ID", (Table) TASK_SCHED_EXECUTIONS);
		}

	}

	public static final class ProfObj
	{
		/**
		 * Only SESSION_ID is listed here, where DBScheme.ProfObj.ALARMRECIPIENTS_cols also lists
		 * AR_ALARMID, AR_RECIPIENT_SESSION_ID and AR_RECIPIENTID.
		 */
		public static Table ALARMRECIPIENTS = new Table("ALARMRECIPIENTS");
		public static class ALARMRECIPIENTS_cols
		{
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMRECIPIENTS);
		}

		public static Table ALARMSDEF = new Table("ALARMSDEF");
		/**
		 * Adds AD_FILTERS, AD_VERSION_COUNTER, FILTER_PROPERTY and FUNC_PROPERTY to the seven
		 * columns that DBScheme.ProfObj.ALARMSDEF_cols lists, eleven in all.
		 */
		public static class ALARMSDEF_cols
		{
			public static Field AD_FILTERS = new Field("AD_FILTERS", (Table) ALARMSDEF);
			public static Field AD_SUPPORT_POSITIVE_ALERTS = new Field("AD_SUPPORT_POSITIVE_ALERTS", (Table) ALARMSDEF);
			public static Field AD_USER_MESSAGE = new Field("AD_USER_MESSAGE", (Table) ALARMSDEF);
			public static Field AD_VERSION_COUNTER = new Field("AD_VERSION_COUNTER", (Table) ALARMSDEF);
			public static Field ALARMDEF_ID = new Field("ALARMDEF_ID", (Table) ALARMSDEF);
			public static Field ALARMDEF_NAME = new Field("ALARMDEF_NAME", (Table) ALARMSDEF);
			public static Field ALARMDEF_SEVERITY = new Field("ALARMDEF_SEVERITY", (Table) ALARMSDEF);
			public static Field FILTER_PROPERTY = new Field("FILTER_PROPERTY", (Table) ALARMSDEF);
			public static Field FUNC_PROPERTY = new Field("FUNC_PROPERTY", (Table) ALARMSDEF);
			public static Field ISENABLED = new Field("ISENABLED", (Table) ALARMSDEF);
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMSDEF);
		}

		public static Table ALARMSDEF_PROP = new Table("ALARMSDEF_PROP");
		public static class ALARMSDEF_PROP_cols
		{
			public static Field SESSION_ID = new Field("SESSION_ID", (Table) ALARMSDEF_PROP);
		}

		/**
		 * T_DISABLED appears only here; the only column this class shares with
		 * DBScheme.ProfObj.TASKS_cols is T_ID.
		 */
		public static Table TASKS = new Table("TASKS");
		public static class TASKS_cols
		{
			public static Field T_DISABLED = new Field("T_DISABLED", (Table) TASKS);
			public static Field T_ID = new Field("T_ID", (Table) TASKS);
		}

	}
}
