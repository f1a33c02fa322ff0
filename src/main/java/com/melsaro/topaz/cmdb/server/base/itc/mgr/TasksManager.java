package com.melsaro.topaz.cmdb.server.base.itc.mgr;

import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractWorkerTask;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.subsystem.SubsystemManager;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * Registry of tasks and their input queues, both keyed by task name.
 */
public class TasksManager implements Lifecycle{

    private Hashtable _tasks = new Hashtable();

    private Hashtable _queues = new Hashtable();

    /**
     * Adds a new Task. The key name used is the name of the task. startUp is called immediately.
     * @param task the task to add
     */
    public void addTask(AbstractTask task){
        // A second task with the same name replaces the first in both maps, and the replaced task
        // is not shut down.
        _tasks.put(task.getName(), task);
        _queues.put(task.getName(), task.getInQueue());
        // startUp runs after registration, so the task's queue can already be looked up while it
        // starts.
        task.startUp();
    }

    /**
     *
     * @param taskName the string used as a key when calling addTask or the name of the task
     * @return the input queue of the task, or null if no such task was added
     */
    public BlockingQueue queueLookup(String taskName){
        return (BlockingQueue)_queues.get(taskName);
    }

    public void startUp() {

    }

    /**
     * Shuts every registered task down; tasks stay in the maps afterwards.
     */
    public void shutdown() {
        Iterator iterator=_tasks.values().iterator();
        AbstractTask currTask;

        while(iterator.hasNext()){
            currTask=(AbstractTask)iterator.next();
            currTask.taskShutdown();
        }
    }

    public void addManagerToTask(String taskName, SubsystemManager manager, LocalEnvironment env) {
        if (taskName == null || taskName.length() == 0) {
            throw new IllegalArgumentException("task name is null or empty !!!");
        }
        // The named task must be an AbstractWorkerTask, otherwise this throws ClassCastException.
        AbstractWorkerTask task = (AbstractWorkerTask) _tasks.get(taskName);
        if (task == null) {
            throw new IllegalArgumentException("task with name " + taskName + " doesn't exist !!!");
        }
        // Customer data is keyed by the environment's customer ID; env must not be null.
        task.addCustomerData(env.getCustomerID(), manager);
    }

    public void removeManagerFromTask(String taskName, CmdbCustomerID customerID) {
        if (taskName == null || taskName.length() == 0) {
            throw new IllegalArgumentException("task name is null or empty !!!");
        }
        AbstractWorkerTask task = (AbstractWorkerTask) _tasks.get(taskName);
        if (task == null) {
            throw new IllegalArgumentException("task with name " + taskName + " doesn't exist !!!");
        }
        task.removeCustomerData(customerID);
    }
}
