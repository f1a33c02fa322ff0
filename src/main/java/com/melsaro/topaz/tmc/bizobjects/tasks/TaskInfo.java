/*
 * Loads, saves, deletes and serializes a scheduled report task kept in a profile database,
 * together with the profile ids linked to it through TASKSESSIONS and its list of ScheduleHandler
 * objects. An instance is filled either from the database (the ResultSet constructor or the
 * id-based constructor, which read the task columns, the linked profiles and the schedules) or
 * from XML (setGeneralTaskInfo plus the package-level add methods), and toXML writes the same data
 * back out. setTask and delete each open a profile transaction and a management transaction, run
 * their steps on the profile connection, bump version counters on the management connection, and
 * commit the management side first. _taskId is the key every query uses, so on save it must be
 * settled by _taskExists or _insertNewTask before any link or unlink step runs.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.dbscheme.AlertDBScheme;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.BoundParameter;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.DeleteQuery;
import com.melsaro.topaz.tmc.datastore.sql.Field;
import com.melsaro.topaz.tmc.datastore.sql.InsertQuery;
import com.melsaro.topaz.tmc.datastore.sql.Join;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.Table;
import com.melsaro.topaz.tmc.datastore.sql.UpdateQuery;
import com.melsaro.topaz.tmc.datastore.sql.WhereClauseImpl;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.tmc.versioncounter.VersionCounter;
import com.melsaro.topaz.tmc.versioncounter.VersionCounterException;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Serializable; the logger is transient and rebuilt in readObject, while the public fields and
 * both lists are written with the object.
 */
public class TaskInfo implements Serializable
{
  protected transient Category _category = 
    Log4jCategoryFactory.getInstance(TaskInfo.class);

  /**
   * Rows of type TASK_TYPE_ONETIME_REPORT are skipped when _taskExists searches by name, so
   * setTask never updates an existing one-time task in place.
   */
  public static final int TASK_TYPE_SUMMARY_REPORT = 1;
  public static final int TASK_TYPE_ONETIME_REPORT = 2;
  /**
   * Granularity ids that _hasWeeklyAndDailyOnSameDay compares with the first recipient of each
   * schedule.
   */
  public static final int DAILY_GRANULARITY_TYPE = 3;
  public static final int WEEKLY_GRANULARITY_TYPE = 4;
  
  public int _taskId;
  /**
   * _taskActionId is carried only through XML; no query here reads or writes it.
   */
  public int _taskActionId;
  public int _profileId;
  public int _taskTypeId;
  /**
   * disable stores 1 or 0 in the database; the loaders and setGeneralTaskInfo take whatever
   * integer is present.
   */
  public int _disabled;
  public String _taskComment;
  public String _taskName;
  
  //the ScheduleHandler objects of this task
  private ArrayList _schedules = new ArrayList();
  //the profile ids (Integer) linked to this task
  private ArrayList _relatedProfiles = new ArrayList();
  
  /**
   * Element and attribute names shared by toXML and setGeneralTaskInfo, so a round trip reads back
   * exactly what was written.
   */
  public class XMLConstants
  {
    //elements
    public static final String TASK_ROOT_ELELMENT_NAME = "Task";
    public static final String TASK_INDEX = "TaskIndex";
    //attributes;
    private static final String TASK_ID = "TID";
    private static final String TASK_ACT_ID = "TActID";
    private static final String PROFILE_ID = "ProfileID";
    private static final String TASK_TYPEID = "TTaskTypeID";
    private static final String TASK_COMMENT = "TComment";
    private static final String TASK_NAME = "TTaskName";
    private static final String TASK_DISABLED = "TDisabled";
    
    /**
     * Each linked profile id becomes its own child element, with the id held in this attribute.
     */
    public static final String RELATED_PROFILE_ELEM_NAME = "SE";
    public static final String RELATED_PROFILE_ATTRIBUTE = "TsSessionID";

  }
  
  /**
   * Builds from a row the caller has already positioned, which must carry the columns of
   * basicTaskPropertiesQuery; profileId comes from the caller and is not read from the row. A null
   * row leaves every field at its default and both lists empty.
   */
  public TaskInfo(DbContext dbCtx, 
                  Connection conn, 
                  ResultSet rs, 
                  int profileId) throws SQLException, TMCException
	{
		if (rs != null)
		{
			_taskId = rs.getInt( "T_ID" );
			_taskComment = rs.getString( "T_COMMENT" );
			_taskName = rs.getString( "T_TASKNAME" );
			_taskTypeId = rs.getInt("T_TASKTYPE_ID");
			_disabled = rs.getInt("T_DISABLED");
      _profileId = profileId;
      // Linked profiles and schedules are read with the task id just taken from the row, on the
      // caller's connection, which this constructor neither commits nor releases.
      _initTaskProfiles(dbCtx, conn);
      _getSchedules(_taskId, dbCtx, conn);
		}
	}
  
  /**
   * Touches no database; the given profile becomes the only linked profile, so a later setTask
   * links, and bumps the version counter for, just that one.
   */
  public TaskInfo ( int taskId, int profileId )
  {
    _taskId = taskId;
    _profileId = profileId;
    _relatedProfiles.add(new Integer(profileId));
  }
  
  /**
   * Empty instance for the XML path, where setGeneralTaskInfo, addLinkedProfile and
   * addScheduleHandler fill it in.
   */
  public TaskInfo()
  {
  }
    
	/**
	 * Loads a task by id only when it is linked to one of userProfiles; the connection comes from
	 * the context of profileId and is released in finally.
	 */
	public TaskInfo ( int taskId, int profileId, int[] userProfiles ) throws TMCException
  {
    DbContext    dbCtx    = null;
    Connection   conn     = null;
    try
    {
      // _profileId is set first because it selects the database context used for every later read.
      _profileId = profileId;
      dbCtx = DbContextHelper.getDbContext(_profileId);
      conn = DSUtil.getConnectionTransaction(dbCtx);
      _loadAttributesFromDb(taskId, userProfiles, dbCtx, conn);
      _initTaskProfiles(dbCtx, conn);
      _getSchedules(taskId, dbCtx, conn);
      
    }catch (Exception ex){
      _category.error("Failed to get task properties", ex);
      throw new TMCException("Failed to get task properties");
    }finally{
      if ( conn != null && dbCtx != null )
        DSUtil.releaseTransactionConnection(dbCtx, conn);
    }
  }
  
  /**
   * Deletes this task for _profileId. When another profile still links the task, only this
   * profile's summary report rows and link row are removed; otherwise every summary report,
   * schedule, link and location row of the task goes, and the TASKS row last.
   */
  public void delete()throws TMCException
  {
    DbContext    profileDbCtx    = null;
    Connection   profileConn     = null;
    DbContext    mngDbCtx        = TMCUtil.getManagementDbContext(_category);
    Connection   mngConn         = null;
       
    try
    {
      //get the context and connection to that context
      profileDbCtx = DbContextHelper.getDbContext(_profileId);
      profileConn = DSUtil.getConnectionTransaction(profileDbCtx); 
      mngConn = DSUtil.getConnectionTransaction(mngDbCtx);
      if (_otherProfilesPointAtMe(profileDbCtx, profileConn) == true ){
        _unlinkTaskSRSingleProfile(profileDbCtx, profileConn);
        _unlinkTaskProfilesSingleProfile(profileDbCtx, profileConn);
      }
      else{ 
        _unlinkAllTaskSummaryReports(profileDbCtx, profileConn);
        _unlinkAllTaskSchedules(profileDbCtx, profileConn);
        _unlinkAllTaskProfiles(profileDbCtx, profileConn);
        _unlinkAllTaskLocations(profileDbCtx, profileConn);
        _deleteTask(profileDbCtx, profileConn);
      }
      // Counters are bumped for every profile in _relatedProfiles as loaded, including the profile
      // being unlinked.
      _updateVersionCounters(mngConn);
      // The management transaction commits before the profile transaction, the same order setTask
      // uses.
      mngConn.commit();
      profileConn.commit();
    } catch (Exception ex){
      // The profile connection is rolled back; the original exception is logged and a TMCException
      // naming the task id is thrown.
      try{
        if (profileConn != null )
          profileConn.rollback();
      }
      catch (Exception connEx){
        _category.debug("failed to rollback the task transaction.", connEx);
      }
      _category.error("Failed to delete the task with id:" + _taskId, ex);
      throw new TMCException("Failed to delete the task with id:" + _taskId);
    } finally{
      if ( profileConn != null && profileDbCtx != null )
        DSUtil.releaseTransactionConnection(profileDbCtx, profileConn);
      if ( mngConn != null && mngDbCtx != null )
        DSUtil.releaseTransactionConnection(mngDbCtx, mngConn);
    }
  }
  
  /**
   * Saves this object as the whole state of the task: it finds or creates the TASKS row, then
   * replaces the summary reports, schedules, profile links and locations stored for that id.
   */
  public void setTask() throws TMCException
  {
    _category.debug("setTask started");  
    
    DbContext    profileDbCtx    = null;
    Connection   profileConn     = null;
    
    DbContext    mngDbCtx        = TMCUtil.getManagementDbContext(_category);
    Connection   mngConn         = null;
       
    try
    {
      //get the context and connection to that context
      profileDbCtx = DbContextHelper.getDbContext(_profileId);
      profileConn = DSUtil.getConnectionTransaction(profileDbCtx); 
      mngConn = DSUtil.getConnectionTransaction(mngDbCtx);
   
      // start updating db objects
      //update general details
      if (_taskExists(profileDbCtx, profileConn) == true)
        _updateDetails(profileDbCtx, profileConn);
      else
        _insertNewTask(profileDbCtx, profileConn);
      // _taskId is settled by now: _taskExists sets it to the matching row's id, _insertNewTask to
      // the generated id. Example: a task whose name matches row 42 of profile 7 gets _taskId 42,
      // so row 42 is updated instead of a second row being added.
      _unlinkAllTaskSummaryReports(profileDbCtx, profileConn);
      _unlinkAllTaskSchedules(profileDbCtx, profileConn);
      // _linkToProfiles deletes every TASKSESSIONS row of the task and then inserts one per entry
      // of _relatedProfiles, so the list replaces the stored links.
      _linkToProfiles(profileDbCtx, profileConn);
      _linkTaskToLocations(profileDbCtx, profileConn);
      // Schedules are written last, after the old TASK_SCHEDULES rows of the task have been
      // deleted.
      _setTaskScedules(profileDbCtx, profileConn);
      
      // Version counters are bumped inside the management transaction, once per entry of
      // _relatedProfiles.
      _updateVersionCounters(mngConn);
      
      // commit the management connection before the profile connection
      mngConn.commit();
      _category.debug("commiting the transaction.");
      profileConn.commit();
    } catch (Exception ex){
      // Every error ends in a TMCException without the cause attached; the cause appears only in
      // this debug log entry.
      _category.debug("failed saving task.", ex);
      try{
        if (profileConn != null )
        {
          _category.debug("rolling back the transaction.");
          profileConn.rollback();
        }
      }
      catch (Exception connEx){
        _category.debug("failed to rollback the task transaction.", connEx);
      }
      throw new TMCException("Failed saving task");
    } finally{
      // Errors while releasing are swallowed so they cannot replace the outcome of the try block.
      try{
        if ( profileConn != null ){
          DSUtil.releaseTransactionConnection(profileDbCtx, profileConn);
        }
        if ( mngConn != null ){
          DSUtil.releaseTransactionConnection(mngDbCtx, mngConn);
        }
      }
      catch (Exception ex){
      }
    }
  } 
  
  /**
   * Builds a Task element with the general attributes, then one child per linked profile, then one
   * child per schedule made by ScheduleHandler.toXML with a zero-based index. Example: two
   * profiles and three schedules give five children, the schedules indexed 0, 1 and 2.
   */
  public Element toXML(Document doc)
  {
    Element taskElement = XMLUtil.create_element(doc, XMLConstants.TASK_ROOT_ELELMENT_NAME);
    taskElement.setAttribute(XMLConstants.TASK_ID, String.valueOf(_taskId));
    taskElement.setAttribute(XMLConstants.TASK_ACT_ID, String.valueOf(_taskActionId));
    taskElement.setAttribute(XMLConstants.PROFILE_ID, String.valueOf(_profileId));
    taskElement.setAttribute(XMLConstants.TASK_TYPEID, String.valueOf(_taskTypeId));
    taskElement.setAttribute(XMLConstants.TASK_COMMENT, _taskComment);
    taskElement.setAttribute(XMLConstants.TASK_NAME, _taskName);
    taskElement.setAttribute(XMLConstants.TASK_DISABLED, "" + _disabled);
    
    Iterator iter = _relatedProfiles.iterator();
    while (iter.hasNext())
    {
      Object item = iter.next();
      Element relatedProfileElements = XMLUtil.create_element(doc, XMLConstants.RELATED_PROFILE_ELEM_NAME);
      // Entries are cast to Integer; every add path in this class supplies Integer values.
      relatedProfileElements.setAttribute(XMLConstants.RELATED_PROFILE_ATTRIBUTE, (((Integer)item).toString()));
      taskElement.appendChild(relatedProfileElements);
    }
    
    iter = _schedules.iterator();
    int index = 0;
    while(iter.hasNext())
    {
      ScheduleHandler scheduleHandler = (ScheduleHandler) iter.next();
      taskElement.appendChild(scheduleHandler.toXML(doc, index++));
    }

    return taskElement;
  }
  
  /**
   * Shared select over TASKS joined to TASKTYPES and TASKSESSIONS, kept to rows whose session id
   * is in the given array and whose T_TASKVERSION equals the literal version string that
   * _insertNewTask also writes. Callers add their own conditions, as _loadAttributesFromDb adds
   * the task id.
   */
  static SelectQuery basicTaskPropertiesQuery(int[] profileId)
  {
    SelectQuery select = DatabaseQueryFactory.createSelect();
    //add the fields
    select.addField(DBScheme.ProfObj.TASKS_cols.T_ID);
    select.addField(DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID);
    select.addField(DBScheme.ProfObj.TASKS_cols.T_COMMENT);
    select.addField(DBScheme.ProfObj.TASKS_cols.T_TASKNAME);
    select.addField(AlertDBScheme.ProfObj.TASKS_cols.T_DISABLED);
    //set the joins
    Join taskType = new Join ( DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID, DBScheme.ProfObj.TASKTYPES_cols.TT_ID );
    Join taskProfiels = new Join ( DBScheme.ProfObj.TASKS_cols.T_ID, DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID );
    In profileIds = new In(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID, profileId);
    select.addJoin(taskType);
    select.addJoin(taskProfiels);
    select.addCondition(profileIds);
    //restrict to tasks of the supported task version
    select.addCondition(new Field("T_TASKVERSION", new Table("TASKS")), Condition.EQ, "5.1.0.0");
    return select;
  }

  /**
   * Used while building from XML; the order of addition is the order of the toXML indexes and of
   * saving in _setTaskScedules.
   */
  void addScheduleHandler(ScheduleHandler scheduleHandler)
  {
    _schedules.add(scheduleHandler);    
  }
  
  /**
   * No duplicate check: an id added twice gets two inserts in _linkToProfiles and two counter
   * updates.
   */
  void addLinkedProfile(Integer profileId)
  {
    _relatedProfiles.add(profileId);
  }

  /**
   * Reads back the general attributes of an element written by toXML. A missing attribute yields
   * the empty string under DOM, so a missing or non-numeric numeric attribute becomes 0 through
   * _toInt, while comment and name are taken as raw strings.
   */
  void setGeneralTaskInfo(Element taskElement)
  {
    _taskId = _toInt(taskElement.getAttribute(XMLConstants.TASK_ID)    ,0);
    _taskActionId = _toInt(taskElement.getAttribute(XMLConstants.TASK_ACT_ID)    ,0);
    _taskComment = taskElement.getAttribute(XMLConstants.TASK_COMMENT);
    _profileId = _toInt(taskElement.getAttribute(XMLConstants.PROFILE_ID)    ,0);
    _taskName = taskElement.getAttribute(XMLConstants.TASK_NAME);
    _taskTypeId = _toInt(taskElement.getAttribute(XMLConstants.TASK_TYPEID)    ,0);
    _disabled = _toInt(taskElement.getAttribute(XMLConstants.TASK_DISABLED)    ,0);
  }
  
  
  /**
   * True when some TASKSESSIONS row links this task to a profile other than _profileId. The lookup
   * yields one session id or null, and null or 0 both mean no other link. Example: links {7, 9}
   * with _profileId 7 return 9, so true.
   */
  private boolean _otherProfilesPointAtMe(DbContext profileDbCtx, Connection profileConn) throws SQLException
  {
    WhereClauseImpl filter = new WhereClauseImpl();
    filter.add(new ConditionImpl( DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID, Condition.EQ, _taskId ) );
    filter.add(new ConditionImpl( DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID, Condition.NE, _profileId));
    Integer profileId = (Integer) DSUtil.dbLookup(profileDbCtx, profileConn, 
                                                 DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID,
                                                 filter, 
                                                 Integer.class);
    if (profileId != null)
      return profileId.intValue() != 0;
    else
      return false;
  }

  /** Find all the profiles connected to this task.
    *You will find here profileID itself + any other profile related to this task */
  private void _initTaskProfiles(DbContext dbCtx, Connection conn )throws SQLException
  {
    SelectQuery select = DatabaseQueryFactory.createSelect("TASKSESSIONS");
    select.addField(DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID);
    select.addField(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID);
    select.addCondition(DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID, Condition.EQ, _taskId);

    QueryExecutor exec = QueryExecutorFactory.create(dbCtx, conn, select);
    ResultSet rs = null;
    try
    {
      rs = exec.executeAndGetResultSet();
      // Appends rather than replaces, so a second call, or an entry the caller added earlier,
      // leaves duplicates in _relatedProfiles.
      while( rs.next() )
      {
         _relatedProfiles.add ( new Integer (rs.getInt("TS_SESSIONID")) );
      }
    }
    finally
    {
      // rs stays null if execution throws, and the catch absorbs that case; exec and select are
      // recycled either way.
      try { rs.close(); } catch(Exception e){};
      exec.recycle();
      select.recycle();
    }
  }
  
  /**
   * Fills the general fields from the first row of basicTaskPropertiesQuery narrowed to taskId;
   * any further rows are ignored.
   */
  private void  _loadAttributesFromDb(int taskId, int[] userProfiles, DbContext dbCtx, Connection conn )
    throws SQLException, TMCException
  {
    SelectQuery select = basicTaskPropertiesQuery( userProfiles );
    select.addCondition( DBScheme.ProfObj.TASKS_cols.T_ID, Condition.EQ, taskId );

    QueryExecutor exec = QueryExecutorFactory.create(dbCtx, conn, select);
    ResultSet rs = null;
    try
    {
      rs = exec.executeAndGetResultSet();
      
      // No row means the task does not exist or is linked to none of userProfiles; both cases
      // raise the same TMCException.
      if( !rs.next() )
      {
        throw new TMCException("Task with id: " + taskId + " not found in the DB");
      }
      
			_taskId = rs.getInt( "T_ID" );
			_taskComment = rs.getString( "T_COMMENT" );
			_taskName = rs.getString( "T_TASKNAME" );
			_taskTypeId = rs.getInt("T_TASKTYPE_ID");
			_disabled = rs.getInt("T_DISABLED");
      
      // The result set is closed only on the success path; exec and select are recycled either
      // way.
      rs.close();
    }
    finally
    {
      exec.recycle();
      select.recycle();
    }
  }
  
  /**
   * Turns each row of the schedule query into a ScheduleContext, loads its task data on the same
   * connection, wraps it in the handler picked by SchedulerHandlerFactory and appends the handlers
   * in row order.
   */
  private void _getSchedules(int taskId, DbContext dbCtx, Connection conn) throws SQLException, TMCException
  {
    ScheduleContext sched = null;
    ScheduleHandler schedHandler = null;
    SelectQuery select = ScheduleContext.getSchedulePropertiesQuery(taskId);
    QueryExecutor exec = null;
    ResultSet rs  = null;
    try
    {
      exec = QueryExecutorFactory.create(dbCtx, conn, select);
      rs = exec.executeAndGetResultSet();
      
      while(rs.next())
      {
        sched = new ScheduleContext(rs);
        sched.loadTaskContext(taskId, dbCtx, conn);
        schedHandler = SchedulerHandlerFactory.create(sched);
        _schedules.add(schedHandler);
      }
    }
    finally
    {
      // rs or exec can be null if creation or execution failed; the catch keeps that from hiding
      // the original exception, and select is recycled regardless.
      try
      {
        rs.close();
        exec.recycle();
      } catch (Exception e){}
      select.recycle();
    }
  }

  /**
   * Parses a decimal int and returns def on any failure. Example: "12" gives 12, while "", "abc"
   * or "99999999999" (overflow) give def.
   */
  private int _toInt(String integer, int def)
  {
    int transformedString = def;
    try {transformedString = Integer.parseInt(integer);} catch (Throwable e) {}
    return transformedString;
  }
  
  /**
   * Decides whether the schedules hold a weekly report whose start day is also a day of a daily
   * report with equal start and stop day. Each schedule's granularity comes from its first
   * recipient, cast to SummaryReportContext, and schedules with no recipients are skipped. A later
   * weekly overwrites weeklyDay and a later qualifying daily overwrites the day flags, so only the
   * last of each counts.
   */
  private boolean _hasWeeklyAndDailyOnSameDay() throws SQLException
  {
    _category.debug("_hasWeeklyAndDailyOnSameDay started");  
    boolean hasWeeklyAndDailyOnSameDay = false;
    int granularityId = -1;
    int weeklyDay = -1;
    boolean sunday = false;
    boolean monday = false;
    boolean tuesday = false;
    boolean wednesday = false;
    boolean thursday = false;
    boolean friday = false;
    boolean saturday = false;
    // Starts true and turns false once a daily schedule with equal start and stop day is seen; the
    // final check needs it false.
    boolean hasMoreThanOneDaily = true;
    
    //need to go over all the schedules to see if there is a weekly configure on the same day as daily
    Iterator iter = _schedules.iterator();
    while(iter.hasNext())
    {
      ScheduleHandler schedHanlder = (ScheduleHandler) iter.next();
      // get the list of recipients for this schedule
      ArrayList tempRecipients = (schedHanlder.getScheduleContext().getRecipients());
      Iterator iterRecipients = tempRecipients.iterator();
      if (iterRecipients.hasNext()){
        // the first recipient gives the granularity id
        SummaryReportContext sumRepCtx =(SummaryReportContext)iterRecipients.next();
        granularityId = sumRepCtx.getGranularityId();
        if (granularityId == TaskInfo.WEEKLY_GRANULARITY_TYPE){
          weeklyDay = schedHanlder.getScheduleContext().getSelectedWeekDays().getStartDay();
          //saving the selected weekly day.
          String message = "hasWeekly on " + weeklyDay;
          _category.debug(message);
        }
        // A daily counts only when start day minus stop day is 0.
        if ((granularityId ==TaskInfo.DAILY_GRANULARITY_TYPE) && ((schedHanlder.getScheduleContext().getSelectedWeekDays().getStartDay() 
            - schedHanlder.getScheduleContext().getSelectedWeekDays().getStopDay())  == 0)){
          hasMoreThanOneDaily = false;
          String message = "has more than one daily = " + hasMoreThanOneDaily;
          _category.debug(message);
          //checking if the daily configured on days that also weekly configured
          sunday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasSunday();
          monday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasMonday();
          tuesday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasTuesday();
          wednesday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasWednesday();
          thursday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasThursday();
          friday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasFriday();
          saturday = schedHanlder.getScheduleContext().getSelectedWeekDays().hasSaturday();
          message = "has 1= " + sunday + " has2= " + monday + " has3=" + tuesday + " has4=" + wednesday + " has 5=" + thursday + " has6=" + friday + " has7= " + saturday;
          _category.debug(message);
        }
      }
     } //end while(iter.hasNext())

      //check if we have one daily and a weekly on the same day.
      if ((hasMoreThanOneDaily == false)&&(weeklyDay > 0)){
        //we have a weekly and only 1 daily
        //check if the days match.
        switch (weeklyDay) {
          // weeklyDay is compared with the Calendar day constants, SUNDAY 1 through SATURDAY 7,
          // and stays -1 when no weekly was seen, which the > 0 test excludes. Example: weekly
          // start day 2 (Calendar.MONDAY) and a daily whose hasMonday is true give true; a value
          // outside 1..7 matches no case and gives false.
          case Calendar.SUNDAY :{
            if (sunday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
          case Calendar.MONDAY :{
            if (monday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
          case Calendar.TUESDAY :{
            if (tuesday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
          case Calendar.WEDNESDAY :{
            if (wednesday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
          case Calendar.THURSDAY :{
            if (thursday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
          case Calendar.FRIDAY :{
            if (friday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
          case Calendar.SATURDAY :{
            if (saturday == true){
              hasWeeklyAndDailyOnSameDay = true;
            }
            break;
          }
        }// end switch  
      }
      String message = "has weekly and daily on same day = " + hasWeeklyAndDailyOnSameDay;
      _category.debug(message);
      return hasWeeklyAndDailyOnSameDay;
  }
  
  /**
   * The overlap check runs once for the whole task: when it is true every handler saves through
   * setScheduleWithoutCheckExists, otherwise every handler saves through setSchedule.
   */
  private void _setTaskScedules(DbContext profileDbCtx, Connection profileConn) throws SQLException
  {
    _category.debug("_setTaskScedules started");
    boolean hasWeeklyAndDailyOnSameDay = _hasWeeklyAndDailyOnSameDay();
    Iterator iter = _schedules.iterator();
    while (iter.hasNext())
    {
      ScheduleHandler schedHanlder = (ScheduleHandler) iter.next();   
      if (hasWeeklyAndDailyOnSameDay == true)
      //we have a weekly and on the same day as a daily, 
      //there should be only a daily in the table task_schedule.
      {
        schedHanlder.setScheduleWithoutCheckExists(profileDbCtx, profileConn, _taskId);
      }
      else
      {
        schedHanlder.setSchedule(profileDbCtx, profileConn, _taskId);
      }
    }
  }

  /**
   * Looks for a task of any type except one-time with this name that is linked to _profileId,
   * joining TASKSESSIONS and TASKS on TS_TASKID = T_ID. On a hit it overwrites _taskId with the
   * found id, which setTask needs before updating and relinking.
   */
  private boolean _taskExists(DbContext profileDbCtx, Connection profileConn)
  {
  	SelectQuery select = DatabaseQueryFactory.createSelect("TASKSESSIONS");
  	select.addTable(DBScheme.ProfObj.TASKS);
  	select.addField(DBScheme.ProfObj.TASKS_cols.T_ID);
		
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.TASKS_cols.T_TASKNAME,
					Condition.EQ, _taskName));
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID,
					Condition.EQ, _profileId));
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID,
					Condition.EQ, DBScheme.ProfObj.TASKS_cols.T_ID));
		select.addCondition(new ConditionImpl(DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID,
					Condition.NE, (long) TASK_TYPE_ONETIME_REPORT));

		QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx,
																		profileConn, select);

		ResultSet rs = null;
  	Integer taskId = null;
    try
		{
			rs = exec.executeAndGetResultSet();

			if (rs.next())
      {
				taskId = new Integer(rs.getInt(DBScheme.ProfObj.TASKS_cols.T_ID.getName()));
			}

		}
		catch (Exception e)
		{
      _category.error("failed to perform query for getting task id ",e);
  	}
    finally
		{
			DSUtil.recycle(exec, _category);
			DSUtil.recycle(select);
		}

    // An id of 0 from the row counts as not found, though _taskId has already been set to 0 by
    // then.
    if (taskId != null){
      _taskId = taskId.intValue();
      return _taskId != 0;
		}
    else 
      return false;
  }
  
  /**
   * Calls the version counter once per entry of _relatedProfiles with the fixed argument 9, inside
   * the caller's management transaction.
   */
  private void _updateVersionCounters(Connection mngConn) throws VersionCounterException
  {
    Iterator iter = _relatedProfiles.iterator();
    while(iter.hasNext())
    {
      Integer profileId = (Integer) iter.next();
      VersionCounter.updateVersionCounter(mngConn, profileId.intValue(), 9);
    }
  }
  
  private void _updateDetails(DbContext profileDbCtx, 
                             Connection profileConn) throws SQLException
  {
    // Matches the row by the task id found for this task, and updates its comment, type and flag.
    UpdateQuery update = DatabaseQueryFactory.createUpdate("TASKS");
    update.addCondition (DBScheme.ProfObj.TASKS_cols.T_ID, Condition.EQ, _taskId);
    update.addFieldValue (DBScheme.ProfObj.TASKS_cols.T_COMMENT, _taskComment);
    update.addFieldValue (DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID, _taskTypeId);
    update.addFieldValue (AlertDBScheme.ProfObj.TASKS_cols.T_DISABLED, _disabled);
    
    QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx, profileConn, update);
    try
    {
      exec.execute();
    }finally{
      exec.recycle();
      update.recycle();
    }
  }
  
  /**
   * Inserts a TASKS row tagged with the version string that basicTaskPropertiesQuery filters on,
   * and stores the generated id in _taskId for the link and schedule steps that follow.
   */
  private void _insertNewTask(DbContext profileDbCtx,
                              Connection profileConn) throws SQLException
  {
    InsertQuery insert = DatabaseQueryFactory.createInsert("TASKS");
    insert.addFieldValue(DBScheme.ProfObj.TASKS_cols.T_TASKTYPE_ID, _taskTypeId);
    insert.addFieldValue(DBScheme.ProfObj.TASKS_cols.T_COMMENT, _taskComment);
    insert.addFieldValue(DBScheme.ProfObj.TASKS_cols.T_TASKNAME, _taskName);
    insert.addFieldValue(AlertDBScheme.ProfObj.TASKS_cols.T_DISABLED, _disabled);
    insert.addFieldValue(new Field("T_TASKVERSION", new Table("TASKS")), "5.1.0.0");
    QueryExecutor exec = QueryExecutorFactory.create(profileDbCtx, profileConn, insert);

    try
    {
       // A returned id of 0 is raised as SQLException, which makes setTask roll back.
       _taskId = exec.executeAndGetNewId();
       if (_taskId == 0)
         throw new SQLException("Inserted a new task and yet could find the Id of that task after insert execution");
      
    }finally{
      insert.recycle();
      exec.recycle();
    }
  } 
 
  /**
   * Runs one delete, then recycles both the executor and the query, so a caller must not reuse the
   * DeleteQuery it passed in.
   */
  private void _deleteRunner(DeleteQuery delete, DbContext profileDbCtx, Connection profileConn) throws SQLException
  {
    QueryExecutor exec = QueryExecutorFactory.create( profileDbCtx, profileConn, delete );
    try{
      exec.execute();
    }finally{
      exec.recycle();
      delete.recycle();
    }
    
  }
  
  private void _deleteTask(DbContext dbCtx, Connection conn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("TASKS");
  	delete.addCondition( DBScheme.ProfObj.TASKS_cols.T_ID, Condition.EQ, _taskId );
    _deleteRunner(delete, dbCtx, conn);
  }
  
  /**
   * Removes the summary report rows of this task for _profileId only, leaving those of other
   * linked profiles.
   */
  private void _unlinkTaskSRSingleProfile(DbContext dbCtx, Connection conn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("SUMMARYREPORT");
  	delete.addCondition( DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID, Condition.EQ, _taskId );
  	delete.addCondition( DBScheme.ProfObj.SUMMARYREPORT_cols.SR_SESSIONID, Condition.EQ, _profileId );
    _deleteRunner(delete, dbCtx, conn);
  }
  
  /**
   * Removes only the link between this task and _profileId.
   */
  private void _unlinkTaskProfilesSingleProfile(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("TASKSESSIONS");
  	delete.addCondition( DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID, Condition.EQ, _taskId );
  	delete.addCondition( DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID, Condition.EQ, _profileId );
    _deleteRunner(delete, profileDbCtx, profileConn);
  }
  
  /**
   * Removes the summary report rows of this task for every profile.
   */
  private void _unlinkAllTaskSummaryReports(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("SUMMARYREPORT");
  	delete.addCondition( DBScheme.ProfObj.SUMMARYREPORT_cols.SR_TASKID, Condition.EQ, _taskId );
    _deleteRunner(delete, profileDbCtx, profileConn);
  }
  
  private void _unlinkAllTaskSchedules(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("TASK_SCHEDULES");
  	delete.addCondition( DBScheme.ProfObj.TASK_SCHEDULES_cols.TS_TASKID, Condition.EQ, _taskId );
    _deleteRunner(delete, profileDbCtx, profileConn);
  }
  
  private void _unlinkAllTaskProfiles(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("TASKSESSIONS");
    delete.addCondition( DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID, Condition.EQ, _taskId);
    _deleteRunner(delete, profileDbCtx, profileConn);
  }
  
  private void _unlinkAllTaskLocations(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    DeleteQuery delete = DatabaseQueryFactory.createDelete("TASK_LOCATIONS");
    delete.addCondition( DBScheme.ProfObj.TASK_LOCATIONS_cols.TL_TASK_ID, Condition.EQ, _taskId);
    _deleteRunner(delete, profileDbCtx, profileConn);
  }
  
  /**
   * Clears the old links, then binds the insert once per profile. The bound-value vector has two
   * slots; slot 1 takes each profile id in turn while slot 0 stays null.
   */
  private void _linkToProfiles(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    _unlinkAllTaskProfiles(profileDbCtx, profileConn);
    InsertQuery insert = DatabaseQueryFactory.createInsert("TASKSESSIONS");
    BoundParameter param = new BoundParameter("TS_SESSIONID");
    insert.addFieldValue(DBScheme.ProfObj.TASKSESSIONS_cols.TS_TASKID, _taskId);
    insert.addFieldValue(DBScheme.ProfObj.TASKSESSIONS_cols.TS_SESSIONID, param);
    Vector boundParamValues = new Vector(_relatedProfiles.size() +1);
    boundParamValues.add(null);
    boundParamValues.add(null);
    QueryExecutor exec  = QueryExecutorFactory.create(profileDbCtx, profileConn, insert);
    Iterator iter = _relatedProfiles.iterator();
    try{
      while(iter.hasNext())
      {
        Integer profileId = (Integer) iter.next();
        boundParamValues.setElementAt(profileId, 1);
        exec.bind(boundParamValues);
        // The same insert is rebound and executed per entry, so n related profiles give n
        // TASKSESSIONS rows, and an empty list leaves the task with no links.
        exec.execute();
      }
    }finally{
      exec.recycle();
      insert.recycle();
    }
  }
  
  /**
   * Deletes every TASK_LOCATIONS row of the task and inserts none.
   */
  private void _linkTaskToLocations(DbContext profileDbCtx, Connection profileConn)throws SQLException
  {
    _unlinkAllTaskLocations(profileDbCtx, profileConn);
  }

  /**
   * Caches the class resolved in readObject so later deserializations reuse it.
   */
  static Class taskInfoClass;
  /**
   * _category is transient and is null after deserialization until this recreates it;
   * defaultReadObject must run first to restore the other fields.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    in.defaultReadObject();
    _category = 
		  Log4jCategoryFactory.getInstance(taskInfoClass==null?(taskInfoClass=TaskInfo.loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.TaskInfo")):taskInfoClass);
  }
  
  /** Enables/disables the task according to the flag passed
   * 
   * @param disable true to disable the task, false to enable it
   * @throws TMCException
   */
  public void disable(boolean disable)throws TMCException
  {
    DbContext    profileDbCtx    = null;
    Connection   profileConn     = null;
       
    QueryExecutor executor = null;
    try
    {
      //get the context and connection to that context
      profileDbCtx = DbContextHelper.getDbContext(_profileId);
      profileConn = DSUtil.getConnectionTransaction(profileDbCtx); 
      // Writes 1 or 0 to T_DISABLED for this task id; the _disabled field of this object is left
      // unchanged.
      UpdateQuery update = DatabaseQueryFactory.createUpdate();
      update.setTable(AlertDBScheme.ProfObj.TASKS);
      update.addFieldValue(AlertDBScheme.ProfObj.TASKS_cols.T_DISABLED, disable ? 1 : 0);
      update.addCondition(AlertDBScheme.ProfObj.TASKS_cols.T_ID, Condition.EQ, _taskId);
      executor = QueryExecutorFactory.create(profileDbCtx, profileConn, update);
      executor.execute();
      // Commits on its own profile transaction, with no version counter update, unlike setTask and
      // delete.
      profileConn.commit();
    } 
    catch (Exception ex)
    {
      try
      {
      	if (profileConn != null)
          profileConn.rollback();
      }
      catch (Exception connEx)
      {
        _category.debug("Disable: failed to rollback the task transaction", connEx);
      }
      
      _category.error("Disable: failed to disable the task with id:" + _taskId, ex);
      throw new TMCException("Disable: failed to disable the task with id:" +_taskId);
    }
    finally
    {
      if (profileConn != null && profileDbCtx != null)
        DSUtil.releaseTransactionConnection(profileDbCtx, profileConn);
      if (executor != null)
      	DSUtil.recycle(executor);
    }
  }

  /**
   * Wraps Class.forName so a missing class surfaces as NoClassDefFoundError, an Error that
   * readObject does not have to declare.
   */
  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
      throw new NoClassDefFoundError(cnfe.getMessage());
    }  
  }
  
}
