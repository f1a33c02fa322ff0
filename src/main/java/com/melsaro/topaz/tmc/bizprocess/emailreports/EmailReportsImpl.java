/*
 * Serves email-report scheduling: it reads tasks, schedules, summary-report rows and recipients,
 * and it maintains task types, email formats, task versions and per-run execution records. Profile
 * data lives in each profile's own database, reached through _getDbContext. Users, sessions,
 * recipients and execution records live in the management database, reached through
 * TMCUtil.getManagementDbContext. Each public method builds its query with DatabaseQueryFactory,
 * runs it through a QueryExecutor and recycles both in a finally block. Results go back as XML
 * elements, encoded XDR or PropertyBag bytes, or numeric status codes. Most failures are logged
 * and returned as failure responses rather than thrown, and the only state an instance holds is
 * its loggers.
 */
package com.melsaro.topaz.tmc.bizprocess.emailreports;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.infra.xdr_utils.PropertyBag;
import com.melsaro.infra.xdr_utils.Variant;
import com.melsaro.topaz.settings.SettingsFactory;
import com.melsaro.topaz.settings.SettingsTBP;
import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.tasks.ScheduleXDR;
import com.melsaro.topaz.tmc.bizobjects.tasks.SummaryReportArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.tasks.SummaryReportXDR;
import com.melsaro.topaz.tmc.bizobjects.tasks.TaskArrayXDR;
import com.melsaro.topaz.tmc.bizobjects.tasks.TaskInfo;
import com.melsaro.topaz.tmc.bizobjects.tasks.TaskXDR;
import com.melsaro.topaz.tmc.bizobjects.tasks.TasksInfo;
import com.melsaro.topaz.tmc.bizprocess.BizProcessUtils;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersFactory;
import com.melsaro.topaz.tmc.bizprocess.customers.CustomersTBP;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.ProfileTBP;
import com.melsaro.topaz.tmc.bizprocess.tasks.TasksFactory;
import com.melsaro.topaz.tmc.bizprocess.tasks.TasksTBP;
import com.melsaro.topaz.tmc.bizprocess.user.UserFactory;
import com.melsaro.topaz.tmc.bizprocess.user.UserTBP;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.OrderByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SQLExceptionTMC;
import com.melsaro.topaz.tmc.datastore.sql.SQLString;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClause;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.Count;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.IsNull;
import com.melsaro.topaz.tmc.datastore.sql.functions.Max;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetHelper;
import com.melsaro.topaz.tmc.datastore.sql.util.ResultSetUtil;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCByteArrayResponse;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCIntegerResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.EnhString;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.TopazFormatsConverter;
import com.melsaro.topaz.util.TopazVersion;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Category;
import org.w3c.dom.Element;

/**
 * The class has no per-call fields, so each method is independent of the others. Methods that work
 * across profiles or customers do so by calling the single-profile methods in a loop.
 */
public class EmailReportsImpl extends TopazStatelessBizProcessDecorator implements EmailReportsTBP
{
    /**
     * These are the status values that setTaskExecutionStart and setTaskExecutionEnd return inside
     * a TMCIntegerResponse. A value of 0 means success, API_FAILED means an exception occurred
     * after a connection was obtained, CONNECTION_FAILED means no transaction connection could be
     * opened, and ALREADY_STARTED means another run already registered the same schedule slot.
     */
    private static final int API_FAILED = -1;
    private static final int CONNECTION_FAILED = -2;
    private static final int ALREADY_STARTED = 2003;
    /**
     * This static logger fills emailReportsImplClass the first time it is needed. The field
     * declared further down has no initializer, so the Class stored during this initialization is
     * kept, and the instance logger below reuses it.
     */
    private static Log _logger = LogFactory.getEasyLog(EmailReportsImpl.emailReportsImplClass == null ? (EmailReportsImpl.emailReportsImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsImpl")) : EmailReportsImpl.emailReportsImplClass);
	/**
	 * This per-instance log4j category is used by most query methods. The execution-tracking and
	 * XDR methods log through the static _logger instead. It is transient, so it is rebuilt only
	 * through field initialization and is not carried by serialization.
	 */
	protected transient Category _category = Log4jCategoryFactory.getInstance(EmailReportsImpl.emailReportsImplClass == null ? (EmailReportsImpl.emailReportsImplClass = classForName("com.melsaro.topaz.tmc.bizprocess.emailreports.EmailReportsImpl")) : EmailReportsImpl.emailReportsImplClass);

    /**
     * This field caches the Class object for this type. It is assigned lazily inside the two
     * logger initializers above through classForName.
     */
    static Class emailReportsImplClass;

    /**
     * Lists the SESSIONID values from the profile database's task-sessions table that link to
     * taskId, returned as an XML element named TASKSESSIONS. An SQL failure and any other
     * exception both produce an error response that carries the exception and a formatted message.
     */
    public TMCElementResponse getTaskSessions(int profileId, int taskId)
                    throws RemoteException
    {
        TMCElementResponse rslt = null;
        QueryExecutor executer = null;
        SelectQuery select = null;

        try
        {
            // get profile's Db context
            DbContext ProfileCtx = _getDbContext(profileId);

            select = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

            // create query
            Table taskSessionsTbl = DBScheme.ProfObj.TASKSESSIONS;
            select.addTable(taskSessionsTbl);
            select.addField(new Field("TS_SESSIONID", taskSessionsTbl, "SESSIONID"));
            // This is the only filter, so a task linked to no session yields an element with no
            // rows rather than an error.
            select.addCondition(new Field("TS_TASKID", taskSessionsTbl, "TASKID"),
                                       Condition.EQ,
                                       taskId);

            // execute query
            executer = QueryExecutorFactory.create(ProfileCtx);
            executer.setQuery(select);

            ResultSet sessionRS = executer.executeAndGetResultSet();
            // Converts the whole result set into attributes of child elements under a new element
            // with the given name. The numeric argument is passed through unchanged, and other
            // methods pass 1 or 3 here.
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(sessionRS,
                                                                  (Element) null,
                                                                  "TASKSESSIONS",
                                                                  null,
                                                                  null,
                                                                  1,
                                                                  _category);
            rslt = new TMCElementResponse(result);
        }
        catch (SQLException e)
        {
            String msg = "Can't read profiles for task {0} due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(taskId));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        }
        catch (Exception e)
        {
            String msg = "Can't read profiles for task {0} due to an exception.";
            msg = EnhString.format(msg, new Integer(taskId));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        }
        finally
        {
            // Recycling happens in finally so the pooled query objects are returned on success and
            // on failure alike. Both variables start as null, so this also runs when the failure
            // came before they were created.
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }

        // This is a fallback for the case where no branch assigned rslt. Every path through the
        // try and the two catches currently assigns it.
        if (null == rslt) rslt = new TMCElementResponse(-999L, "Unknown error while creading report properties");

        return rslt;
    }

    /**
     * Returns the TASKID of every task whose type equals taskType in the given profile's database.
     * The ids are packed as XML by ResultSetHelper inside a TMCResponseSuccess, and any exception
     * becomes a TMCResponseFailure with code -1.
     */
    public TMCResponse getTasks (int profileId, int taskType)
				   throws RemoteException
	{
		 QueryExecutor executer = null;

		 // Get all Tasks of specified task type, of specified profile,
		 // from <profileId> specified.
		 try
		 {
			 // get profile's Db context
			 DbContext ProfileCtx = _getDbContext(profileId);

			 SelectQuery select = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

			 // create query
			 Table TasksTbl = new Table("TASKS");
			 select.addTable(TasksTbl);			  // From TASKS table
			 select.addField(new Field("T_ID", TasksTbl,  "TASKID"));
			 select.addCondition(new Field("T_TASKTYPE_ID", TasksTbl, "TASKTYPEID"),
								 Condition.EQ,
								 taskType);       // Where TASKTYPEID matches the given task type

			  // execute query
			  executer = QueryExecutorFactory.create(ProfileCtx);
			  ResultSetHelper tasksHelper = new ResultSetHelper("TASKS");
			  executer.setQuery(select);

			  // open result set of returned values:
			  ResultSet tasksRS = executer.executeAndGetResultSet();
			  // The select is recycled as soon as it has executed, which leaves only the executer
			  // for the finally block to release.
			  select.recycle();

			  // A manual EOF loop. Each row starts a new helper record holding one TASKID string,
			  // so an empty result gives XML with no records.
			  boolean notEOF = tasksRS.next();
			  while (notEOF) // For all results:
			   {
				  tasksHelper.newRecord();
				  tasksHelper.addFieldValue("TASKID" , tasksRS.getString("TASKID"));
				  notEOF = tasksRS.next();
			   }
			   TMCResponse rslt =  new TMCResponseSuccess(tasksHelper.getResultSetAsXml());
			  return rslt;

		 }
		 catch (Exception e)
		 {
			 _category.error("Error in getTasks.", e);
		  // The exception's message is appended to the failure text. The stack trace goes only to
		  // the log.
		  TMCResponse rslt =  new TMCResponseFailure(-1L, "Can't create result set: " + e.getMessage());

	  return rslt;
		 }
		 finally
		 {

		  // The recycle call has its own try so that an exception while releasing the executer
		  // cannot replace the response already being returned.
		  try
		  {
			   DSUtil.recycle(executer);
		  }
		  catch (Exception e)
		  {
			   _category.error("Could not recycle executer",e);
		  }

		 }

	}

	public TMCElementResponse getSessionTasks(int profileId)
			throws RemoteException
	{
		TMCElementResponse rslt = null;
		QueryExecutor executer = null;
		SelectQuery select = null;

		try
		{
			// get profile's Db context
			DbContext ProfileCtx = _getDbContext(profileId);

			select = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

			// create query
			Table TasksTbl = new Table("TASKS");
			Table TaskSessionsTbl = new Table("TASKSESSIONS");
			select.addTable(TasksTbl);
			select.addTable(TaskSessionsTbl);
			select.addField(new Field("T_ID", TasksTbl, "TASKID"));
			select.addField(new Field("T_TASKNAME", TasksTbl, "TASKNAME"));
			select.addField(new Field("T_TASKTYPE_ID", TasksTbl, "TASKTYPE"));
			select.addField(new Field("T_COMMENT", TasksTbl, "TASKCOMMENT"));
			select.addField(new Field("T_DISABLED", TasksTbl, "TASKDISABLED"));
			// The profileId parameter is compared with the task-session id column, so the caller's
			// profile id is used as the session id.
			select.addCondition(new Field("TS_SESSIONID", TaskSessionsTbl, "TASKSESSIONID"),
					Condition.EQ,
					profileId);
			// Only tasks stamped with this exact version string are returned. updateTasksVersion
			// is what rewrites that column.
			select.addCondition(new Field("T_TASKVERSION", TasksTbl, "TASKVERSION"),
					Condition.EQ,
					"5.1.0.0");
			// A left outer join from tasks to task sessions on the task id, so every task row can
			// pair with its session rows.
			Join taskLinkJoin = new Join(TasksTbl, TaskSessionsTbl,
					new Field("T_ID", TasksTbl, "TASKID"),
					new Field("TS_TASKID", TaskSessionsTbl, "TASKID"),
					Join.LEFT_OUTER_JOIN);
			select.addJoin(taskLinkJoin);
			// Orders by the task-type column descending. Rows with the same type come back in
			// database order.
			select.orderBy().add(DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID, OrderByClause.DESC);

			// execute query
			executer = QueryExecutorFactory.create(ProfileCtx);
			executer.setQuery(select);

			ResultSet tasksRS = executer.executeAndGetResultSet();
			Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(tasksRS,
					(Element) null,
					"TASKS",
					null,
					null,
					3,
					_category);

			rslt = new TMCElementResponse(result);
		}
		catch (SQLException e)
		{
			String msg = "Can''t read tasks for profile {0} due to a SQL exception.";
			msg = EnhString.format(msg, new Integer(profileId));
			_category.error(msg, e);
			rslt = new TMCElementResponse(e, msg);
		}
		catch (Exception e)
		{
			String msg = "Can''t read tasks for profile {0} due to an exception.";
			msg = EnhString.format(msg, new Integer(profileId));
			_category.error(msg, e);
			rslt = new TMCElementResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(executer);
		}

		if (null == rslt)
		{
			rslt = new TMCElementResponse(-999L, "Unknown error while creating tasks list");
		}

		return rslt;
	}


    /**
     * Reads login, name and password for one user id from the management database's USERS table,
     * as an XML element named USERS. An unknown id yields an element with no rows.
     */
    public TMCElementResponse getUserProps(int userID)
                    throws RemoteException
    {
        TMCElementResponse rslt = null;
        QueryExecutor executer = null;
        SelectQuery select = null;

        try
        {
            // get management Db context
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

            // create query
            Table UsersTbl = new Table("USERS");
            select.addTable(UsersTbl);
            select.addField(new Field("USER_LOGIN", UsersTbl, "USERLOGIN"));
            select.addField(new Field("USER_NAME",  UsersTbl, "USERNAME"));
            select.addField(new Field("USER_PASSWORD",  UsersTbl, "PASSWORD"));
            select.addCondition(new Field("USER_ID", UsersTbl, "USERID"),
                                       Condition.EQ,
                                       userID);

            // execute query
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);

            ResultSet usersRS = executer.executeAndGetResultSet();
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(usersRS,
                                                                  (Element) null,
                                                                  "USERS",
                                                                  null,
                                                                  null,
                                                                  1,
                                                                  _category);
            rslt = new TMCElementResponse(result);
        }
        catch (SQLException e)
        {
            String msg = "Can't read user {0} details due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(userID));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        }
        catch (Exception e)
        {
            String msg = "Can't read user {0} details due to an exception.";
            msg = EnhString.format(msg, new Integer(userID));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }

        if (null == rslt) rslt = new TMCElementResponse(-999L, "Unknown error while creading report properties");

        return rslt;
    }

	/**
	 * Lists every row of the management SESSIONS table with id, name and action, as an XML element
	 * named SESSIONS. There is no filter, so each profile appears once.
	 */
	public TMCElementResponse getAllProfiles()
			throws RemoteException
	{
		SelectQuery select = null;
		TMCElementResponse rslt = null;
		QueryExecutor executer = null;

		try
		{
			// get management Db context
			DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

			select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

			// create query
			Table sessionsTbl = new Table("SESSIONS");
			select.addTable(sessionsTbl);
			select.addField(new Field("SESSION_ID", sessionsTbl, "SESSIONID"));
			select.addField(new Field("SESSION_NAME", sessionsTbl, "SESSIONNAME"));
			select.addField(new Field("SESSION_ACTION", sessionsTbl, "SESSIONACTION"));
			executer = QueryExecutorFactory.create(ManagCtx);
			executer.setQuery(select);

			ResultSet sessionsRS = executer.executeAndGetResultSet();
			Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(sessionsRS,
					(Element) null,
					"SESSIONS",
					null,
					null,
					3,
					_category);
			rslt = new TMCElementResponse(result);
		}
		catch (SQLException e)
		{
			String msg = "Can''t read profiles properties due to a SQL exception.";
			_category.error(msg, e);
			rslt = new TMCElementResponse(e, msg);
		}
		catch (Exception e)
		{
			String msg = "Can''t read profiles properties due to an exception.";
			_category.error(msg, e);
			rslt = new TMCElementResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(executer);
		}

		if (null == rslt)
			rslt = new TMCElementResponse(-999L, "Unknown error while creating recipients list");

		return rslt;
	}

	/**
	 * Returns the schedule definitions attached to one task, with start and end dates, the seven
	 * day flags, interval, timezone, time difference and daylight-saving flag. The result is an
	 * XML element named SCHEDULE_DEF.
	 */
	public TMCElementResponse getTaskSchedules(int profileId, int taskId)
					throws RemoteException
	{
		TMCElementResponse rslt = null;
		QueryExecutor executer = null;
		SelectQuery select = null;

		try
		{
			// get profile's Db context
			DbContext ProfileCtx = _getDbContext(profileId);

			select = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

			// create query
			Table TaskSchedulesTbl = new Table("TASK_SCHEDULES");
			Table SchedulesDefTbl = new Table("SCHEDULE_DEF");
			select.addTable(TaskSchedulesTbl);
			select.addTable(SchedulesDefTbl);
			select.addField(new Field("SC_SCHED_ID", SchedulesDefTbl, "SCHEDID"));
			select.addField(new Field("SC_SCHEDTYPEID", SchedulesDefTbl, "SCHEDTYPE"));
			select.addField(new Field("SC_STARTDATE", SchedulesDefTbl, "STARTSCHED"));
			select.addField(new Field("SC_ENDDATE", SchedulesDefTbl, "ENDSCHED"));
			select.addField(new Field("SC_SUNDAY", SchedulesDefTbl, "SUNDAY"));
			select.addField(new Field("SC_MONDAY", SchedulesDefTbl, "MONDAY"));
			select.addField(new Field("SC_TUESDAY", SchedulesDefTbl, "TUESDAY"));
			select.addField(new Field("SC_WEDNESDAY", SchedulesDefTbl, "WEDNESDAY"));
			select.addField(new Field("SC_THURSDAY", SchedulesDefTbl, "THURSDAY"));
			select.addField(new Field("SC_FRIDAY", SchedulesDefTbl, "FRIDAY"));
			select.addField(new Field("SC_SATURDAY", SchedulesDefTbl, "SATURDAY"));
			select.addField(new Field("SC_INTERVAL", SchedulesDefTbl, "INTERVAL"));
			select.addField(new Field("SC_TIMEZONETYPE_ID", SchedulesDefTbl, "TIMEZONE"));
			select.addField(new Field("SC_TIMEDIFF", SchedulesDefTbl, "TIMEDIFF"));
			select.addField(new Field("SC_DAYLIGHTSAVING", SchedulesDefTbl, "DAYLIGHTSAVING"));
			select.addField(new Field("TS_TASKID", TaskSchedulesTbl, "TASKID"));
			// A left outer join from the task-schedule links to the schedule definitions on the
			// schedule id. The task filter below then restricts the result to link rows of taskId.
			Join schedLinkJoin = new Join(TaskSchedulesTbl, SchedulesDefTbl,
					new Field("TS_SCHEDID", TaskSchedulesTbl, "SCHEDID"),
					new Field("SC_SCHED_ID", SchedulesDefTbl, "SCHEDID"),
					Join.LEFT_OUTER_JOIN);
			select.addJoin(schedLinkJoin);
			select.addCondition(new Field("TS_TASKID", TaskSchedulesTbl, "TASKID"),
					Condition.EQ,
					taskId);
			executer = QueryExecutorFactory.create(ProfileCtx);
			executer.setQuery(select);

			ResultSet schedsRS = executer.executeAndGetResultSet();
			Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(schedsRS,
					(Element) null,
					"SCHEDULE_DEF",
					null,
					null,
					1,
					_category);
			rslt = new TMCElementResponse(result);
		}
		catch (SQLException e)
		{
			String msg = "Can't read schedule details for profile {0}, task {1}, due to a SQL exception.";
			msg = EnhString.format(msg, new Integer(profileId), new Integer(taskId));
			_category.error(msg, e);
			rslt = new TMCElementResponse(e, msg);
		}
		catch (Exception e)
		{
			String msg = "Can't read schedule details for profile {0}, task {1}, due to an exception.";
			msg = EnhString.format(msg, new Integer(profileId), new Integer(taskId));
			_category.error(msg, e);
			rslt = new TMCElementResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(executer);
		}

		if (null == rslt) rslt = new TMCElementResponse(-999L, "Unknown error while creading report properties");

		return rslt;
	}


    /**
     * Looks up one recipient, identified by session id and recipient id, in the management
     * database and adds the target data of its notifications as EMAIL.
     */
    public TMCElementResponse getSchedRecipients(int recpSessionId, int recpId)
        throws RemoteException
    {
        TMCElementResponse rslt = null;
        QueryExecutor executer = null;
        SelectQuery select = null;

        try
        {
            // get management Db context
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);

            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

            // create query
            Table RecipientsTbl = new Table("RECIPIENTS");
            Table NotificationsTbl = new Table("NOTIFICATIONS");
            select.addTable(RecipientsTbl);
            select.addTable(NotificationsTbl);
            select.addField(new Field("RECP_ID", RecipientsTbl, "RECPID"));
            select.addField(new Field("RECP_TIME_DIFF", RecipientsTbl, "RECPTIMEDIFF"));
            select.addField(new Field("SESSION_ID", RecipientsTbl, "RECPSESSIONID"));
            select.addField(new Field("NOT_TARGET_DATA", NotificationsTbl, "EMAIL"));
            select.addCondition(new Field("SESSION_ID", RecipientsTbl, "RECPSESSIONID"),
                                       Condition.EQ, recpSessionId);
            select.addCondition(new Field("RECP_ID", RecipientsTbl, "RECPID"), Condition.EQ, recpId);
            // Only recipients with a customer id above zero are returned, so recipients with no
            // positive customer id give an empty element.
            select.addCondition(new Field("RECP_CUSTOMER_ID", RecipientsTbl, "RECPCUSTOMERID"), Condition.GT, 0);

            // join with notifications
            Join recpLinkJoin = new Join(RecipientsTbl, NotificationsTbl,
                                         new Field("SESSION_ID", RecipientsTbl, "RECPSESSIONID"),
                                         new Field("NOT_RECIPIENT_SESSION_ID", NotificationsTbl, "RECPSESSIONID"),
                                         Join.LEFT_OUTER_JOIN);
            // The second constraint makes the join match on both the session id and the recipient
            // id. A notification of another recipient in the same session is not paired with this
            // one.
            recpLinkJoin.addConstraint(new Field("RECP_ID", RecipientsTbl, "RECPID"),
                                       new Field("NOT_RECIPIENT_ID", NotificationsTbl, "RECPID"));
            select.addJoin(recpLinkJoin);
            // Only notification rows of type 100 are kept, the same type that getRecipients
            // filters on.
            select.addCondition(new Field("NOT_NOTIFICATION_TYPE_ID", NotificationsTbl, "NOTIFTYPE"),
                                Condition.EQ,
                                100);
            // execute query
            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);

            ResultSet recpsRS = executer.executeAndGetResultSet();
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(recpsRS,
                                                                  (Element) null,
                                                                  "RECIPIENTS",
                                                                  null,
                                                                  null,
                                                                  3,
                                                                  _category);
            rslt = new TMCElementResponse(result);
        }
        catch (SQLException e)
        {
            String msg = "Can''t read recipient {0} for profile {1} due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(recpId), new Integer(recpSessionId));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        }
        catch (Exception e)
        {
            String msg = "Can''t read recipient {0} for profile {1} due to an exception.";
            msg = EnhString.format(msg, new Integer(recpId), new Integer(recpSessionId));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }

        if (null == rslt) rslt = new TMCElementResponse(-999L, "Unknown error while creating recipients list");

        return rslt;
    }

    /**
     * Returns the summary-report rows for one task and schedule in one profile. Each row includes
     * recipient ids, report and email types, dates, time difference, credentials, granularity,
     * user, custom report id and template name.
     */
    public TMCElementResponse getSummaryReportDetails(int profileId, int taskId, int schedId)
                    throws RemoteException
    {
        TMCElementResponse rslt = null;
        QueryExecutor executer = null;
        SelectQuery select = null;

        try
        {
            // get profile's Db context
            DbContext ProfileCtx = _getDbContext(profileId);

            select = DatabaseQueryFactory.createSelect(ProfileCtx.getDbType());

            // create query
            Table SumReportTbl = new Table("SUMMARYREPORT");
            select.addTable(SumReportTbl);
            select.addField(new Field("SR_ID", SumReportTbl, "SR_ID"));
            select.addField(new Field("SR_SESSIONID", SumReportTbl, "SESSIONID"));
            select.addField(new Field("SR_RECPID", SumReportTbl, "RECPID"));
            select.addField(new Field("SR_RECIPIENT_SESSION_ID", SumReportTbl, "RECPSESSIONID"));
            select.addField(new Field("SR_REPORTID", SumReportTbl, "REPORTTYPE"));
            select.addField(new Field("SR_EMAIL_FORMAT_ID", SumReportTbl, "EMAILTYPE"));
            select.addField(new Field("SR_STARTDATE", SumReportTbl, "STARTDATE"));
            select.addField(new Field("SR_ENDDATE", SumReportTbl, "ENDDATE"));
            select.addField(new Field("SR_TIMEDIFF", SumReportTbl, "REPORTTIMEDIFF"));
            select.addField(new Field("SR_USERNAME", SumReportTbl, "USERNAME"));
            select.addField(new Field("SR_PASSWORD", SumReportTbl, "PASSWORD"));
            select.addField(new Field("SR_GRANULARITY_ID", SumReportTbl, "GRANULARITY"));
            select.addField(new Field("SR_USER_ID", SumReportTbl, "USERID"));
            select.addField(new Field("SR_CUSTOM_REPORT_ID", SumReportTbl, "CUSTOMREPORTID"));
            select.addField(new Field("SR_TEMPLATE_NAME", SumReportTbl, "TEMPLATE"));

            // All three filters must match. The session-id filter repeats profileId because the
            // profile database may hold rows of other sessions.
            select.addCondition(new Field("SR_TASKID", SumReportTbl, "TASKID"),
                                       Condition.EQ,
                                       taskId);
            select.addCondition(new Field("SR_SCHEDID", SumReportTbl, "SCHEDID"),
                                       Condition.EQ,
                                       schedId);
            select.addCondition(new Field("SR_SESSIONID", SumReportTbl, "SESSIONID"),
                                       Condition.EQ,
                                       profileId);
            executer = QueryExecutorFactory.create(ProfileCtx);
            executer.setQuery(select);

            ResultSet reportsRS = executer.executeAndGetResultSet();
            Element result = ResultSetUtil.resultSet2XmlAttribsNormalized(reportsRS,
                                                                  (Element) null,
                                                                  "SUMMARYREPORT",
                                                                  null,
                                                                  null,
                                                                  1,
                                                                  _category);
            rslt = new TMCElementResponse(result);
        } catch (SQLException e)
        {
            String msg = "Can't read report details for profile {0}, task {1}, schedule {2}, due to a SQL exception.";
            msg = EnhString.format(msg, new Integer(profileId), new Integer(taskId), new Integer(schedId));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        } catch (Exception e)
        {
            String msg = "Can't read report details for profile {0}, task {1}, schedule {2}, due to an exception.";
            msg = EnhString.format(msg, new Integer(profileId), new Integer(taskId), new Integer(schedId));
            _category.error(msg, e);
            rslt = new TMCElementResponse(e, msg);
        } finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }

        if (null == rslt)
        {
            rslt = new TMCElementResponse(-999L, "Unknown error while creading report properties");
        }

        return rslt;
    }

	/**
	 * Obtains a profile's DbContext through a profile business object created for that id.
	 * Exceptions from creation or lookup propagate to the caller, and every public caller catches
	 * them.
	 */
	private DbContext _getDbContext(int profileId)
					throws Exception
	{
		ProfileTBP profile = null;

		try
		{
			profile = ProfileFactory.create(profileId);
			TMCResponse resp = profile.getDbContext();
			Object res = resp.getRetVal();
			// The response value is cast directly. A response without a value returns null, and
			// the caller then fails on first use inside its own try.
			return (DbContext) res;
		}
		finally
		{
			// The profile object is removed in finally, even when create or getDbContext threw. In
			// that case profile may still be null.
			BizProcessUtils.removeEJBObject(profile, _category);
		}
	}

	private int _getDBType(int profileID)
	{
		WhereClause where = new WhereClauseImpl();
		where.add(new ConditionImpl(DBScheme.MngObj.SESSIONS_cols.SESSION_ID,
								Condition.EQ,
								profileID));
		Integer res = (Integer) DSUtil.managementDBLookup(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE,
													  where);

		return res.intValue();
    }

    /**
     * Deletes one task by wrapping it in a TasksInfo and delegating to the tasks business process.
     * This keeps all task-deletion rules in that component. deleteProfileScheduledCustomReports
     * calls this for each task it finds.
     */
    public TMCResponse deleteTask(int profileId, int taskId) throws RemoteException
    {
        TasksInfo tasksInfo = new TasksInfo();

        TaskInfo task = new TaskInfo(taskId, profileId);
        tasksInfo.addTask(task);

        _category.debug("EmailReportsImpl::deleteTask() trying to delete task " + taskId);

        TasksTBP tasksTBP = null;
        try
        {
            // If the tasks component cannot be created, the method returns a failure immediately
            // without attempting any deletion.
            tasksTBP = TasksFactory.create();
        } catch (Exception e)
        {
            _category.error(
                "EmailReportsImpl::deleteTask() failed to get tasks TBP: " + e.getMessage());
            TMCResponse rc = new TMCResponseFailure(e, "Failed to get tasks TBP");
            return rc;
        }

        TMCResponse rc;
        try
        {
            TMCLongResponse delete_rc = tasksTBP.deleteTasks(tasksInfo);
            // On success the delegate's return value is only logged. On failure its failure id is
            // passed through as this response's id, with the delegate's description embedded in
            // the message.
            if (delete_rc.isSuccess())
            {
                rc = new TMCResponseSuccess();
                _category.debug("EmailReportsImpl::deleteTask: return value is " +
                                delete_rc.getRetVal());
            }
            else
            {
                String msg = "EmailReportsImpl::deleteTask: error while deleting task id = {0}, Failure description = {1}";
                msg = EnhString.format(msg,
                                       new Integer(taskId),
                                       delete_rc.getFailure().getDescription());
                _category.error(msg);
                rc = new TMCResponseFailure(delete_rc.getFailure().getID(), msg);
            }
        } catch (Exception e)
        {
            String msg = "EmailReportsImpl::deleteTask: error while deleting task id = {0}";
            msg = EnhString.format(msg, new Integer(taskId));
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
        }
        return rc;
    }


	/**
	 * Inserts the TASKTYPES row with id 2, named OneTimeReport and pointing at the SummaryReport
	 * table. The caller's executor is used, so the caller decides the connection and whether the
	 * insert is committed.
	 */
	public TMCResponse addTaskType(QueryExecutor executor, DbContext dbContext)
            throws RemoteException
	{
		InsertQuery insert = null;
		TMCResponse rc;
        try
            {

                _category.info("Adding new task type 2 for db " + dbContext.getDbName());
                insert = DatabaseQueryFactory.createInsert(dbContext.getDbType());
                insert.setTable(DBScheme.ProfObj.TASKTYPES);
                insert.addFieldValue(DBScheme.ProfObj.TASKTYPES_cols.TT_ID, 2);
                insert.addFieldValue(DBScheme.ProfObj.TASKTYPES_cols.TT_NAME, "OneTimeReport");
                insert.addFieldValue(DBScheme.ProfObj.TASKTYPES_cols.TT_ACT_TABLENAME, "SummaryReport");
                // The executor is reused as given. Its previous query is replaced, and the caller
                // recycles it afterwards.
                executor.setQuery(insert);
                executor.execute();

                rc = new TMCResponseSuccess();
           }
        catch (Exception e)
            {
                _category.error("Failed to populate TaskTypes table for database " + dbContext.getDbName(), e);
                // Any failure is logged with its cause and rethrown as a RemoteException with a
                // message only. The cause is not attached.
                throw new RemoteException("Failed to populate TaskTypes table for database " + dbContext.getDbName());
            }
        finally
            {
                DSUtil.recycle(insert);
            }

        return rc;
	}


    /**
     * Adds task type 2 to all profile databases.
     */
    public TMCResponse updateTaskTypes() throws RemoteException
    {
        // Adds task type 2 to every profile database, each in its own private connection with
        // auto-commit off. A failure stops the loop, and databases already processed keep their
        // committed row.
        TMCResponse rc = null;
        QueryExecutor executor = null;
        Connection privateConnection = null;
        try
        {
            //  get db contexts of all profiles
            DbContext[] db_contexts = null;
            // With no profile databases the loop body never runs and rc stays null, which is then
            // returned.
            db_contexts = TMCUtil.getAllProfileDbs();

            for (int i = 0; i < db_contexts.length; i++)
            {
                privateConnection = DSUtil.getPrivateConnection(db_contexts[i]);
                // Auto-commit is turned off so the insert is applied only by the explicit commit
                // below.
                privateConnection.setAutoCommit(false);
                executor = QueryExecutorFactory.create(db_contexts[i], privateConnection);
                addTaskType(executor, db_contexts[i]);
                // Commit comes before the executor and connection are released. Both variables are
                // then set to null so that the finally block does not release them a second time.
                privateConnection.commit();
                DSUtil.recycle(executor);
                executor = null;
                DSUtil.releasePrivateConnection(privateConnection);
                privateConnection = null;

                rc = new TMCResponseSuccess();
            }
        } catch (SQLException e)
        {
            String msg = "EmailReportsImpl::updateTaskTypes: error while updating task type";
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
            // The failing database's connection is released by the finally block. No rollback is
            // issued here.
            return rc;
        } catch (Exception e)
        {
            String msg = "EmailReportsImpl::updateTaskTypes: error while updating task type";
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
            return rc;
        }
        finally
        {
            DSUtil.recycle(executor);
            DSUtil.releasePrivateConnection(privateConnection);
        }
        return rc;
    }

    /**
     * Adds task type 2 to each profile database of one customer and counts the profiles that
     * succeed and fail. One profile's failure is logged and counted, and the loop continues with
     * the next profile.
     */
    public TMCResponse updateCustomerTaskTypes(int customerId) throws RemoteException
    {
        TMCResponse rc = null;
        QueryExecutor executor = null;
        int succeeded_profiles = 0;
        int failed_profiles = 0;

        try
        {
            DbContext db_context = null;
            // An exception while listing profiles, or while getting a profile's DbContext outside
            // the inner try, ends the loop. The outer catches then record a failure response.
            Integer[] profile_ids = _getCustomerProfiles(customerId);
            for (int i = 0; i < profile_ids.length; i++)
            {
                db_context = _getDbContext(profile_ids[i].intValue());
                try
                {
                    _category.debug("Updating task types for profile " + String.valueOf(profile_ids[i]));
                    // No private connection or explicit commit is used here, unlike
                    // updateTaskTypes. The insert runs on whatever connection the executor factory
                    // supplies for the context.
                    executor = QueryExecutorFactory.create(db_context);
                    addTaskType(executor, db_context);
                    ++succeeded_profiles;
                }
                catch (Exception e)
                {
                    // The response is decided from the counts after the loop.
                    String msg = "EmailReportsImpl::updateCustomerTaskTypes: error while updating task type for profile " + String.valueOf(profile_ids[i]);
                    _category.error(msg, e);
                    ++failed_profiles;
                }
                finally
                {
                    DSUtil.recycle(executor);
                }
            }
        }
        catch (SQLException e)
        {
            String msg = "EmailReportsImpl::updateCustomerTaskTypes: SQL error while updating task type for customer " + String.valueOf(customerId);
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
        }
        catch (Exception e)
        {
            String msg = "EmailReportsImpl::updateCustomerTaskTypes: error while updating task type for customer " + String.valueOf(customerId);
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
        }

        String msg = "EmailReportsImpl::updateCustomerTaskTypes: Customer {0}: Success for {1} profiles, Failed for {2} profiles";
        msg = EnhString.format(msg, new Integer(customerId), new Integer(succeeded_profiles), new Integer(failed_profiles));
        // A single failed profile turns the overall result into a failure. For example, 3 profiles
        // with 2 successes and 1 failure return code -1 with "Success for 2 profiles, Failed for 2
        // → Failed for 1 profiles" in the message.
        if (failed_profiles > 0)
        {
            _category.warn(msg);
            rc = new TMCResponseFailure(-1L, msg);
        }
        else
        {
            _category.info(msg);
            // rc is still null unless a catch above set a failure.
            if (rc == null)
            {
                // When there were no failed profiles, a failure set by an outer catch is kept.
                // Success is reported only if nothing set rc.
                rc = new TMCResponseSuccess();
            }
        }

        return rc;
    }


    /**
     * Sets T_TASKVERSION to the given version for every task that has a summary report of one of
     * the given report types. A profileId above zero limits the work to that profile's database
     * and session, and zero or less scans every profile database.
     */
    public TMCResponse updateTasksVersion(int[] reportTypes, TopazVersion version, int profileId) throws RemoteException
    {
        TMCResponse rc = null;
		UpdateQuery update = null;
        SelectQuery select = null;
		QueryExecutor executer = null;
        HashMap sessionTasksMap = new HashMap();
        try
		{
            _category.debug("updateTasksVersion - START for profile " + String.valueOf(profileId));
            DbContext[] db_contexts = null;
            // A positive profile id is looked up directly. Any other value selects all profile
            // databases and drops the session filter below.
            if (profileId > 0)
            {
                db_contexts = new DbContext[1];
                db_contexts[0] = _getDbContext(profileId);
            }
            else
            {
                db_contexts = TMCUtil.getAllProfileDbs();
            }

            for (int i = 0; i < db_contexts.length; i++)
            {
                // <SessionId.TaskId> - Array
                select = DatabaseQueryFactory.createSelect(db_contexts[i].getDbType());
                Table SummaryReportTbl = new Table("SUMMARYREPORT");
                select.addTable(SummaryReportTbl);
                select.addField(new Field("SR_TASKID", SummaryReportTbl, "TASKID"));
                select.addField(new Field("SR_SESSIONID", SummaryReportTbl, "SESSIONID"));
                // The In condition restricts rows to report ids contained in reportTypes.
                select.addCondition(new In("SR_REPORTID", reportTypes));
                if (profileId > 0)
                {
                    select.addCondition(new Field("SR_SESSIONID", SummaryReportTbl, "SESSIONID"),
                                        Condition.EQ,
                                        profileId);
                }
                // DISTINCT keeps one row per session and task pair, so a task with several summary
                // reports is updated once.
                select.setDistinct(true);

			    executer = QueryExecutorFactory.create(db_contexts[i]);
                executer.setQuery(select);

                ResultSet tasksRS = executer.executeAndGetResultSet();

                // Builds a map from session id to its task ids. For example, rows (7,3), (7,4) and
                // (9,3) as (session, task) give {7:[3,4], 9:[3]}.
                while(tasksRS.next())
                {
                    Integer sessionId = new Integer(tasksRS.getInt("SESSIONID"));
                    Integer taskId = new Integer(tasksRS.getInt("TASKID"));
                    ArrayList tasks = null;
                    _category.debug("updateTasksVersion: Task version to update : profile = " + String.valueOf(sessionId.intValue()) + ", task = " + String.valueOf(taskId.intValue()));
                    if (sessionTasksMap.containsKey(sessionId))
                    {
                        tasks = (ArrayList)sessionTasksMap.get(sessionId);
                    }
                    else
                    {
                        tasks = new ArrayList();
                        sessionTasksMap.put(sessionId, tasks);
                    }
                    tasks.add(taskId);
                }
                DSUtil.recycle(select);
                DSUtil.recycle(executer);

                String version_str = version.toString();
                // Each session gathered so far in the map gets one bulk update of its task ids.
                // The update runs against that session's own database context, which
                // _updateTasksVersion obtains.
                Integer[] sessions = (Integer[])sessionTasksMap.keySet().toArray(new Integer[0]);
                for (int j = 0; j < sessions.length; j++)
                {
                    ArrayList tasks = (ArrayList)sessionTasksMap.get(sessions[j]);
                    Integer[] task_ids = (Integer[])tasks.toArray(new Integer[0]);
                    // The first session whose update fails aborts the method. Sessions already
                    // updated keep the new version.
                    if (!_updateTasksVersion(sessions[j].intValue(), task_ids, version_str))
                    {
                        throw new TMCException("Failed to update tasks version for profile " + sessions[j]);
                    }
                    // After each successful update the session's version counter is bumped with
                    // the daily-mail mask, so the change is recorded as a new version for that
                    // session.
                    VersionCounter.updateVersionCounter(sessions[j].intValue(), VersionCounter.DAILY_MAIL_MASK);
                }
            }

            // Success is reported only after every database and every session has been processed.
            rc = new TMCResponseSuccess();
        } catch (SQLException e)
        {
            String msg = "EmailReportsImpl::updateTasksVersion: error while updating task version of report type = {0}";
            msg = EnhString.format(msg, new Integer(reportTypes[0]));
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
            return rc;
        } catch (Exception e)
        {
            String msg = "EmailReportsImpl::updateTasksVersion: error while updating task version of report type = {0}";
            msg = EnhString.format(msg, new Integer(reportTypes[0]));
            _category.error(msg, e);
            rc = new TMCResponseFailure(e, msg);
            return rc;
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }
        return rc;
    }


    /**
     * Runs updateTasksVersion once for each profile of a customer and counts the results. Every
     * profile id is positive, so each call takes the single-profile path.
     */
    public TMCResponse updateCustomerTasksVersion(int[] reportTypes, TopazVersion version, int customerId) throws RemoteException
    {
        TMCResponse rc = null;
        int succeeded_profiles = 0;
        int failed_profiles = 0;

        // Customer ids below 1 are rejected before any database work.
        if (customerId < 1)
        {
            rc = new TMCResponseFailure(-1L, "EmailReportsImpl::updateCustomerTasksVersion : Invalid customer id = " + String.valueOf(customerId));
            return rc;
        }

        Integer[] profile_ids;
        try
        {
            profile_ids = _getCustomerProfiles(customerId);
        }
        catch (Exception e)
        {
            rc = new TMCResponseFailure(e, "EmailReportsImpl::updateCustomerTasksVersion : Failed to read profile ids of customer " + String.valueOf(customerId));
            return rc;
        }

        for (int i = 0; i < profile_ids.length; i++)
        {
            // Each profile is attempted even after earlier failures, so one bad profile does not
            // block the rest.
            rc = updateTasksVersion(reportTypes, version, profile_ids[i].intValue());
            if (rc.isSuccess())
            {
                ++succeeded_profiles;
            }
            else
            {
                ++failed_profiles;
            }
        }

        String msg = "EmailReportsImpl::updateCustomerTasksVersion: Customer {0}: Success for {1} profiles, Failed for {2} profiles";
        msg = EnhString.format(msg, new Integer(customerId), new Integer(succeeded_profiles), new Integer(failed_profiles));
        // Any failed profile makes the overall result a failure with code -1. A customer with no
        // profiles gets 0 successes and 0 failures, and so a success response.
        if (failed_profiles > 0)
        {
            _category.warn(msg);
            rc = new TMCResponseFailure(-1L, msg);
        }
        else
        {
            _category.info(msg);
            rc = new TMCResponseSuccess();
        }

        return rc;
    }


	/**
	 * This functions adds the missing email types up to type 3.
	 *
	 * @param 	executor	- QueryExecutor
	 * @param	dbContext	- Current profile DbContext
	 * @return TMCResponse	- Succeed
	 */

	public TMCResponse addEmailTypes(QueryExecutor executor, DbContext dbContext)
			throws RemoteException
	{
		// Adds the missing EMAIL_FORMAT rows above the current highest id, up to id 3. The max is
		// read through a separate executor on the context, and the inserts run through the
		// caller's executor. Any failure is rethrown as a RemoteException without its cause.
		InsertQuery insert = null;
		SelectQuery select = null;
		QueryExecutor select_executor = null;
		TMCResponse rc;
		int currentMaxEmailTypes = 0;

		try
            {
	    //	get the current max email_type id
	    select = DatabaseQueryFactory.createSelect(dbContext.getDbType());
	    select_executor = QueryExecutorFactory.create(dbContext);
	    select.addTable(DBScheme.ProfObj.EMAIL_FORMAT);
	    // MAX over the format id gives the highest existing id. An empty table returns SQL NULL,
	    // which getInt reads as 0, so ids 1 to 3 are then inserted.
	    select.addFunction(new Max(DBScheme.ProfObj.EMAIL_FORMAT_cols.EF_EMAIL_FORMAT_ID, "max_email_types"));
                select_executor.setQuery(select);

	    ResultSet rs = select_executor.executeAndGetResultSet();
	    // With no row the starting value stays 0. For example, a max of 1 leads to inserting ids 2
	    // and 3, and a max of 3 or more inserts nothing.
	    if (rs.next())
	    {
		currentMaxEmailTypes = rs.getInt("max_email_types");
	    }
	    DSUtil.recycle(insert);
	    DSUtil.recycle(select_executor);

	    //	start adding new entries:
	    for (int emailType = currentMaxEmailTypes + 1; emailType <= 3; emailType++)
	    {
                	    _category.info("Adding new email type " + String.valueOf(emailType) + " for db " + dbContext.getDbName());
		    insert = DatabaseQueryFactory.createInsert(dbContext.getDbType());
                    	    insert.setTable(DBScheme.ProfObj.EMAIL_FORMAT);
                    	    insert.addFieldValue(DBScheme.ProfObj.EMAIL_FORMAT_cols.EF_EMAIL_FORMAT_ID, emailType);

		     // The description depends only on the id. Id 2 gets "Embedded Html", and any other
		     // inserted id, including 1 on an empty table, gets "MHT Attachment".
		     String emailTypeDesc;
		     if (emailType == 2)
		     {
			emailTypeDesc  = "Embedded Html";
		     }
		     else
		     {
			emailTypeDesc  = "MHT Attachment";
		     }

		    _category.debug("email desc = " + emailTypeDesc);
                    	    insert.addFieldValue(DBScheme.ProfObj.EMAIL_FORMAT_cols.EF_FORMAT_DESC, emailTypeDesc);

		    // Each insert goes through the caller's executor, so the caller controls the
		    // transaction. The insert object is recycled after each row.
		    executor.setQuery(insert);
                    	    executor.execute();
		    DSUtil.recycle(insert);
	    }

	    rc = new TMCResponseSuccess();
	}
		catch (Exception e)
	{
	    _category.error("Failed to populate EMAIL_FORMAT table for database " + dbContext.getDbName(), e);
                	    throw new RemoteException("Failed to populate EMAIL_FORMAT table for database " + dbContext.getDbName());
            }
		finally
            	{
                	    DSUtil.recycle(insert);
            }

        return rc;
	}


    /**
     * Sets the version string on the listed task ids in one profile's database with one UPDATE. It
     * returns true on success, and false after logging any SQL or other failure, so the caller
     * decides whether to abort.
     */
    private boolean _updateTasksVersion(int profileId, Integer[] task_ids, String new_task_version)
    {
        UpdateQuery update = null;
		QueryExecutor executer = null;

        boolean rc = true;

		try
		{
            // get profile's Db context
			DbContext profileCtx = _getDbContext(profileId);

            update = DatabaseQueryFactory.createUpdate();
			update.setTable(DBScheme.ProfObj.TASKS);

            // The In condition takes a primitive int array, so the Integer ids are unboxed into a
            // new array of the same length.
            int[] task_ids_int = new int[task_ids.length];
            for (int i = 0; i < task_ids.length; i++)
            {
                task_ids_int[i] = task_ids[i].intValue();
            }

            update.addFieldValue("T_TASKVERSION", new_task_version);
            // Only the task-id filter applies. The profile is selected by the database context,
            // not by a session column.
            update.addCondition(new In(DBScheme.ProfObj.TASKS_cols.T_ID, task_ids_int));

			executer = QueryExecutorFactory.create(profileCtx);
			executer.setQuery(update);
            executer.execute();
        }
        catch (SQLException e)
        {
			String msg = "Can''t update tasks version for profile {0} due to a SQL exception.";
			msg = EnhString.format(msg, new Integer(profileId));
			_category.error(msg, e);
            rc = false;
        }
		catch (Exception e)
		{
			String msg = "Can''t update tasks version for profile {0} due to an exception.";
			msg = EnhString.format(msg, new Integer(profileId));
			_category.error(msg, e);
            rc = false;
        }
		finally
		{
			DSUtil.recycle(update);
			DSUtil.recycle(executer);
		}
        return rc;
    }


    /**
     * Returns the session ids that belong to a customer from the management database, leaving out
     * sessions whose type id is 5. A customer with no sessions gives an empty array, and any
     * failure is logged and rethrown.
     */
    private Integer[] _getCustomerProfiles(int customerId) throws Exception
    {
        QueryExecutor executer = null;
        SelectQuery select = null;
        ArrayList profilesList = new ArrayList();

        try
        {
            // get Management db context
            DbContext ManagCtx = TMCUtil.getManagementDbContext(_category);
            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

            // create query - get profiles linked to customer
            select.addTable(DBScheme.MngObj.SESSIONS);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            // Only sessions linked to this customer id are read.
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID, Condition.EQ, customerId);
            // Excludes sessions with type id 5. The three customer-wide operations only ever see
            // the remaining sessions.
            select.addCondition(DBScheme.MngObj.SESSIONS_cols.SESSION_TYPE_ID, Condition.NE, 5);

            executer = QueryExecutorFactory.create(ManagCtx);
            executer.setQuery(select);

            // open result set of returned values: Session Id
            ResultSet profilesRS = executer.executeAndGetResultSet();

            while(profilesRS.next())
            {
                profilesList.add(new Integer(profilesRS.getInt("SESSION_ID")));
            }

            String strLog = EnhString.format("_getCustomerProfiles - Customer {0} profiles : {1}",
                                             new Integer(customerId),
                                             profilesList.toString());
            _category.debug(strLog);

            // The returned array keeps the database row order. The ids are boxed Integers, and
            // callers unbox them one by one.
            return (Integer[])profilesList.toArray(new Integer[0]);
        }
		catch (Exception e)
		{
			_category.error("Error in _getCustomerProfiles.", e);
            // The exception is rethrown unchanged after logging, so callers see the original type.
            throw e;
        }
		finally
		{
            DSUtil.recycle(executer, _category);
            DSUtil.recycle(select);
        }
    }

    /**
     * implements EmailReportsTBP.getScheduledReportsNumber
     *
     * @param _profileID profile whose scheduled reports are counted
     *
     * @return number of scheduled reports
     */
    public TMCIntegerResponse getScheduledReportsNumber(int _profileID)
            throws RemoteException
    {
        // Counts the tasks of type 1 linked to one profile's session in that profile's database.
        // If the count query returns no row, the result is 0.
        SelectQuery select = null;
        QueryExecutor exec = null;
        int retVal = 0;
        try
        {
            select = DatabaseQueryFactory.createSelect();
            select.addFunction(new Count(DBScheme.ProfObj.TASKS_cols.T_ID));
            select.addTable(DBScheme.ProfObj.TASKS);
            select.addTable(DBScheme.ProfObj.TASKSESSIONS);
            select.addCondition(DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID, Condition.EQ, 1);
            select.addCondition(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID, Condition.EQ, _profileID);
            // Comparing the two columns joins tasks to their session links through the WHERE
            // clause, so only tasks with a matching link are counted.
            select.addCondition(DBScheme.ProfObj.TASKS_cols.T_ID, Condition.EQ, DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID);

            // The executor is created with the query already set, using the profile's DbContext.
            exec = QueryExecutorFactory.create(_getDbContext(_profileID), select);
            ResultSet rs = exec.executeAndGetResultSet();
            // COUNT always yields one row, and it is read by position because the aggregate has no
            // alias.
            if (rs.next())
            {
                retVal = rs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            String msg = EnhString.format("Can''t read the number of sheduled reports for given profileID {0}",
                new Integer(_profileID));
            _category.error(msg, e);
            return new TMCIntegerResponse(e, msg);
        }
        catch (Exception e)
        {
            String msg = EnhString.format("Can''t read the number of sheduled reports for given profileID {0}",
                new Integer(_profileID));
            _category.error(msg, e);
            return new TMCIntegerResponse(e, msg);
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(exec);
        }

        return new TMCIntegerResponse(retVal);
    }

    /**
     * @param profileIDs profiles whose scheduled reports are counted
     *
     * @return total number of scheduled reports, or the first failure
     */
    public TMCIntegerResponse getScheduledReportsNumber(int[] profileIDs)
            throws RemoteException
    {
        // Sums the per-profile counts. For example, profiles with 2 and 5 scheduled reports give
        // 7, and an empty array gives 0.
        int count = 0;
        for (int index = 0 ; index < profileIDs.length; index++)
        {
            int profileId = profileIDs[index];

            TMCIntegerResponse ret = getScheduledReportsNumber(profileId);
            // The first failing profile's response is returned as is, and the partial sum is
            // discarded.
            if (ret.isFailure())
            {
                return ret;
            }

            count += ret.intValue();
        }

        return new TMCIntegerResponse(count);
    }

    /**
     * Registers the start of one scheduled run in TASK_SCHED_EXECUTIONS, which is keyed by
     * session, task, schedule and the unique run date. It returns 0 when this caller registered
     * the run and ALREADY_STARTED when a row already exists. It returns CONNECTION_FAILED when no
     * transaction connection was available and API_FAILED on any later error.
     */
    public TMCResponse setTaskExecutionStart(String guid,
                                             int    profileId,
                                             int    taskId,
                                             int    scheduleId,
                                             int    uniqueRunDate,
                                             int    startTime,
                                             int    timeout,
                                             String serverName)
            throws RemoteException
    {
        // This is the longest server name stored. Longer names are cut to this many characters
        // before the insert.
        final int MAX_SERVER_NAME = 800;

        Connection conn = null;
        DbContext ManagCtx = null;
        SelectQuery select = null;
        InsertQuery insert = null;
        QueryExecutor executor = null;
        try
        {
            // get management Db context
            ManagCtx = TMCUtil.getManagementDbContext(_category);

            // get a connection for the transaction
            conn = DSUtil.getConnectionTransaction(ManagCtx);

        } catch (Exception e)
        {
            _logger.error("Failed to open a connection in setTaskExecutionStart. Task " + taskId
                          + ", schedule " + scheduleId + " for session " + profileId
                          + " which was scheduled to run at " + uniqueRunDate
                          + " cannot be started");
            // Without a connection nothing has been locked or written, so the method returns at
            // once with the connection-failure code.
            return new TMCIntegerResponse(CONNECTION_FAILED);
        }

        try
        {

            // lock the "schedules in progress" table
            executor = QueryExecutorFactory.create(ManagCtx, conn);
            // The table is locked exclusively first. The existence check and the insert below then
            // run on the same connection while the lock is held, so two servers starting the same
            // run cannot both pass the check and both insert.
            executor.setQuery(getLockTableStatement(ManagCtx, "TASK_SCHED_EXECUTIONS"));
            executor.execute();

            // Ensure that this schedule hasn't started yet
            select = DatabaseQueryFactory.createSelect(ManagCtx.getDbType());

            // create query
            select.addTable(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS);

            select.addField(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_EXECUTING_MACHINE); // will be first and only one in resultset

            // These four values identify one run. Any existing row with the same values means the
            // run is already registered.
            WhereClause isAlreadyStarted = new WhereClauseImpl();
            isAlreadyStarted.add(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_SESSION_ID,
                                                   Condition.EQ, profileId));
            isAlreadyStarted.add(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_TASK_ID,
                                                   Condition.EQ, taskId));
            isAlreadyStarted.add(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_SCHEDULE_ID,
                                                   Condition.EQ, scheduleId));
            isAlreadyStarted.add(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_SCHED_EXEC_TIME,
                                                   Condition.EQ, uniqueRunDate));
            select.setWhereClause(isAlreadyStarted);

            // Each step gets a fresh executor on the same transaction connection. The previous one
            // is recycled first, so only the current executor is left for the finally block.
            DSUtil.recycle(executor, _category);
            executor = null;
            executor = QueryExecutorFactory.create(ManagCtx, conn, select);
            ResultSet auditRs = executor.executeAndGetResultSet();
            // If a row is found, the method returns without inserting, and the executing machine
            // recorded in that row is logged.
            if (auditRs.next()){
                _logger.debug("Task " + taskId
                              + ", schedule " + scheduleId + " for session " + profileId
                              + " which was scheduled to run at " + uniqueRunDate
                              + " was already handled by " + auditRs.getString("TSE_EXECUTING_MACHINE"));
                return new TMCIntegerResponse(ALREADY_STARTED);
            }

            // add a record to the table

            // ensure server name doesn't exceed
            if (serverName.length() > MAX_SERVER_NAME)
            {
                // An example of the cut: a 900-character server name is stored as its first 800
                // characters.
                serverName = serverName.substring(0, MAX_SERVER_NAME);
            }

            insert = DatabaseQueryFactory.createInsert(ManagCtx.getDbType());
            insert.setTable(new Table("TASK_SCHED_EXECUTIONS"));
            insert.addFieldValue("TSE_GUID", guid);
            insert.addFieldValue("TSE_SESSION_ID", profileId);
            insert.addFieldValue("TSE_TASK_ID", taskId);
            insert.addFieldValue("TSE_SCHEDULE_ID", scheduleId);
            insert.addFieldValue("TSE_SCHED_EXEC_TIME", uniqueRunDate);
            insert.addFieldValue("TSE_ACTUAL_EXEC_S_TIME", startTime);
            insert.addFieldValue("TSE_EXECUTION_TIMEOUT", timeout);
            insert.addFieldValue("TSE_EXECUTING_MACHINE", serverName);
            // New rows start with execution status 0. setTaskExecutionEnd later writes the end
            // time and final status.
            insert.addFieldValue("TSE_EXECUTION_STATUS", 0);

            DSUtil.recycle(executor, _category);
            executor = null;
            executor = QueryExecutorFactory.create(ManagCtx, conn, insert);
            executor.execute();

            // commit changes and release transaction
            conn.commit();
            _logger.debug("Task " + taskId
                          + ", schedule " + scheduleId + " for session " + profileId
                          + " which was scheduled to run at " + uniqueRunDate
                          + " was started successfully by " + serverName);
            // Reached only after the commit, which also ends the transaction that held the table
            // lock.
            return new TMCIntegerResponse(0);

        } catch (Exception e)
        {
            _logger.error("Failed to start task " + taskId
                          + ", schedule " + scheduleId + " for session " + profileId
                          + " which was scheduled to run at " + uniqueRunDate
                          + " beacuse " + e.getMessage());
            try
            {
                // Any failure after the connection was opened rolls back the transaction. That
                // discards the insert if it ran and ends the lock. A rollback error is logged but
                // does not change the return code.
                if (conn != null)
                    conn.rollback();
            } catch (Exception ex)
            {
                _logger.error("Error in rollback:",ex);
            }
            return new TMCIntegerResponse(API_FAILED);
        } finally
        {
            try
            {
                // The transaction connection is released through the matching DSUtil call. Recycle
                // problems are logged as warnings so they cannot change the returned code.
                if (conn != null)
                    DSUtil.releaseTransactionConnection(ManagCtx, conn);
                DSUtil.recycle(select);
                DSUtil.recycle(insert);
                DSUtil.recycle(executor, _category);
            }
            catch (Exception e)
            {
                _logger.warn("Problem in finally clause:",e);
            }
        }
    }

    /**
     * Records end time and status on the execution row that has the same four identifying values
     * used by setTaskExecutionStart. It returns 0 after the update runs and API_FAILED on any
     * exception.
     */
    public TMCResponse setTaskExecutionEnd(int    profileId,
                                                int    taskId,
                                                int    scheduleId,
                                                int    uniqueRunDate,
                                                int    endTime,
                                                int    status)
            throws RemoteException
    {
        Connection conn = null;
        DbContext ManagCtx = null;
        UpdateQuery update = null;
        QueryExecutor executor = null;

        try
            {
                // get management Db context
                ManagCtx = TMCUtil.getManagementDbContext(_category);

                update = DatabaseQueryFactory.createUpdate(ManagCtx.getDbType());
                update.setTable(new Table("TASK_SCHED_EXECUTIONS"));
                update.addFieldValue("TSE_ACTUAL_EXEC_E_TIME", endTime);
                update.addFieldValue("TSE_EXECUTION_STATUS", status);
                update.addCondition(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_SESSION_ID, Condition.EQ, profileId));
                update.addCondition(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_TASK_ID, Condition.EQ, taskId));
                update.addCondition(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_SCHEDULE_ID, Condition.EQ, scheduleId));
                update.addCondition(new ConditionImpl(AlertDBScheme.MngObj.TASK_SCHED_EXECUTIONS_cols.TSE_SCHED_EXEC_TIME, Condition.EQ, uniqueRunDate));

                // A plain connection is used here, with no lock and no explicit commit, because
                // this is a single UPDATE of an already registered row.
                conn = DSUtil.getConnection(ManagCtx);

                executor = QueryExecutorFactory.create(ManagCtx, conn, update);

                // The number of rows changed is not inspected. A run with no start row still
                // returns 0.
                executor.execute();

                _logger.debug("Task " + taskId
                              + ", schedule " + scheduleId + " for session " + profileId
                              + " which was scheduled to run at " + uniqueRunDate
                              + " has finished successfully");

                return new TMCIntegerResponse(0);

            } catch (Exception e)
            {
                _logger.error("Failed to mark task " + taskId
                              + ", schedule " + scheduleId + " for session " + profileId
                              + " which was scheduled to run at " + uniqueRunDate
                              + " as finished beacuse " + e.getMessage());
                return new TMCIntegerResponse(API_FAILED);
            } finally
            {
                try
                {
                    if (conn != null)
                        DSUtil.releaseConnection(ManagCtx, conn);

                    DSUtil.recycle(update);
                    DSUtil.recycle(executor, _category);
                }
                catch (Exception e)
                {
                    _logger.warn("Problem in finally clause:",e);
                }
            }
    }

    /**
     * This method deletes all scheduled custom reports of a customers.
     * @param customerId Customer id.
     * @param reportId Id of report to delete.
     */
    public void deleteScheduledCustomReports(int customerId, int reportId) throws RemoteException, Exception
    {
        // Customer ids below 1 are rejected with a TMCException before any lookup.
        if (customerId < 1)
        {
            _logger.error("deleteScheduledCustomReports: Invalid customer id = " + customerId);
            throw new TMCException("deleteScheduledCustomReports: Invalid customer id = " + customerId);
        }

        Integer[] profileIds;
        try
        {
            // A failure to list profiles is wrapped in a TMCException with the original cause
            // attached.
            profileIds = _getCustomerProfiles(customerId);
        }
        catch (Exception e)
        {
            String msg = "deleteScheduledCustomReports: Failed to get customer profile ids for customer " + customerId;
            _logger.error(msg, e);
            throw new TMCException(msg, e);
        }

        // Profiles are processed in order. The first failing deletion throws and stops the loop,
        // and deletions already done remain.
        for (int i = 0; i < profileIds.length; i++)
        {
            deleteProfileScheduledCustomReports(profileIds[i].intValue(), reportId);
        }
    }

    /**
     * Returns raw SQL that takes an exclusive lock on the named table for the current transaction.
     * The branch is chosen by the context's database type value.
     */
    private String getLockTableStatement(DbContext ctx, String tableName)
    {
        if (ctx.getDbType() == 100)//ORACLE
        {
            return "LOCK TABLE " + tableName + " IN EXCLUSIVE MODE";
        }
        else  //SQL SERVER
        {
            // TOP 0 returns no rows. The TABLOCKX hint still takes an exclusive table lock that
            // lasts until the transaction commits or rolls back.
            return "SELECT top 0 * FROM " + tableName + " WITH (TABLOCKX)";
        }
    }


    /**
     * This function gets the list of all scheduled custom report ids,
     * that are scheduled by specified profile.
     * @param profileId Profie id.
     * @param reportId Id of report to delete.
     * @return List of scheduled custom report ids of the specified profile.
     * @throws Exception
     */
    private Integer[] getScheduledCustomReports(int profileId, int reportId) throws Exception
    {
        if (_logger.isDebugEnabled())
        {
            _logger.debug("getScheduledCustomReports - START for profile " + profileId + ", report = " + reportId);
        }
        List tasks = new ArrayList();
        DbContext dbCtx = null;

        SelectQuery select = null;
        QueryExecutor executer = null;
        try
        {
            dbCtx = _getDbContext(profileId);
            select = DatabaseQueryFactory.createSelect(dbCtx.getDbType());

            select.addTable(DBScheme.ProfObj.SUMMARYREPORT);
            select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID);
            select.addField(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID);

            // Matches summary reports with report id 2 for this session and this custom report id.
            select.addCondition(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_REPORTID, Condition.EQ, 2);
            select.addCondition(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID, Condition.EQ, profileId);
            select.addCondition(DBScheme.ProfObj.SUMMARYREPORT_cols.SR_CUSTOM_REPORT_ID, Condition.EQ, reportId);
            // DISTINCT returns each task once, even when several of its summary reports reference
            // the same custom report.
            select.setDistinct(true);
            executer = QueryExecutorFactory.create(dbCtx);
            executer.setQuery(select);

            // open result set of returned values: Task Id
            ResultSet tasksRS = executer.executeAndGetResultSet();

            while(tasksRS.next())
            {
                // The task ids are collected as Integers in row order. With no matching rows, an
                // empty array is returned.
                tasks.add(new Integer(tasksRS.getInt("SR_TASKID")));
            }
            tasksRS.close();
        }
        finally
        {
            DSUtil.recycle(select);
            DSUtil.recycle(executer);
        }
        return (Integer[])tasks.toArray(new Integer[0]);
    }


    /**
     * This function deletes all scheduled custom report that are linked to
     * a specified profile.
     * @param profileId Profile id.
     * @throws Exception
     */
    private void deleteProfileScheduledCustomReports(int profileId, int reportId) throws Exception
    {
        // Finds the task ids first, then deletes each one through deleteTask. The first failure
        // throws a TMCException naming the task and profile.
        Integer[] tasks = getScheduledCustomReports(profileId, reportId);

        for (int i = 0; i < tasks.length; i++)
        {
            TMCResponse resp = deleteTask(profileId, tasks[i].intValue());
            if (resp.isFailure())
            {
                throw new TMCException("deleteProfileScheduledCustomReports: Failed to delete task " + tasks[i] + " of profile " + profileId);
            }
        }
    }

    /**
     *
     * @param profileId - profile id to get tasks information of
     * @return task information
     * @throws RemoteException
     */
    public TMCByteArrayResponse getTasksAsXDR(int profileId) throws RemoteException
    {
        QueryExecutor taskExecuter = null;
        SelectQuery taskSelect = null;
        ResultSet taskRS = null;


        try
        {
            // get profile's Db context
            _logger.debug("Getting task information in getTasksAsXDR for profile " + profileId);
            // The DbContext comes from DbContextHelper here, not from _getDbContext.
            DbContext profileContext = DbContextHelper.getDbContext(profileId);

            /**
             * get task information
             */
            // create query
            taskExecuter = QueryExecutorFactory.create(profileContext);
            // Recipients are loaded once from the management database before the task query. Each
            // summary-report row is then completed by a map lookup instead of a second query per
            // row.
            HashMap recipients = getRecipients(profileId);


            taskSelect = getTaskInformationQuery(profileId);

            // execute query
            taskExecuter.setQuery(taskSelect);

            // open result set of returned values
            taskRS = taskExecuter.executeAndGetResultSet();
            // These variables drive a grouping loop over sorted rows. A change of task or session
            // starts a new task, a change of schedule within the task starts a new schedule, and
            // every row adds one summary report.
            int lastId = -1;
            int lastSessionId = -1;
            int lastScheduleId = -1;
            int taskIndex = -1;
            int scheduleIndex = -1;
            int summaryReportPropertyIndex = -1;

            /**
             * create the xdr List - a task XDR to include the task schedule XDR,
             * that will be marshalled
             */
            TaskArrayXDR taskArrayXDR = new TaskArrayXDR();

            //For each row:
            while (taskRS.next())
            {
                // The grouping relies on the ORDER BY set in getTaskInformationQuery. If rows of
                // one task were not contiguous, the task would appear more than once.
                int id = taskRS.getInt("TASKID");
                int sessionId = taskRS.getInt("TASKSESSIONID");

                // For example, rows (task 5, sched 1, report 10), (5,1,11), (5,2,12), (6,1,13)
                // give task 5 with schedules 1:[10,11] and 2:[12], and task 6 with schedule
                // 1:[13].
                if (id != lastId || sessionId != lastSessionId)
                {
                    // new task: create its XDR and increment task index
                    TaskXDR taskXDR = new TaskXDR();
                    taskXDR.set_id(id);
                    taskXDR.set_session_id(sessionId);
                    // getInt reads SQL NULL as 0, so each nullable column is tested with getString
                    // first. A NULL leaves the XDR field unset instead of setting it to 0.
                    if (taskRS.getString("TASKTYPE") != null)
                    {
                        taskXDR.set_type(taskRS.getInt("TASKTYPE"));
                    }
                    if (taskRS.getString("TASKNAME") != null)
                    {
                        taskXDR.set_name(taskRS.getString("TASKNAME"));
                    }

                    // create the schedules array XDR
                    taskXDR.set_schedules(new ScheduleArrayXDR());
                    // The array is filled by explicit index. taskIndex always points at the task
                    // currently being filled.
                    taskArrayXDR.add(++taskIndex, taskXDR);
                    lastId = id;
                    lastSessionId = sessionId;
                    // The schedule tracking is reset for each new task, so the same schedule id
                    // under the next task still starts a new schedule entry.
                    lastScheduleId = -1;
                    scheduleIndex = -1;
                }

                int scheduleId = taskRS.getInt("SCHEDID");
                // Only a change of schedule id within the current task creates a new schedule.
                // Further rows with the same id add summary reports to the existing schedule.
                if (scheduleId != lastScheduleId)
                {
                    ScheduleXDR scheduleXDR = new ScheduleXDR();
                    scheduleXDR.set_id(scheduleId);
                    scheduleXDR.set_session_id(sessionId);

                    if (taskRS.getString("SCHEDTYPE") != null)
                    {
                        scheduleXDR.set_type(taskRS.getInt("SCHEDTYPE"));
                    }
                    if (taskRS.getString("SUNDAY") != null)
                    {
                        scheduleXDR.set_sunday(taskRS.getInt("SUNDAY"));
                    }
                    if (taskRS.getString("MONDAY") != null)
                    {
                        scheduleXDR.set_monday(taskRS.getInt("MONDAY"));
                    }
                    if (taskRS.getString("TUESDAY") != null)
                    {
                        scheduleXDR.set_tuesday(taskRS.getInt("TUESDAY"));
                    }
                    if (taskRS.getString("WEDNESDAY") != null)
                    {
                        scheduleXDR.set_wednesday(taskRS.getInt("WEDNESDAY"));
                    }
                    if (taskRS.getString("THURSDAY") != null)
                    {
                        scheduleXDR.set_thursday(taskRS.getInt("THURSDAY"));
                    }
                    if (taskRS.getString("FRIDAY") != null)
                    {
                        scheduleXDR.set_friday(taskRS.getInt("FRIDAY"));
                    }
                    if (taskRS.getString("SATURDAY") != null)
                    {
                        scheduleXDR.set_saturday(taskRS.getInt("SATURDAY"));
                    }
                    if (taskRS.getString("INTERVAL") != null)
                    {
                        scheduleXDR.set_interval(taskRS.getInt("INTERVAL"));
                    }
                    if (taskRS.getString("TIMEZONE") != null)
                    {
                        scheduleXDR.set_timezone(taskRS.getInt("TIMEZONE"));
                    }
                    if (taskRS.getString("TIMEDIFF") != null)
                    {
                        scheduleXDR.set_timediff(taskRS.getInt("TIMEDIFF"));
                    }
                    if (taskRS.getString("DAYLIGHTSAVING") != null)
                    {
                        scheduleXDR.set_daylight_saving(taskRS.getInt("DAYLIGHTSAVING"));
                    }
                    if (taskRS.getString("STARTSCHED") != null)
                    {
                        // Schedule start and end timestamps are converted with
                        // TopazFormatsConverter.toTopazPre40DateFormat before they are stored in
                        // the XDR.
                        scheduleXDR.set_start_schedule(TopazFormatsConverter.toTopazPre40DateFormat(taskRS.getTimestamp("STARTSCHED")));
                    }
                    if (taskRS.getString("ENDSCHED") != null)
                    {
                        scheduleXDR.set_end_schedule(TopazFormatsConverter.toTopazPre40DateFormat(taskRS.getTimestamp("ENDSCHED")));
                    }

                    // create the summary reports array XDR
                    scheduleXDR.set_summaryReports(new SummaryReportArrayXDR());

                    // The new schedule is appended to the current task's schedule array, and the
                    // summary-report index restarts for it.
                    taskArrayXDR.get(taskIndex).get_schedules().add(++scheduleIndex, scheduleXDR);
                    lastScheduleId = scheduleId;
                    summaryReportPropertyIndex = -1;
                }

                // Every row contributes exactly one summary report, so the number of summary
                // reports equals the number of rows returned.
                SummaryReportXDR summaryReportXDR = new SummaryReportXDR();
                summaryReportXDR.set_id(taskRS.getInt("SR_ID"));
                summaryReportXDR.set_session_id(sessionId);
                summaryReportXDR.set_recipient_id(taskRS.getInt("RECPID"));
                summaryReportXDR.set_recipient_session_id(taskRS.getInt("RECPSESSIONID"));

                if (taskRS.getString("REPORTTYPE") != null)
                {
                    summaryReportXDR.set_report_type(taskRS.getInt("REPORTTYPE"));
                }
                if (taskRS.getString("EMAILTYPE") != null)
                {
                    summaryReportXDR.set_email_type(taskRS.getInt("EMAILTYPE"));
                }
                if (taskRS.getString("REPORTTIMEDIFF") != null)
                {
                    summaryReportXDR.set_report_time_diff(taskRS.getInt("REPORTTIMEDIFF"));
                }
                if (taskRS.getString("GRANULARITY") != null)
                {
                    summaryReportXDR.set_granularity(taskRS.getInt("GRANULARITY"));
                }
                if (taskRS.getString("CUSTOMREPORTID") != null)
                {
                    summaryReportXDR.set_customer_report_id(taskRS.getInt("CUSTOMREPORTID"));
                }
                if (taskRS.getString("TEMPLATE") != null)
                {
                    summaryReportXDR.set_template_name(taskRS.getString("TEMPLATE"));
                }
                if (taskRS.getString("STARTDATE") != null)
                {
                    summaryReportXDR.set_start_date(TopazFormatsConverter.toTopazPre40DateFormat(taskRS.getTimestamp("STARTDATE")));
                }
                if (taskRS.getString("ENDDATE") != null)
                {
                    summaryReportXDR.set_end_date(TopazFormatsConverter.toTopazPre40DateFormat(taskRS.getTimestamp("ENDDATE")));
                }
                if (taskRS.getString("USERID") != null)
                {
                    int userId = taskRS.getInt("USERID");
                    summaryReportXDR.set_user_id(userId);
                }

                // recipient info
                HashMap recipientHM =  ((HashMap)recipients.get(taskRS.getInt("RECPSESSIONID") + "." + String.valueOf(taskRS.getInt("RECPID"))));
                // The lookup key is the recipient session id and recipient id joined by a dot, the
                // same format getRecipients builds. A recipient not in the map leaves the
                // recipient fields unset.
                if (recipientHM != null)
                {
                    // Map values are strings from the management query, so the customer id and
                    // time difference are parsed back into numbers here.
                    summaryReportXDR.set_recipient_customer_id(new Integer((String)recipientHM.get("RECPCUSTOMERID")));
                    if (recipientHM.get("RECPTIMEDIFF") != null)
                    {
                        summaryReportXDR.set_recipient_time_diff(new Integer((String)(recipientHM.get("RECPTIMEDIFF"))).intValue());
                    }

                    if (recipientHM.get("EMAIL") != null)
                    {
                        summaryReportXDR.set_email((String) recipientHM.get("EMAIL"));
                    }
                }
                // The summary report is added under the current schedule of the current task, both
                // located through their running indexes.
                taskArrayXDR.get(taskIndex).get_schedules().get(scheduleIndex).get_summaryReports().add(++summaryReportPropertyIndex, summaryReportXDR);
            } //end of while

            // clear the select
            taskSelect.clear();

            _logger.debug("getTasksAsXDR for profile " + profileId + " finished successfully");

            // The whole nested structure is encoded into one byte array. A profile with no
            // matching rows gives an encoded empty array.
            return new TMCByteArrayResponse(taskArrayXDR.encode());
        } catch (Exception e)
        {
            String errorMsg = "Failed to get task information in getTasksAsXDR for profile " + profileId;
            _logger.error(errorMsg, e);
            // The exception goes into the response and the log, and no partially built data is
            // returned.
            return new TMCByteArrayResponse(e, errorMsg);

        } finally
        {
            try
            {
                // recycle executer
                DSUtil.recycle(taskExecuter);
            } catch (Exception e)
            {
                _logger.error("Could not recycle executer", e);
            }
        }
    }


	/**
	 * Builds the five-table query behind getTasksAsXDR. It joins tasks, task sessions, task
	 * schedules, schedule definitions and summary reports through equality conditions in the WHERE
	 * clause. It filters by profile, version and disabled flag and sorts so that each task's rows
	 * come together.
	 */
	private SelectQuery getTaskInformationQuery(int profileId) throws SQLExceptionTMC
	{
		SelectQuery taskSelect;
		// get profile's Db context
		DbContext profileContext = DbContextHelper.getDbContext(profileId);

        taskSelect = DatabaseQueryFactory.createSelect(profileContext.getDbType());

        // create query
        Table TasksTbl = new Table("TASKS");
        Table TaskSessionsTbl = new Table("TASKSESSIONS");
        Table TaskSchedulesTbl = new Table("TASK_SCHEDULES");
        Table ScheduleDefTbl = new Table("SCHEDULE_DEF");
        Table SummaryReportTbl = new Table("SUMMARYREPORT");
        // All five tables are listed in FROM and joined only by the conditions below, so a task
        // without a schedule or without a summary report produces no rows and is left out.
        taskSelect.addTable(TasksTbl);
        taskSelect.addTable(TaskSessionsTbl);
        taskSelect.addTable(TaskSchedulesTbl);
        taskSelect.addTable(ScheduleDefTbl);
        taskSelect.addTable(SummaryReportTbl);

        // task table fields
        taskSelect.addField(new Field("T_ID", TasksTbl, "TASKID"));
        taskSelect.addField(new Field("T_TASKNAME", TasksTbl, "TASKNAME"));
        taskSelect.addField(new Field("T_TASKTYPE_ID", TasksTbl, "TASKTYPE"));

        //task session table fields
        taskSelect.addField(new Field("TS_SESSIONID", TaskSessionsTbl, "TASKSESSIONID"));

        // schedule definition and task schedules table fields
        taskSelect.addField(new Field("SC_SCHED_ID", ScheduleDefTbl, "SCHEDID"));
        taskSelect.addField(new Field("SC_SCHEDTYPEID", ScheduleDefTbl, "SCHEDTYPE"));
        taskSelect.addField(new Field("SC_STARTDATE", ScheduleDefTbl, "STARTSCHED"));
        taskSelect.addField(new Field("SC_ENDDATE", ScheduleDefTbl, "ENDSCHED"));
        taskSelect.addField(new Field("SC_SUNDAY", ScheduleDefTbl, "SUNDAY"));
        taskSelect.addField(new Field("SC_MONDAY", ScheduleDefTbl, "MONDAY"));
        taskSelect.addField(new Field("SC_TUESDAY", ScheduleDefTbl, "TUESDAY"));
        taskSelect.addField(new Field("SC_WEDNESDAY", ScheduleDefTbl, "WEDNESDAY"));
        taskSelect.addField(new Field("SC_THURSDAY", ScheduleDefTbl, "THURSDAY"));
        taskSelect.addField(new Field("SC_FRIDAY", ScheduleDefTbl, "FRIDAY"));
        taskSelect.addField(new Field("SC_SATURDAY", ScheduleDefTbl, "SATURDAY"));
        taskSelect.addField(new Field("SC_INTERVAL", ScheduleDefTbl, "INTERVAL"));
        taskSelect.addField(new Field("SC_TIMEZONETYPE_ID", ScheduleDefTbl, "TIMEZONE"));
        taskSelect.addField(new Field("SC_TIMEDIFF", ScheduleDefTbl, "TIMEDIFF"));
        taskSelect.addField(new Field("SC_DAYLIGHTSAVING", ScheduleDefTbl, "DAYLIGHTSAVING"));

        // summary report table fields
        taskSelect.addField(new Field("SR_ID", SummaryReportTbl, "SR_ID"));
        taskSelect.addField(new Field("SR_RECPID", SummaryReportTbl, "RECPID"));
        taskSelect.addField(new Field("SR_RECIPIENT_SESSION_ID", SummaryReportTbl, "RECPSESSIONID"));
        taskSelect.addField(new Field("SR_REPORTID", SummaryReportTbl, "REPORTTYPE"));
        taskSelect.addField(new Field("SR_EMAIL_FORMAT_ID", SummaryReportTbl, "EMAILTYPE"));
        taskSelect.addField(new Field("SR_STARTDATE", SummaryReportTbl, "STARTDATE"));
        taskSelect.addField(new Field("SR_ENDDATE", SummaryReportTbl, "ENDDATE"));
        taskSelect.addField(new Field("SR_TIMEDIFF", SummaryReportTbl, "REPORTTIMEDIFF"));
        taskSelect.addField(new Field("SR_GRANULARITY_ID", SummaryReportTbl, "GRANULARITY"));
        taskSelect.addField(new Field("SR_USER_ID", SummaryReportTbl, "USERID"));
        taskSelect.addField(new Field("SR_CUSTOM_REPORT_ID", SummaryReportTbl, "CUSTOMREPORTID"));
        taskSelect.addField(new Field("SR_TEMPLATE_NAME", SummaryReportTbl, "TEMPLATE"));


        // Join the tasks to the relevant task sessions
        taskSelect.addCondition(new Field("T_ID", TasksTbl, "TASKID"),
                Condition.EQ,
                new Field("TS_TASKID", TaskSessionsTbl, "TASKID"));

        // Join the tasks to the task schedules
        taskSelect.addCondition(new Field("T_ID", TasksTbl, "TASKID"),
                Condition.EQ,
                new Field("TS_TASKID", TaskSchedulesTbl, "TASKID"));

        // Join the task schedules to the schedule definitions table
        taskSelect.addCondition(new Field("TS_SCHEDID", TaskSchedulesTbl, "SCHEDID"),
                Condition.EQ,
                new Field("SC_SCHED_ID", ScheduleDefTbl, "SCHEDID"));

        // Join the task sessions and schedules to the summary reports (on session id, task id & schedule id)
        taskSelect.addCondition(new Field("TS_SESSIONID", TaskSessionsTbl, "TASKSESSIONID"),
                Condition.EQ,
                new Field("SR_SESSIONID", SummaryReportTbl, "SESSIONID"));

        // Summary reports must match the task session on task id and session id, and the schedule
        // on schedule id.
        taskSelect.addCondition(new Field("TS_TASKID", TaskSessionsTbl, "TASKID"),
                Condition.EQ,
                new Field("SR_TASKID", SummaryReportTbl, "TASKID"));

        // With this third condition, each summary report row lines up with exactly one task,
        // session and schedule combination.
        taskSelect.addCondition(new Field("SC_SCHED_ID", ScheduleDefTbl, "SCHEDID"),
                Condition.EQ,
                new Field("SR_SCHEDID", SummaryReportTbl, "SCHEDID"));

        // filter by profile id
        taskSelect.addCondition(new Field("TS_SESSIONID", TaskSessionsTbl, "TASKSESSIONID"),
                Condition.EQ,
                profileId);
        // filter by task version
        taskSelect.addCondition(new Field("T_TASKVERSION", TasksTbl, "TASKVERSION"),
                Condition.EQ,
                "5.1.0.0");

        // skip disabled tasks (a null flag counts as enabled)
        taskSelect.addCondition( new ConditionImpl(new IsNull(AlertDBScheme.ProfObj.TASKS_cols.T_DISABLED,
                                    new SQLString("0", false)),
                                    Condition.NE,
                                    1L));

        // order by
        taskSelect.orderBy().add(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID);
        // Sorting by session, then task id, then schedule id provides the contiguous groups that
        // the loop in getTasksAsXDR depends on.
        taskSelect.orderBy().add(DBScheme.ProfObj.TASKS_cols.T_ID);
        taskSelect.orderBy().add(DBScheme.ProfObj.SCHEDULE_DEF_cols.SC_SCHED_ID);
		return taskSelect;
	}


	/**
	 * Loads the recipients that have type-100 notifications and belong to the same customer as the
	 * given profile. They are returned as a map from "sessionId.recipientId" to a small map of
	 * customer id, time difference and email.
	 */
	private HashMap getRecipients(int profileId) throws SQLExceptionTMC, SQLException
	{
		QueryExecutor recipientExecuter = null;
        SelectQuery recipientSelect = null;
        ResultSet recipientRS = null;

		try
		{
			// get management Db context
			DbContext managementCtx = TMCUtil.getManagementDbContext();

			recipientExecuter = QueryExecutorFactory.create(managementCtx);
			recipientSelect = DatabaseQueryFactory.createSelect(managementCtx.getDbType());

			Table RecipientsTbl = new Table("RECIPIENTS");
			Table NotificationsTbl = new Table("NOTIFICATIONS");
			Table SessionsTbl = new Table("SESSIONS");
			recipientSelect.addTable(RecipientsTbl);
			recipientSelect.addTable(NotificationsTbl);
			recipientSelect.addTable(SessionsTbl);
			recipientSelect.addField(new Field("RECP_ID", RecipientsTbl, "RECPID"));
			recipientSelect.addField(new Field("RECP_TIME_DIFF", RecipientsTbl, "RECPTIMEDIFF"));
			recipientSelect.addField(new Field("SESSION_ID", RecipientsTbl, "RECPSESSIONID"));
			recipientSelect.addField(new Field("RECP_CUSTOMER_ID",RecipientsTbl, "RECPCUSTOMERID"));

			recipientSelect.addField(new Field("NOT_TARGET_DATA", NotificationsTbl, "EMAIL"));

			// join recipients to their notifications, limited to the profile's customer
			recipientSelect.addCondition(new Field("SESSION_ID", RecipientsTbl,  "RECPSESSIONID"),
										 Condition.EQ,
										 new Field("NOT_RECIPIENT_SESSION_ID", NotificationsTbl, "RECPSESSIONID"));

			recipientSelect.addCondition(new Field("RECP_ID", RecipientsTbl, "RECPID"),
										 Condition.EQ,
										 new Field("NOT_RECIPIENT_ID", NotificationsTbl, "RECPID"));
			// Recipients are tied to the profile through the customer: the recipient's customer id
			// must equal the customer id of the profile's session.
			recipientSelect.addCondition(new Field("RECP_CUSTOMER_ID", RecipientsTbl, "CUSTOMER_ID"),
									  Condition.EQ,
									  new Field("SESSION_CUST_ID", SessionsTbl, "CUSTOMER_ID"));
			// This is the only condition on the SESSIONS table, so it selects the single session
			// whose customer is used above.
			recipientSelect.addCondition(new Field("SESSION_ID", SessionsTbl, "SESSION_ID"),
										Condition.EQ,
										profileId);
			// Only notifications of type 100 are joined, and their target data becomes EMAIL.
			recipientSelect.addCondition(new Field("NOT_NOTIFICATION_TYPE_ID", NotificationsTbl, "NOTIFTYPE"),
										 Condition.EQ,
										 100);
			recipientExecuter.setQuery(recipientSelect);
			recipientRS = recipientExecuter.executeAndGetResultSet();
			// A plain HashMap is used and filled row by row. If a recipient has several matching
			// notifications, the last row read replaces the earlier ones.
			HashMap recipients = new HashMap();

			while(recipientRS.next())
			{
				HashMap recipient = new HashMap();
				String session_id = recipientRS.getString("RECPSESSIONID");
				String recipient_id = recipientRS.getString("RECPID");
				// The customer id is always stored, even when it is NULL. Time difference and
				// email are stored only when present, and getTasksAsXDR checks them for null.
				recipient.put("RECPCUSTOMERID", recipientRS.getString("RECPCUSTOMERID"));
				if (recipientRS.getString("RECPTIMEDIFF") != null)
					recipient.put("RECPTIMEDIFF", recipientRS.getString("RECPTIMEDIFF"));
				if (recipientRS.getString("EMAIL") != null)
					recipient.put("EMAIL", recipientRS.getString("EMAIL"));
				// The key joins the string forms of both ids with a dot, for example "12.4".
				// Lookups must use the same format.
				recipients.put(session_id + "." + recipient_id, recipient);
			}

			// clear the select
			recipientSelect.clear();
			return recipients;
		}
		finally
		{
			DSUtil.recycle(recipientExecuter);
		}
	}


	private HashMap getUserLogins()
			throws SQLExceptionTMC, SQLException
	{
		QueryExecutor userExecuter = null;
		SelectQuery userSelect = null;
		ResultSet userRS = null;

		try
		{
			// get management Db context
			DbContext managementCtx = TMCUtil.getManagementDbContext();

			userExecuter = QueryExecutorFactory.create(managementCtx);
			userSelect = DatabaseQueryFactory.createSelect(managementCtx.getDbType());
			Table UserTbl = new Table("USERS");
			userSelect.addTable(UserTbl);
			userSelect.addField(new Field("USER_ID", UserTbl, "USER_ID"));
			userSelect.addField(new Field("USER_LOGIN", UserTbl, "USER_LOGIN"));
			userSelect.addField(new Field("USER_PASSWORD", UserTbl, "USER_PASSWORD"));
			userExecuter.setQuery(userSelect);
			userRS = userExecuter.executeAndGetResultSet();
			HashMap users = new HashMap();

			while(userRS.next())
			{
				HashMap user = new HashMap();
				String userId = userRS.getString("USER_ID");
				if (userRS.getString("USER_LOGIN") != null)
				{
					user.put("USER_LOGIN", userRS.getString("USER_LOGIN"));
				}
				if (userRS.getString("USER_PASSWORD") != null)
				{
					user.put("USER_PASSWORD", userRS.getString("USER_PASSWORD"));
				}
				users.put(userId, user);
			}

			return users;
		}
		finally
		{
			DSUtil.recycle(userExecuter);
		}
	}

    /**
     * Returns the login and password of the super user as an encoded PropertyBag. The user id
     * comes from the user business process and the credentials from the management USERS table.
     */
    public TMCByteArrayResponse getReportUser() throws RemoteException
    {
        QueryExecutor userExecuter = null;
        SelectQuery userSelect = null;
        ResultSet userRS = null;
        try
        {
            // The super-user id is resolved first. If that lookup fails, no database query is
            // made.
            UserTBP user = UserFactory.createSuperUser();
            TMCResponse userIDResponse = user.getUserID();
            if (userIDResponse.isFailure())
            {
                return new TMCByteArrayResponse(-1L, "Failed to get report user from factory");
            }

            // get management Db context
            DbContext managementCtx = TMCUtil.getManagementDbContext();

            userExecuter = QueryExecutorFactory.create(managementCtx);
            userSelect = DatabaseQueryFactory.createSelect(managementCtx.getDbType());
            Table UserTbl = new Table("USERS");
            userSelect.addTable(UserTbl);
            userSelect.addField(new Field("USER_LOGIN", UserTbl, "USER_LOGIN"));
            userSelect.addField(new Field("USER_PASSWORD", UserTbl, "USER_PASSWORD"));
            // The response value is expected to be a Long. Any other type throws inside the try
            // and becomes an error response.
            userSelect.addCondition(new Field("USER_ID", UserTbl, "USER_ID"),
                                        Condition.EQ,
                                        ((Long)userIDResponse.getRetVal()).longValue());
            userExecuter.setQuery(userSelect);
            userRS = userExecuter.executeAndGetResultSet();

            // Only the first matching row is read, and each value is stored as a string Variant
            // under the column name.
            if (userRS.next())
            {
                PropertyBag pb = new PropertyBag();
                Variant login = new Variant();
                login.set_as_string(userRS.getString("USER_LOGIN"));
                pb.set("USER_LOGIN", login);
                Variant password = new Variant();
                password.set_as_string(userRS.getString("USER_PASSWORD"));
                pb.set("USER_PASSWORD", password);
                return new TMCByteArrayResponse(pb.encode());
            }
            else
            {
                // An id with no USERS row gives a failure with code -1 rather than an empty bag.
                return new TMCByteArrayResponse(-1L, "Report user doesn't exist");
            }
        }
        catch (Exception e)
        {
            String errorMsg = "Failed to get report user";
            _logger.error(errorMsg, e);
            return new TMCByteArrayResponse(e, errorMsg);
        }
        finally
		{
			DSUtil.recycle(userExecuter);
		}
    }

    /**
     * This method returns list of all sessions with the given defined SEG
     * @param scheduleEngineGroup The schedule engine group name
     * @return A TMCByteArrayResponse object with list of all sessions with the given defined SEG as bye array, in form:
     * 		   &lt;PropertyBag><br>
     *         &lt;Property Name = "Session id"><br>
     *         &lt;Value Datatype = "2" Value = "Session id"/><br>
     *		   &lt;/Property><br>
     *		   &lt;Property Name = "Session id"><br>
     *         &lt;Value Datatype = "2" Value = "Session id"/><br>
     *		   &lt;/Property><br>
     * 		   ...<br>
     * 		   &lt;Property Name = "Session id"><br>
     *         &lt;Value Datatype = "2" Value = "Session id"/><br>
     *		   &lt;/Property><br>
     *		   &lt;/PropertyBag><br>
     */
    public TMCByteArrayResponse getSessionsForCustomerInSEG(String scheduleEngineGroup) throws RemoteException
    {
        QueryExecutor executer = null;
        SelectQuery select = null;

        try
		{
			// get Management Db context
			DbContext managementCtx = TMCUtil.getManagementDbContext();
			select = DatabaseQueryFactory.createSelect();
            select.addTable(DBScheme.MngObj.SESSIONS);
            // The derived table holds only the schedule-engine-group properties with datatype 2,
            // so the join below considers no other customer properties.
            Table innerSelect = new Table("(SELECT * FROM CUSTOMER_PROP WHERE CPP_PROP_NAME = 'SCHEDULE_ENGINE_GROUP' AND CPP_DATATYPE_ID = 2)", "CUSTOMER_PROP");
            select.addTable(innerSelect);

			select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_ID);
            // The left outer join keeps sessions whose customer has no such property. The property
            // value is then NULL, which the IsNull conditions below replace.
            select.addJoin( new Join(DBScheme.MngObj.SESSIONS,
                                        innerSelect,
                                        DBScheme.MngObj.SESSIONS_cols.SESSION_CUST_ID,
                                        new Field("CPP_CUSTOMER_ID", innerSelect),
                                        Join.LEFT_OUTER_JOIN));
            // For this database type, a missing property and an empty scheduleEngineGroup are both
            // turned into the same sentinel text. An empty group then selects sessions whose
            // customer has no group property, and a group such as "A" selects only sessions whose
            // property value is "A".
            if (managementCtx.getDbType() == 100)
            {
                select.addCondition(new ConditionImpl(new IsNull(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE,
                                    new SQLString("##NULL##", true)),
                                    Condition.EQ,
                                    scheduleEngineGroup.length() == 0 ? "##NULL##" : scheduleEngineGroup));
            }
            else
            {
                // For other database types, NULL is replaced by the empty string, so an empty
                // scheduleEngineGroup matches customers with no property directly.
                select.addCondition(new ConditionImpl(new IsNull(DBScheme.MngObj.CUSTOMER_PROP_cols.CPP_PROP_VALUE,
                                    new SQLString("", true)),
                                    Condition.EQ,
                                    scheduleEngineGroup));
            }


			executer = QueryExecutorFactory.create(managementCtx);
			executer.setQuery(select);
			// open result set of returned values
			ResultSet reportsRS = executer.executeAndGetResultSet();

            // Each session id becomes one integer Variant, keyed by its decimal string. No
            // matching sessions gives an empty encoded bag.
            PropertyBag pb = new PropertyBag();
			while(reportsRS.next())
            {
            	Variant sessionId = new Variant();
                int id = reportsRS.getInt("SESSION_ID");
                sessionId.set_as_int(id);
                pb.set(id + "", sessionId);
			}
            return new TMCByteArrayResponse(pb.encode());
        }
		catch (Exception e)
		{
            String msg = "Failed to read sessions for customer in SEG '" + scheduleEngineGroup + "'. Reason: " + e.getMessage();
			_category.error(msg, e);
			return new TMCByteArrayResponse(e, msg);
		}
		finally
		{
			DSUtil.recycle(select);
			DSUtil.recycle(executer);
		}
    }

    /**
     * Reads one settings variable for every customer and returns the values as an encoded
     * PropertyBag keyed by customer id. A failed customer lookup or any exception gives a failure
     * with code -1.
     */
    public TMCResponse getAllCustomersVariableAPI(String context, String name)
    {
        PropertyBag result = new PropertyBag();
        SettingsTBP settingsTBP;
        try
        {
            settingsTBP = SettingsFactory.create();
            CustomersTBP customersTBP = CustomersFactory.create();
            TMCMapResponse tmcResponse = customersTBP.getCustomers();
            // The customer ids are the keys of the map from getCustomers. The map's values are not
            // used.
            if (tmcResponse.isSuccess())
            {
                Set customers = tmcResponse.getMap().keySet();
                Iterator customersIter = customers.iterator();
                while (customersIter.hasNext())
                {
                    // Each value is read from the settings business process with the caller's
                    // context and name and stored as a string Variant.
                    Integer customerId = (Integer) customersIter.next();
                    String settingVal = settingsTBP.getVariable(context,
                            name, customerId);
                    Variant val = new Variant();
                    val.set_as_string(settingVal);
                    result.set(customerId.toString(), val);
                }
                return new TMCResponseSuccess(result.encode());
            }
            _category.error("failed to get all customers variable for context: " + context + " setting: " + name + ". " + tmcResponse.toString());
            // A failed customer lookup is logged and returned with the customer response's text,
            // and no settings are read.
            return new TMCResponseFailure(-1L, "failed to get all customers variable " + tmcResponse.toString());
        }catch (Exception e)
        {
            _category.error("failed to get all customers variable for context: " + context + " setting: " + name, e);
            return new TMCResponseFailure(-1L, "failed to get all customers variable " + e);
        }
    }

    /**
     * Called only from the logger initializers. A missing class is turned into
     * NoClassDefFoundError, which static initialization can throw without declaring a checked
     * exception.
     */
    static Class classForName(String className)
	{
        try
        {
            return Class.forName(className);
        } catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
