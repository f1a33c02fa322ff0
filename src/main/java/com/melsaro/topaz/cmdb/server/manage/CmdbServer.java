package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.client.manage.api.impl.AbstractCmdbApi;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsLoader;
import com.melsaro.topaz.cmdb.server.base.cfg.SettingsReader;
import com.melsaro.topaz.cmdb.server.base.cfg.impl.SettingsLoaderFactory;
import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.base.itc.queue.BlockingQueue;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.PeriodicTaskable;
import com.melsaro.topaz.cmdb.server.base.itc.schedule.Scheduler;
import com.melsaro.topaz.cmdb.server.base.itc.task.AbstractTask;
import com.melsaro.topaz.cmdb.server.classmodel.task.ClassModelTask;
import com.melsaro.topaz.cmdb.server.enrichment.admin.task.EnrichmentDefinitionTask;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.task.EnrichmentCalculatorTask;
import com.melsaro.topaz.cmdb.server.manage.comm.CommunicationManager;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerManager;
import com.melsaro.topaz.cmdb.server.manage.customer.CustomerQueryManager;
import com.melsaro.topaz.cmdb.server.manage.customer.impl.CustomerManagerImpl;
import com.melsaro.topaz.cmdb.server.manage.customer.impl.CustomerQueryManagerImpl;
import com.melsaro.topaz.cmdb.server.manage.customer.task.CustomerManagementTask;
import com.melsaro.topaz.cmdb.server.manage.customer.task.CustomerQueryManagementTask;
import com.melsaro.topaz.cmdb.server.manage.environment.GlobalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.instance.CmdbInstanceManager;
import com.melsaro.topaz.cmdb.server.manage.pm.ProcessManager;
import com.melsaro.topaz.cmdb.server.manage.sync.SyncManager;
import com.melsaro.topaz.cmdb.server.manage.task.ManagementTask;
import com.melsaro.topaz.cmdb.server.manage.task.ResponseManagmentTask;
import com.melsaro.topaz.cmdb.server.model.task.ModelQueryTask;
import com.melsaro.topaz.cmdb.server.model.task.ModelTopologyTask;
import com.melsaro.topaz.cmdb.server.model.task.ModelUpdateTask;
import com.melsaro.topaz.cmdb.server.monitor.task.CmdbMonitorCollectStatisticsTask;
import com.melsaro.topaz.cmdb.server.monitor.task.CmdbMonitorStatisticsQueryTask;
import com.melsaro.topaz.cmdb.server.notification.task.DeploymentTask;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublisherTask;
import com.melsaro.topaz.cmdb.server.notification.task.publish.PublishTaskUtil;
import com.melsaro.topaz.cmdb.server.plugins.task.PluginsTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlCalculatorTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlNotificationManagerTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlPatternCalcProcessTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlPatternManagerTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlPatternsCacheTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlResultsRepositoryCacheTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlResultsRepositoryTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlResultsUtilsTask;
import com.melsaro.topaz.cmdb.server.tql.task.TqlSchedulerTask;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerFineGrained;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbContext;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.manage.impl.CmdbResponseException;
import com.melsaro.topaz.cmdb.shared.notification.filter.CmdbNotificationFilter;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterFineGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;

import java.util.Iterator;
import java.util.List;

/**
 * This class is the singleton representing the CMDB instance.<br>
 * The CmdbServer supports the CMDB API for manipulating the CMDB data and the
 * life cycle methods to initialize the CMDB server and its sub systems.<br>
 * This class initiate all the CMDB server sub systems and components.
 */
public class CmdbServer extends AbstractCmdbApi implements Lifecycle {

  //the one and only instance of the CmdbServer
  private static final CmdbServer _theInstance = new CmdbServer();

  /**
   * Return the singleton Cmdb server.
   *
   * @return The Cmdb server singleton.
   */
  public static CmdbServer getInstance() {
    // Built eagerly during class initialization; the fields stay null until startUp runs.
    return _theInstance;
  }

  /**
   * Create the CmdbServer.
   */
  private CmdbServer() {
  }

  private TasksManager _globalTasksManager;

  private TasksManager _localTasksManager;

  //the global environment shared between all packages.
  private GlobalEnvironment _globalEnvironment;

  //The CMDB server global settings reader.
  private SettingsReader _globalSettings;

  //The one and only ProcessManager used by the CMDB server.
  private ProcessManager _processManager;

  //The one and only SyncManager used by the CMDB server.
  private SyncManager _syncManager;

  //The one and only CommunicationManager used by the CMDB server.
  private CommunicationManager _commManager;

  //the one and only CustomerManager used by the CMDB server.
  private CustomerManager _customerManager;
  
  //the one and only CustomerQueryManager used by the CMDB server.
  private CustomerQueryManager _customerQueryManager;
  
  //the one and only CmdbInstanceManager used by the CMDB server.
  private CmdbInstanceManager _instanceManager;

  //the one and only Scheduler used by the CMDB server.
  private Scheduler _scheduler;
  
  //the notification publisher tasks launched as local tasks.
  private List _notificationPublisherTasks;

  /**
   * Start the entire CMDB server.
   */
  public void startUp() {
    
    //preloads the cmdb server classes to avoid class circularity errors.
    ClassCircularityErrorWorkaround.loadCmdbClasses();

    // Logged before settings are loaded, so the log factory must work without the settings reader.
    logSystemStratup();

    // Load the settings reader.
    SettingsLoader settingsLoader = SettingsLoaderFactory.createSettingsLoader();
    // Every later step depends on settings, so loading happens before any manager is created.
    setGlobalSettings(settingsLoader.loadSettingsReader());

    // Create the Global Environment.
    setGlobalEnvironment(new GlobalEnvironment());

    // Create the global and local Tasks Managers
    setGlobalTasksManager(new TasksManager());  
    setLocalTasksManager(new TasksManager());
    
    // The instance manager is built on the local tasks manager, so the local manager must exist
    // before this line; note that the local manager itself is never given startUp or shutdown in
    // this class.
    setInstanceManager(new CmdbInstanceManager(getLocalTasksManager()));
    
    // Create the process manager.
    setProcessManager(new ProcessManager(getInstanceManager()));

    // Create the communication manager.
    setCommManager(new CommunicationManager());

    // Create the scheduler
    setScheduler(new Scheduler());

    // Create SyncManager
    setSyncManager(new SyncManager()); 
        
    // Create the Customer query manager
    setCustomerQueryManager(new CustomerQueryManagerImpl(getInstanceManager(), getGlobalEnvironment()));
    
    // Create the Customer manager
    setCustomerManager(new CustomerManagerImpl(getInstanceManager(), getGlobalEnvironment()));
    
    // StartUp the Global Environment.
    getGlobalEnvironment().startUp();
       
    // StartUp the Tasks Manager
    getGlobalTasksManager().startUp();
    
    // StartUp the CMDB communication manager
    getCommManager().startUp();
    
    // Started after the communication manager and the global tasks manager, and before the
    // customer managers that were constructed on it.
    getInstanceManager().startUp();
    
    //startUp customer query manager.
    getCustomerQueryManager().startUp();
    
    //startup customer manager.
    getCustomerManager().startUp();

    // Global tasks are created from the process, sync and customer managers, so all of these must
    // be set before this call; the customer managers are also started first.
    launchGlobalTasks();
    
    // StartUp the CMDB process manager. Used to handle processes
    getProcessManager().startUp();
    
    // Reads the settings through the global environment rather than the settings loaded above, so
    // the environment must already be created.
    PublishTaskUtil publishTaskUtil = new PublishTaskUtil(getGlobalEnvironment().getSettingsReader());
    // Throws IllegalArgumentException when the settings yield no publisher tasks, which aborts
    // startUp after the global tasks and process manager are already running; nothing here stops
    // them again.
    setNotificationPublisherTasks(publishTaskUtil.createNotificationPublisherTasks(getGlobalEnvironment()));
    
    // Local tasks are added last, after every manager they may look up has been started.
    launchLocalTasks();
    
  }

  /**
   *  Launch all local tasks
   */
  private void launchLocalTasks() {
    // Publisher tasks are added first and rely on the list set above, so this method must only run
    // after setNotificationPublisherTasks; an unset list would fail here on null.
    launchNotificationPublisherLocalTasks();
    getLocalTasksManager().addTask(new DeploymentTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new ModelUpdateTask(getGlobalEnvironment()));  
    getLocalTasksManager().addTask(new ModelQueryTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new ModelTopologyTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new ClassModelTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlResultsUtilsTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlSchedulerTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlNotificationManagerTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlPatternCalcProcessTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlCalculatorTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlPatternsCacheTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlPatternManagerTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlResultsRepositoryCacheTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new TqlResultsRepositoryTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new EnrichmentDefinitionTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new EnrichmentCalculatorTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new PluginsTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new CmdbMonitorStatisticsQueryTask(getGlobalEnvironment()));
    getLocalTasksManager().addTask(new CmdbMonitorCollectStatisticsTask(getGlobalEnvironment()));
  }

  
  
  /**
   * Launch all global tasks.
   */
  private void launchGlobalTasks() {
    // Each task is bound to the manager passed in, so a manager replaced later would not reach the
    // running task.
    launchTask(new ManagementTask(getProcessManager()));
    launchTask(new ResponseManagmentTask(getSyncManager())); 
    launchTask(new CustomerQueryManagementTask(getCustomerQueryManager(), getGlobalEnvironment()));
    launchTask(new CustomerManagementTask(getCustomerManager(), getGlobalEnvironment()));
  }

  /**
   * All tasks added here go to the global manager; local per-customer tasks use the local manager
   * instead.
   */
  private void launchTask(AbstractTask task) {
    getGlobalTasksManager().addTask(task);
  }
  
  /**
   * Run the periodic task every delayInMilli milliseconds.
   */
  private void launchPeriodicTask(PeriodicTaskable task, long delayInMilli) {
    // Queues the task on the scheduler; the scheduler is never started or shut down in this class.
    getScheduler().addPeriodicTask(task, delayInMilli);
  }

  /**
   * Shutdown the CMDB server properly. To be used when the application is shutting down.
   */
  public void shutdown() {    
    // Shutdown runs roughly in reverse of startup: the process manager stops before the task
    // managers and the global environment it was started after. The local tasks manager, scheduler
    // and sync manager are not shut down here, and calling this before startUp fails on null
    // managers.
    getProcessManager().shutdown();    
    getCommManager().shutdown();    
    getGlobalTasksManager().shutdown();    
    getCustomerManager().shutdown();   
    getCustomerQueryManager().shutdown();    
    getInstanceManager().shutdown();    
    getGlobalEnvironment().shutdown();   
    logSystemShutdown();
  }

  /**
   * Add every notification publisher task to the local tasks manager.
   */
  private void launchNotificationPublisherLocalTasks() {
    // Throws NullPointerException if startUp has not yet set the list.
    List tasks = getNotificationPublisherTasks();
    Iterator itr = tasks.iterator();
    while (itr.hasNext()) {
      // Every element must be a NotificationPublisherTask, or the cast throws ClassCastException.
      getLocalTasksManager().addTask((NotificationPublisherTask) itr.next());
    }
  }
  
  private List getNotificationPublisherTasks() {
    return _notificationPublisherTasks;
  }
  
  /**
   * @param notificationPublisherTasks the tasks to publish; must not be null or empty
   */
  private void setNotificationPublisherTasks(List notificationPublisherTasks) {
    // Rejects an empty list as well as null, so at least one publisher task always exists once
    // startup passes this point.
    if (notificationPublisherTasks == null || notificationPublisherTasks.size() == 0) {
      throw new IllegalArgumentException("notification publisher tasks is null or empty !!!");
    }
    _notificationPublisherTasks = notificationPublisherTasks;
  }

  /**
   * Log the CMDB server statup.
   */
  private void logSystemStratup() {
    Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
    _infoLogger.info("");
    _infoLogger.info("*************************************");
    _infoLogger.info("******** Starting CMDB Server *******");
    _infoLogger.info("*************************************\n");    
  }
  
  /**
   * Log the CMDB shutdown.
   */
  private void logSystemShutdown() {
    Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
    _infoLogger.info("");
    _infoLogger.info("*************************************");
    _infoLogger.info("*******  Shutdown CMDB Server  ******");
    _infoLogger.info("*************************************\n");
  }
  

  /* Cmdb API */

  /**
   * Handle the request through the sync manager.
   */
  public CmdbResponse handleReqest(CmdbRequest reqest) throws CmdbResponseException {    
    // Delegates the call to the sync manager, so it must only be called after startUp; before that
    // the manager is null.
    return getSyncManager().handleReqest(reqest);
  }

  /**
   * Get the response for the request from the sync manager.
   */
  public CmdbResponse getResponse(CmdbRequest reqest) throws CmdbResponseException {
    return getSyncManager().getResponse(reqest);
  }

  /**
   * Looks in the local tasks manager, which holds the tasks added by launchLocalTasks.
   */
  public BlockingQueue customerTasksQueueLookup(String taskName) {
    return getLocalTasksManager().queueLookup(taskName);
  }
  
  /**
   * Looks in the global tasks manager, which holds only the management tasks from
   * launchGlobalTasks.
   */
  public BlockingQueue globalQueueLookup(String taskName) {
    return getGlobalTasksManager().queueLookup(taskName);
  }
  
  /* Change Detection API's */
  
  /**
   * Register a fine grained change listener.
   */
  public void register(CmdbNotificationFilter filter, CmdbChangeListenerFineGrained listener, CmdbContext context) {
    DeploymentCommandRegisterFineGrainedListener registerOperation = new DeploymentCommandRegisterFineGrainedListener(
        listener, filter);
    executeCMDBOperation(registerOperation, context);
  }

  /**
   * Register a coarse grained change listener.
   */
  public void register(CmdbNotificationFilter filter, CmdbChangeListenerCorseGrained listener, CmdbContext context) {

    DeploymentCommandRegisterCorseGrainedListener registerOperation = new DeploymentCommandRegisterCorseGrainedListener(
        listener, filter);
    executeCMDBOperation(registerOperation, context);
  }

  /**
   * Unregister a change listener.
   */
  public void unregister(ChangeListenerID listenerID, CmdbContext context) {

    DeploymentCommandUnregisterListener unregisterListener = new DeploymentCommandUnregisterListener(listenerID);
    executeCMDBOperation(unregisterListener, context);
  }

  /**
   * Set the global tasks manager.
   * @param globalTasksManager The global tasks manager used by this server.
   */
  private void setGlobalTasksManager( TasksManager globalTasksManager) {
    _globalTasksManager = globalTasksManager;
  }  
  

  /**
   * Get the global tasks manager
   * 
   * @return the global tasks manager
   */ 
  private TasksManager getGlobalTasksManager() {
    return _globalTasksManager;
  }  
  

  /**
   * Return the CMDB global environment.
   * @return The CMDB global environment.
   */
  private GlobalEnvironment getGlobalEnvironment() {
    return _globalEnvironment;
  }

  /**
   * Set the Global Environment.
   * @param globalEnvironment The Global Environment Manager associate with this server.
   */
  private void setGlobalEnvironment(GlobalEnvironment globalEnvironment) {
    _globalEnvironment = globalEnvironment;
  }

  /**
   * @return The CMDB server settings reader.
   */
  public SettingsReader getGlobalSettings() {
    return _globalSettings;
  }

  /**
   * @param globalSettings The global settings object.
   */
  private void setGlobalSettings(SettingsReader globalSettings) {
    _globalSettings = globalSettings;
  }

  /**
   * @return The Process manager associate with this server.
   */
  private ProcessManager getProcessManager() {
    return _processManager;
  }

  /**
   * @param processManager The Process manager used by this CMDB server.
   */
  private void setProcessManager(ProcessManager processManager) {
    _processManager = processManager;
  }

  /**
   * @return The sync manager.
   */
  private SyncManager getSyncManager() {
    return _syncManager;
  }

  /**
   * @param syncManager The sync manager used by this CMDB server.
   */
  private void setSyncManager(SyncManager syncManager) {
    _syncManager = syncManager;
  }

  /**
   * @return The CMDB communication manager.
   */
  private CommunicationManager getCommManager() {
    return _commManager;
  }

  /**
   * @param commManager The CMDB communication manager.
   */
  private void setCommManager(CommunicationManager commManager) {
    _commManager = commManager;
  }  
    
  /**
   * @return The global environment object for this application.
   */
  public static GlobalEnvironment getCMDBGlobalEnvironment() {    
    // Returns null until startUp has created the environment on the singleton.
    return getInstance().getGlobalEnvironment();
  }
  
  /**
   * @return The CMDB scheduler.
   */
  private Scheduler getScheduler() {
    return _scheduler;
  }
  
  /**
   * @param scheduler The CMDB scheduler.
   */
  private void setScheduler(Scheduler scheduler) {
    _scheduler = scheduler;
  }

  /**
   * @return the _customerManager
   */
  private CustomerManager getCustomerManager() {
    return _customerManager;
  }
  
  /**
   * @param manager the customer manager
   */
  private void setCustomerManager(CustomerManager manager) {
    _customerManager = manager;
  }
  
  /**
   * @return the _instanceManager
   */
  private CmdbInstanceManager getInstanceManager() {
    return _instanceManager;
  }
  
  /**
   * @param manager the instance manager
   */
  private void setInstanceManager(CmdbInstanceManager manager) {
    _instanceManager = manager;
  }
  
  private TasksManager getLocalTasksManager() {
    return _localTasksManager;
  }
  
  private void setLocalTasksManager(TasksManager tasksManager) {
    _localTasksManager = tasksManager;
  }
  
  private CustomerQueryManager getCustomerQueryManager() {
    return _customerQueryManager;
  }
  
  private void setCustomerQueryManager(CustomerQueryManager manager) {
    _customerQueryManager = manager;
  }
  
}
