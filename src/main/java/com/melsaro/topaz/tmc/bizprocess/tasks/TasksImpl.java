/*
 * Serves task requests by handing them to TasksInfo objects and wrapping each result in a TMC
 * response. Read methods fill a TasksInfo from profile ids and turn it into XML on a new DOM
 * document. getTasks first narrows the user's profiles to one per distinct database with a grouped
 * query on the management database, then adds each remaining profile's tasks and skips any that
 * fail. Set, delete and disable go straight to the TasksInfo the caller passes in. The only shared
 * state is the logger category and the cached class object used to look it up.
 */
package com.melsaro.topaz.tmc.bizprocess.tasks;

import com.melsaro.topaz.tmc.bizobjects.tasks.TasksInfo;
import com.melsaro.topaz.tmc.bizprocess.TopazStatelessBizProcessDecorator;
import com.melsaro.topaz.tmc.bizprocess.user.helpers.UserHelper;
import com.melsaro.topaz.tmc.datastore.dbscheme.DBScheme;
import com.melsaro.topaz.tmc.datastore.sql.Condition;
import com.melsaro.topaz.tmc.datastore.sql.ConditionImpl;
import com.melsaro.topaz.tmc.datastore.sql.DatabaseQueryFactory;
import com.melsaro.topaz.tmc.datastore.sql.GroupByClause;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutor;
import com.melsaro.topaz.tmc.datastore.sql.QueryExecutorFactory;
import com.melsaro.topaz.tmc.datastore.sql.SelectQuery;
import com.melsaro.topaz.tmc.datastore.sql.functions.In;
import com.melsaro.topaz.tmc.datastore.sql.functions.Min;
import com.melsaro.topaz.tmc.datastore.sql.functions.ToUpper;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCLongResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.util.TMCUtil;
import com.melsaro.topaz.util.Log4jCategoryFactory;
import com.melsaro.topaz.util.XMLUtil;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TasksImpl extends TopazStatelessBizProcessDecorator implements TasksTBP
{
    /**
     * The category is looked up from the cached class object, which is loaded by name on first use
     * through loadClass; because the field is transient, Java serialization skips it.
     */
    protected transient Category _category = Log4jCategoryFactory.getInstance((tasksImplClass == null) ? (tasksImplClass = loadClass("com.melsaro.topaz.tmc.bizprocess.tasks.TasksImpl")) : tasksImplClass);
    /**
     * Filled lazily by the initializer of _category; Class.forName returns the same Class for the
     * same name and loader, so repeating the lookup changes nothing.
     */
    static Class tasksImplClass;

    /**
     * Sets the given tasks and returns them as XML.
     * A failure is reported in the returned response.
     */
    public TMCElementResponse setTasks(TasksInfo tasksInfo) throws RemoteException
    {
        TMCElementResponse ret = null;
        
        // Any exception from creating the document, from setTasks or from toXML becomes a failure
        // response instead of being thrown, so callers must check the response.
        try
        {
            Document taskDoc = XMLUtil.newXMLDocument();
            tasksInfo.setTasks();
            
            ret = new TMCElementResponse(tasksInfo.toXML(taskDoc));
        }
        catch(Exception ex)
        {
            ret = new TMCElementResponse(ex, "Couldn't set tasks");
        }
        
        return ret;
    }

    /**
     * Deletes the given tasks.
     */
    public TMCLongResponse deleteTasks(TasksInfo tasksInfo) throws RemoteException
    {
        TMCLongResponse ret = null;
        
        // Nothing is caught here, so an exception from TasksInfo.deleteTasks reaches the caller;
        // on a normal return, the response, count included, comes from TasksInfo.
        ret = tasksInfo.deleteTasks();
        
        return ret;
    }

    /**
     * Gets a single task, by taskID and profileID.
     * The profile itself is used as the only profile the user has access to.
     * @see TasksTBP#getTaskProperties(int, int)
     */
    public TMCElementResponse getTaskProperties(int taskId, int profileId) throws RemoteException
    {
        // The requested profile is also the whole access list, for example profileId 7 becomes
        // {7}.
        int [] profileIds = new int[1];
        profileIds[0] = profileId;
        
        return getTaskProperties(taskId, profileId, profileIds);
    }

    /**
     * Gets a single task, by taskID and profileID.
     * The method also needs to be provided a list of profiles the user has access to.
     * @see TasksTBP#getTaskProperties(int, int, int[])
     */
    public TMCElementResponse getTaskProperties(int taskId, int profileId, int[] userProfilesIds) throws RemoteException
    {
        TasksInfo tasks = null;
        Document taskDoc = null;
        
        try
        {
            // Only the construction is guarded; a failure while building the document or the XML
            // after it is thrown to the caller rather than returned as a failure response.
            tasks = new TasksInfo(taskId, profileId, userProfilesIds);
        }
        catch(Exception ex)
        {
            _category.error("Failed getting tasks properties", ex);
            return new TMCElementResponse(ex, "Failed getting tasks properties");
        }
        
        taskDoc = XMLUtil.newXMLDocument();
        
        return new TMCElementResponse(tasks.toXML(taskDoc));
    }

    /**
     * Gets all tasks that may be viewed by a given user in the profiles matching the name filter.
     * Profiles of the user that share the same database are read only once.
     * @see TasksTBP#getTasks(int, String)
     */
    public TMCElementResponse getTasks(int userId, String profileNameFilter) throws RemoteException
    {
        TMCElementResponse ret = null;
        TasksInfo tasks = new TasksInfo();
        Document taskDoc = null;
        
        try
        {
            // profiles holds one id per database and drives the loop, while userProfiles is the
            // user's full list of matching profile ids, passed unchanged as the access list to
            // every addTask call.
            int[] profiles = _getGroupedProfiles(userId, profileNameFilter);
            
            UserHelper userHelper = new UserHelper(userId, _category);
            int[] userProfiles = userHelper.getUserProfileIds(profileNameFilter);
            for(int i = 0; i < profiles.length; ++i)
            {
                try
                {
                    // Example: the user has profiles 3, 5 and 9 and profiles 3 and 5 share a
                    // database, so the loop visits 3 and 9 and each call receives {3, 5, 9}.
                    tasks.addTask(profiles[i], userProfiles);
                    
                }
                catch(Exception e)
                {
                    // a profile whose tasks can't be read is skipped
                }
            }
            
            taskDoc = XMLUtil.newXMLDocument();
            ret = new TMCElementResponse(tasks.toXML(taskDoc));
        }
        catch(Exception ex)
        {
            ret = new TMCElementResponse(ex, "Failed getting tasks");
            _category.error("An error occured when getting the tasks", ex);
        }
        
        if(ret == null)
        {
            Element emptyTask = TasksInfo.EmptyElement(); 
            ret = new TMCElementResponse(emptyTask);
        }
        
        return ret;
    }

    /**
     * Reads every profile id of the user with no name filter, then selects the lowest session id
     * per group of database server, name, type and user id, keeping only those profiles whose
     * upper-cased name matches the upper-cased LIKE pattern. A user with no profiles gets an empty
     * array without any query. SQL errors are thrown to the caller.
     */
    private static int[] _getGroupedProfiles(int userId, String profileNameFilter) throws java.sql.SQLException
    {
        UserHelper userHelper = new UserHelper(userId, null);
        int[] userProfiles = userHelper.getUserProfileIds(null);
        
        if(userProfiles.length > 0)
        {
            // one profile id (the lowest) per distinct database of the user's profiles
            SelectQuery select = DatabaseQueryFactory.createSelect();
            select.addFunction(new Min(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, "SESSION_ID"));
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE);
            select.addField(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
            
            ToUpper profileFilter = new ToUpper(DBScheme.MngObj.SESSIONS_cols.SESSION_NAME);
            // Both sides are upper-cased, so the match ignores case; the filter is a LIKE pattern,
            // so "%" matches every name.
            select.addCondition(new ConditionImpl(profileFilter, Condition.LIKE, profileNameFilter.toUpperCase()));
            // The earlier length check keeps this IN list from being empty.
            select.addCondition(new In(DBScheme.MngObj.SESSIONS_cols.SESSION_ID, userProfiles));
            
            GroupByClause group = new GroupByClause();
            group.add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_SERVER);
            group.add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_NAME);
            group.add(DBScheme.MngObj.SESSIONS_cols.SESSION_DBTYPE);
            group.add(DBScheme.MngObj.SESSIONS_cols.SESSION_DB_UID);
            
            select.setGroupByClause(group);
            
            QueryExecutor exec = null;
            ResultSet rs = null;
            ArrayList profileId = new ArrayList();
            
            try
            {
                // The query runs against the management database.
                exec = QueryExecutorFactory.create(TMCUtil.getManagementDbContext(null), select);
                rs = exec.executeAndGetResultSet();
                while(rs.next())
                    profileId.add(new Integer(rs.getInt("SESSION_ID")));
            }
            finally
            {
                // Errors while closing the result set are ignored so that recycle is still called,
                // even when the query itself has thrown.
                try{rs.close();}catch(Exception ex){}
                exec.recycle();
            }
            
            // Copies the boxed ids into a primitive array, keeping the order the result set
            // returned them in.
            int[] profileIdList = new int[profileId.size()];
            
            Iterator iter = profileId.iterator();
            int counter = 0;
            while(iter.hasNext())
                profileIdList[counter++] = ((Integer)iter.next()).intValue();
            
            return profileIdList;
            
        }
        
        return new int[0];
    }
    
    /**
     * Gets all tasks that are attached to a profile.
     * @see TasksTBP#getSingleProfileTasks(int)
     */
    public TMCElementResponse getSingleProfileTasks(int profileId) throws RemoteException
    {
        TMCElementResponse ret = null;
        TasksInfo tasks = new TasksInfo();
        Document taskDoc = null;
        
        try
        {
               // The profile is its own access list, so no user's profile list limits which tasks
               // come back.
               int[] profiles = new int[1];
               profiles[0] = profileId;
               tasks.addTask(profileId, profiles);
               taskDoc = XMLUtil.newXMLDocument();
               ret = new TMCElementResponse(tasks.toXML(taskDoc));
        }
        catch(Exception ex)
        {
            ret = new TMCElementResponse(ex, "Failed getting tasks");
            _category.error("An error occured when getting the tasks", ex);
        }
        
        if(ret == null)
        {
            Element emptyTask = TasksInfo.EmptyElement(); 
            ret = new TMCElementResponse(emptyTask);
        }
        
        return ret;
    }
    
    /**
     * Disables or enables the given tasks (according to the value of disable).
     * @see TasksTBP#disableTasks(TasksInfo, boolean)     
     */
    public TMCResponse disableTasks(TasksInfo tasksInfo, boolean disable) throws RemoteException
    {
        TMCResponse ret = null;
        
        // As with deleteTasks, nothing is caught, and the response comes from TasksInfo.
        ret = tasksInfo.disableTasks(disable);
        
        return ret;
    }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the
     * _category field initializer can call it without handling a checked exception.
     */
    static Class loadClass(String className) {
    	try{
    		return Class.forName(className);
    	} catch (java.lang.ClassNotFoundException ex){ 
    		throw new java.lang.NoClassDefFoundError(ex.getMessage()); 
    	}
     }
}
