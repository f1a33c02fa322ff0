/*
 * Holds a list of TaskInfo objects and runs batch operations on them. The list can be filled by
 * parsing Task elements from XML, by a database query for a profile, or from a single task id.
 * deleteTasks, setTasks and disableTasks visit every task, log each failure and carry on. The
 * first two turn the outcome into a code: 0 for full success, -101 for partial success and -999
 * for none. toXML writes the tasks back under a TaskInfo root. The logger is not serialized and is
 * recreated by readObject.
 */
package com.melsaro.topaz.tmc.bizobjects.tasks;

import com.melsaro.topaz.tmc.TMCException;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.util.DSUtil;
import com.melsaro.topaz.tmc.datastore.util.DbContextHelper;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.tmc.response.TMCResponseSuccess;
import com.melsaro.topaz.util.DbContext;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;
import com.melsaro.topaz.util.XPathProcessor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TasksInfo implements Serializable
{

   private static class XMLConstants
   {
      /**
       * Root element name used by both EmptyElement and toXML.
       */
      public static final String TASK_DOCUMENT_ROOT_ELEMENT_NAME = "TaskInfo";
   }

   /**
    * Holds TaskInfo objects in insertion order; every cast in this class assumes that element
    * type.
    */
   private ArrayList _tasksInfo;
   protected transient Category _category;

   public TasksInfo() {
      _tasksInfo = new ArrayList();
      // The class object is loaded once by name through loadClass and cached in tasksInfoClass for
      // later calls.
      _category = Log4jCategoryFactory.getInstance(((tasksInfoClass == null) ? (tasksInfoClass = loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.TasksInfo")) : tasksInfoClass));
   }

   public TasksInfo(Element tasks)
   {
      this();
      // The returned response is discarded, so a parse failure here just leaves the list empty.
      constructFromXml(tasks);
   }

   public TasksInfo(String tasks)
   {
      this();
      // Unlike the Element constructor, this one throws IllegalArgumentException if the string is
      // not valid XML.
      this.constructFromXml(tasks);
   }

   public TasksInfo(int taskId, int profileId, int[] userProfiles) throws TMCException
   {
      this();
      TaskInfo task = new TaskInfo(taskId, profileId, userProfiles);
      _tasksInfo.add(task);
   }

   public TMCLongResponse deleteTasks()
   {
      int initCount = _tasksInfo.size();
      TMCLongResponse ret;
      // The loop runs over a copy so that removing from _tasksInfo during iteration does not
      // disturb the iterator.
      ArrayList tasksInfoCloned = new ArrayList(_tasksInfo);
      Iterator iter = tasksInfoCloned.iterator();

      while (iter.hasNext()) {
         TaskInfo task = (TaskInfo) iter.next();
         try {
            task.delete();
            // Only tasks that were deleted are removed, so whatever is left afterwards failed.
            _tasksInfo.remove(task);
         }
         catch (Exception ex) {
            _category.error("failed saving task with Id " + task._taskId + ", continue to the next.", ex);
         }
      }

      int currentCount = _tasksInfo.size();
      // Example: 3 tasks with 1 deleted leaves 2, giving -101. An empty list starts and ends at 0,
      // so it takes the first branch and gives -999.
      if (currentCount == initCount)
         ret = new TMCLongResponse(-999L); // None of the tasks was deleted successfully
      else if (currentCount == 0)
         ret = new TMCLongResponse(0L); // All of the tasks were deleted successfully
      else
         ret = new TMCLongResponse(-101L); //Some of the tasks were deleted successfully

      return ret;

   }

   public void addTask(int profileId, int[] userProfiles)
   {
      DbContext dbCtx = null;
      Connection conn = null;
      SelectQuery select = null;
      QueryExecutor exec = null;
      ResultSet rs = null;

      try {

         // Each row of the basic task-properties query for userProfiles becomes one appended
         // TaskInfo. On an exception the error is logged, and tasks added before it stay in the
         // list.
         dbCtx = DbContextHelper.getDbContext(profileId);

         conn = DSUtil.getConnectionTransaction(dbCtx);

         select = TaskInfo.basicTaskPropertiesQuery(userProfiles);

         exec = QueryExecutorFactory.create(dbCtx, conn, select);

         rs = exec.executeAndGetResultSet();
         while (rs.next()) {
            _tasksInfo.add(new TaskInfo(dbCtx, conn, rs, profileId));
         }

      }
      catch (Exception ex) {
         _category.error("Couldn't get tasks for profile " + profileId, ex);
      }
      finally {
         // One try covers all three release steps, so an exception from any of them silently skips
         // the steps after it.
         try {
            // release db connection
            DSUtil.releaseTransactionConnection(dbCtx, conn);
            rs.close();
            exec.recycle();
         }
         catch (Exception ex) {
            // ignore
         }
         // Outside the try; DSUtil.recycle skips a null select, left when getting the context,
         // connection or query failed before it was assigned.
         DSUtil.recycle(select);

      }

   }

   public TMCLongResponse setTasks()
   {
      int initCount = _tasksInfo.size();
      TMCLongResponse ret;
      ArrayList tasksInfoCloned = new ArrayList(_tasksInfo);
      Iterator iter = tasksInfoCloned.iterator();

      while (iter.hasNext()) {
         TaskInfo task = (TaskInfo) iter.next();
         try {
            task.setTask();
         }
         catch (Exception ex) {
            _category.error("failed saving task with Id " + task._taskId + ", continue to the next.", ex);
            // This is the reverse of deleteTasks: here failed tasks are removed, so whatever
            // remains was saved.
            _tasksInfo.remove(task);
         }
      }

      int currentCount = _tasksInfo.size();
      // Example: 4 tasks with 1 failure leaves 3, giving -101. An empty list gives 0 here, because
      // the counts are equal.
      if (currentCount == initCount) {
         _category.debug("All tasks were saved successfully");
         ret = new TMCLongResponse(0L); // All of the tasks were saved successfully
      }
      else if (currentCount == 0) {
         _category.debug("No tasks were saved in the DB");
         ret = new TMCLongResponse(-999L); // None of the tasks was saved successfully
      }
      else {
         _category.debug("Only some tasks were saved in the DB");
         ret = new TMCLongResponse(-101L); //Some of the tasks were saved successfully
      }

      return ret;

   }

   public TMCResponse constructFromXml(String tasks)
   {
      try {
         Element taskInfo = XMLUtil.getXMLFromString(tasks);
         return this.constructFromXml(taskInfo);
      }
      catch (Exception ex) {
         _category.error("Failed to construct XML document from string.", ex);
         throw new IllegalArgumentException("The string sent in the tasks param is not a legal representation of tasks XML Document");
      }

   }

   public TMCResponse constructFromXml(Element tasks)
   {
      // Each Task element gets its own TaskInfo.
      ArrayList parsedTasks = new ArrayList();

      try {
         XPathProcessor xPathProcessor = new XPathProcessor();
         // The .// path matches Task elements at any depth below the given element, not only its
         // direct children.
         NodeList taskLst = xPathProcessor.selectNodeList(tasks, ".//Task");
         for (int i = 0; i < taskLst.getLength(); i++) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setGeneralTaskInfo((Element) taskLst.item(i));

            //LinkedProfile
            NodeList ProfileNodeList = xPathProcessor.selectNodeList(taskLst.item(i), ".//SE");
            for (int profileLoop = 0; profileLoop < ProfileNodeList.getLength(); profileLoop++) {
               // A TsSessionID that is empty or not numeric becomes profile 0 instead of failing
               // the parse.
               Integer profileId = _toInteger(((Element) ProfileNodeList.item(profileLoop)).getAttribute("TsSessionID"),
                   0);
               taskInfo.addLinkedProfile(profileId);
            }

            //Schedules
            NodeList ScheduleNodeList = xPathProcessor.selectNodeList(taskLst.item(i), ".//SC");
            for (int schedLoop = 0; schedLoop < ScheduleNodeList.getLength(); schedLoop++) {
               // The factory picks the handler type for each SC element and receives the logger to
               // use.
               ScheduleHandler scheduleHandler =
                   SchedulerHandlerFactory.create((Element) ScheduleNodeList.item(schedLoop), _category);
               taskInfo.addScheduleHandler(scheduleHandler);
            }

            parsedTasks.add(taskInfo);
         }
      }
      catch (Exception ex) {
         return new TMCResponseFailure(ex,
                                       "Failed to create a task info based on the xml sent." + XMLUtil.getXMLString(tasks));
      } //try

      _tasksInfo.addAll(parsedTasks);

      return new TMCResponseSuccess();
   }

   /**
    * Builds a new document holding only the root element, with no tasks under it.
    */
   public static Element EmptyElement() {
      Document doc = XMLUtil.newXMLDocument();
      Element taskRoot =
          XMLUtil.create_element(doc, XMLConstants.TASK_DOCUMENT_ROOT_ELEMENT_NAME);
      return taskRoot;
   }

   public Element toXML(Document doc) {
      Element taskRoot =
          XMLUtil.create_element(doc, XMLConstants.TASK_DOCUMENT_ROOT_ELEMENT_NAME);
      // TaskIndex records each task's position in the list, starting at 0.
      int index = 0;
      for (Iterator iter = _tasksInfo.iterator(); iter.hasNext(); index++) {
         TaskInfo taskInf = (TaskInfo) iter.next();
         Element taskElem = taskInf.toXML(doc);
         taskElem.setAttribute("TaskIndex",
                               String.valueOf(index));
         taskRoot.appendChild(taskElem);
      }
      return taskRoot;
   }

   public void addTask(TaskInfo taskInfo)
   {
      _tasksInfo.add(taskInfo);
   }

   /**
    * Parses the string as an Integer.
    * If it cannot be parsed, the default value is returned.
    *
    * @param integer The string to parse
    * @param def The value returned if the string cannot be parsed
    * @return the parsed value or the default value
    */
   private Integer _toInteger(String integer, int def)
   {
      try {
         // Any exception while parsing, including a null string, falls through to def.
         Integer transformedString = new Integer(integer);
         return transformedString;
      }
      catch (Exception ex) {
         return new Integer(def);
      }
   }

   /**
    * Default deserialization leaves the transient logger null, so it is rebuilt here the same way
    * the constructor does it.
    */
   private void readObject(ObjectInputStream in)
                throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      this._category = Log4jCategoryFactory.getInstance(((tasksInfoClass == null) ? (tasksInfoClass = loadClass("com.melsaro.topaz.tmc.bizobjects.tasks.TasksInfo")) : tasksInfoClass));

   }

   public TMCResponse disableTasks(boolean disable) {

      // Iterates the live list without removing anything and returns success even if every task
      // failed.
      Iterator iter = _tasksInfo.iterator();
      while (iter.hasNext()) {
         TaskInfo task = (TaskInfo) iter.next();
         try {
            task.disable(disable);
         }
         catch (Exception ex) {
            _category.error("failed disbaling/enabling task with Id " + task._taskId + ", continue to the next.",
                            ex);
         }
      }
      return new TMCResponseSuccess();

   }

   /**
    * Filled lazily by the constructor and readObject the first time they need it.
    */
   static Class tasksInfoClass;

   static Class loadClass(String className)
   {
      try {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e) {
         // A ClassNotFoundException is rethrown as an unchecked NoClassDefFoundError, so callers
         // declare nothing.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
