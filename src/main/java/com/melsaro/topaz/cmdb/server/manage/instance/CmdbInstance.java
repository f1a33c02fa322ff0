/*
 * Per-customer CMDB runtime that owns a local environment, the subsystem managers built from it,
 * and their bindings in a shared tasks manager. startUp starts the environment, builds the
 * managers, binds each to a named task, starts the managers, optionally registers three JMS
 * change-listener adapters through the operation executor, and only then sets the started-up flag.
 * shutdown walks the same pieces in reverse: it clears the flag, unregisters the recorded listener
 * IDs, stops the managers, unbinds the tasks and stops the environment. The flag is what
 * CmdbInstanceManager reads to decide whether a customer counts as loaded.
 */
package com.melsaro.topaz.cmdb.server.manage.instance;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.topaz.cmdb.server.base.itc.mgr.TasksManager;
import com.melsaro.topaz.cmdb.server.dal.dao.CmdbDalUtilDAO;
import com.melsaro.topaz.cmdb.server.manage.CustomerConfig;
import com.melsaro.topaz.cmdb.server.manage.SubsystemManagers;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.manage.environment.subsystem.CmdbSubsystemEnvironment;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.JMSListenerAdapterFactory;
import com.melsaro.topaz.cmdb.server.notification.adapter.jms.publisher.JMSPublisher;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublishManager;
import com.melsaro.topaz.cmdb.shared.base.CmdbConstants;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;
import com.melsaro.topaz.cmdb.shared.base.log.CmdbLogFactory;
import com.melsaro.topaz.cmdb.shared.bean.CmdbMutableBean;
import com.melsaro.topaz.cmdb.shared.change.CmdbChangeListenerCorseGrained;
import com.melsaro.topaz.cmdb.shared.change.id.ChangeListenerID;
import com.melsaro.topaz.cmdb.shared.manage.CmdbRequest;
import com.melsaro.topaz.cmdb.shared.manage.customer.id.CmdbCustomerID;
import com.melsaro.topaz.cmdb.shared.manage.operation.CmdbOperation;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.AbstractOperationExecutor;
import com.melsaro.topaz.cmdb.shared.manage.operation.util.OperationExecutor;
import com.melsaro.topaz.cmdb.shared.model.digest.CmdbDigest;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandRegisterCorseGrainedListener;
import com.melsaro.topaz.cmdb.shared.notification.operation.command.impl.DeploymentCommandUnregisterListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CmdbInstance extends CmdbMutableBean implements Lifecycle {
	
	private static Log _infoLogger = CmdbLogFactory.getCMDBInfoLog();
	
	/**
	 * Name of the JVM system property read by isJMSListenerAdaptersShouldBeRegistered; absent or
	 * equal to "topaz" means listeners are registered.
	 */
	private static final String REGISTER_JMS_LISTENERS_PARAMETER = "testMode"; 
	
	/**
	 * True only from the end of a successful startUp until shutdown begins; a startUp that throws
	 * part way leaves it false.
	 */
	private boolean _isInstanceStartedUp; 
	
	private CustomerConfig _customerConfig;
	
	private LocalEnvironment _localEnvironment;
	private SubsystemManagers _subsystemManagers;
	private TasksManager _tasksManager;
	/**
	 * IDs of the JMS listener adapters registered in startUp, kept so shutdown can unregister
	 * exactly those; null until registration runs.
	 */
	private List _jmsListenerAdapterIDs;
	/**
	 * Executor bound to this customer's ID, used for every listener register and unregister
	 * operation.
	 */
	private OperationExecutor _operationExecutor;
		
	/**
	 * Package-private, so instances come from CmdbInstanceFactory; the customer ID is held only by
	 * the local environment, and a null config makes construction fail with
	 * IllegalArgumentException from setCustomerConfig.
	 */
	CmdbInstance(CmdbCustomerID customerID, TasksManager tasksManager, CustomerConfig customerConfig) {
		setTasksManager(tasksManager);
		setLocalEnvironment(new LocalEnvironment(customerID));
		setInstanceStartedUp(false);
		// Anonymous empty subclass, used only to instantiate the abstract executor for this
		// customer ID.
		setOperationExecutor(new AbstractOperationExecutor(customerID){});
		setCustomerConfig(customerConfig);
	}
	
	public void startUp() {
		CmdbLogFactory.getCMDBInfoLog().debug(new StringBuffer().append("CMDB Instance start up for customer [id=").
				append(getID()).append("]").toString());		
		// The environment starts first because SubsystemManagers is constructed from it on the
		// next line.
		getLocalEnvironment().startUp();
		setSubsystemManagers(new SubsystemManagers(getLocalEnvironment(), getCustomerConfig()));
		// Binding reads the managers created just above, so this call has to follow
		// setSubsystemManagers.
		addSubsystemManagersToTasks();
		getSubsystemManagers().startUp();
		
		// JMS listener registration is the last step before the instance is marked as started up
		registerJMSListenerAdapters(); 
		
		setInstanceStartedUp(true);
	}

	public void shutdown() {
		CmdbLogFactory.getCMDBInfoLog().debug(new StringBuffer().append("CMDB Instance shutdown for customer [id=").
				append(getID()).append("]").toString());
		
		// Clearing the flag first makes CmdbInstanceManager.getLoadedCustomerIDs stop listing this
		// customer before any teardown happens.
		setInstanceStartedUp(false);
		
		// JMS listeners are unregistered before the subsystem managers are shut down
		unregisterJMSListenerAdapters();
		
		// Errors from the managers' shutdown are logged and swallowed so the tasks are still
		// unbound and the local environment still shut down.
		try{
			 getSubsystemManagers().shutdown(); 
		}catch (Throwable t) {
			_infoLogger.error("error occured in shuttdown of subsystem managers, details: ", t);
		}
		
		removeSubsystemManagersFromTasks();
		
		getLocalEnvironment().shutdown();
	}
	
	/**
	 * Binds each manager to a fixed task name under this customer's local environment;
	 * removeSubsystemManagersFromTasks unbinds by name only, so every name here must match one
	 * there.
	 */
	private void addSubsystemManagersToTasks() {
		TasksManager tasksManager = getTasksManager();
		SubsystemManagers subsystemManagers = getSubsystemManagers();  
		
		//add all notification publish managers
		List notificationPublishManagers = subsystemManagers.getNotificationPublisherManagers();
		Iterator itr = notificationPublishManagers.iterator();
		while (itr.hasNext()) {
			NotificationPublishManager notificationPublishManager = (NotificationPublishManager)itr.next();
			tasksManager.addManagerToTask(notificationPublishManager.getTaskName(), 
										  notificationPublishManager,
										  getLocalEnvironment());
		}
		
		tasksManager.addManagerToTask("Deployment Task",
									  subsystemManagers.getDeploymentManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Class Model Task",
									  subsystemManagers.getClassModelManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Model Query Task",
				  					  subsystemManagers.getModelQueryManager(),
				  					  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Model Topology Task",
									  subsystemManagers.getModelTopologyManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Model Update Task",
									  subsystemManagers.getModelUpdateManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Results Utils Task",
									  subsystemManagers.getTqlManager().getTqlResultUtilsManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Scheduler Task",
									  subsystemManagers.getTqlManager().getTqlSchedulerManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Notification Manager Task",
									  subsystemManagers.getTqlManager().getTqlNotificationManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Pattern Calc Process Task",
									  subsystemManagers.getTqlManager().getTqlPatternCalcProcessManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Calculator Task",
									  subsystemManagers.getTqlManager().getTqlCalculatorManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Patterns Cache Task",
									  subsystemManagers.getTqlManager().getTqlPatternsCacheManager(),
									  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Pattern Manager Task",
				  					  subsystemManagers.getTqlManager().getTqlPatternManager(),
				  					  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Result Repository Map Task",
				  					  subsystemManagers.getTqlManager().getTqlResultRepositoryCacheManager(),
				  					  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Tql Result Repository Task",
				  					  subsystemManagers.getTqlManager().getTqlResultRepositoryManager(),
				  					  getLocalEnvironment());
		
		tasksManager.addManagerToTask("Enrichment Definition Task",
											subsystemManagers.getEnrichmentDefinitionManager(),
											getLocalEnvironment());
		
		tasksManager.addManagerToTask("Enrichment Calculator Task",
											subsystemManagers.getEnrichmentCalculatorManager(),
											getLocalEnvironment());
		
		tasksManager.addManagerToTask("Plugins Task",
				  					  subsystemManagers.getPluginsManager(),
				  					  getLocalEnvironment());
		
		// The two monitor tasks are bound only when the customer config enables loading the
		// monitor.
		if (getCustomerConfig().isLoadMonitor()) {
			tasksManager.addManagerToTask("Monitor Statistics Query Task",
					  					  subsystemManagers.getMonitorQueryManager(),
					  					  getLocalEnvironment());
			
			tasksManager.addManagerToTask("Monitor Collect Statistics Task",
					  					  subsystemManagers.getMonitorCollectorManager(),
					  					  getLocalEnvironment());
		}
	}
	
	/**
	 * Mirrors addSubsystemManagersToTasks, unbinding each task name for this customer ID; it
	 * re-reads isLoadMonitor, so the monitor tasks are unbound only if the config still returns
	 * true.
	 */
	private void removeSubsystemManagersFromTasks() {
		TasksManager tasksManager = getTasksManager();
		SubsystemManagers subsystemManagers = getSubsystemManagers();  
		CmdbCustomerID customerID = getLocalEnvironment().getCustomerID();
		
		//remove all notification publish managers
		List notificationPublishManagers = subsystemManagers.getNotificationPublisherManagers();
		Iterator itr = notificationPublishManagers.iterator();
		while (itr.hasNext()) {
			NotificationPublishManager notificationPublishManager = (NotificationPublishManager)itr.next();
			tasksManager.removeManagerFromTask(notificationPublishManager.getTaskName(), customerID);
		}
		
		tasksManager.removeManagerFromTask("Deployment Task", customerID);
		
		tasksManager.removeManagerFromTask("Class Model Task", customerID);
		
		tasksManager.removeManagerFromTask("Model Query Task", customerID);
			
		tasksManager.removeManagerFromTask("Model Topology Task", customerID);
			
		tasksManager.removeManagerFromTask("Model Update Task", customerID);
		
		tasksManager.removeManagerFromTask("Tql Results Utils Task", customerID);
			
		tasksManager.removeManagerFromTask("Tql Scheduler Task", customerID);
		
		tasksManager.removeManagerFromTask("Tql Notification Manager Task", customerID);
			
		tasksManager.removeManagerFromTask("Tql Pattern Calc Process Task", customerID);
		
		tasksManager.removeManagerFromTask("Tql Calculator Task", customerID);
		
		tasksManager.removeManagerFromTask("Tql Patterns Cache Task", customerID);
		
		tasksManager.removeManagerFromTask("Tql Pattern Manager Task", customerID);
		
		tasksManager.removeManagerFromTask("Tql Result Repository Map Task", customerID);
			
		tasksManager.removeManagerFromTask("Tql Result Repository Task", customerID);
		
		tasksManager.removeManagerFromTask("Enrichment Definition Task", customerID);
		
		tasksManager.removeManagerFromTask("Enrichment Calculator Task", customerID);
		
		tasksManager.removeManagerFromTask("Plugins Task", customerID);
		
		if (getCustomerConfig().isLoadMonitor()) {
			tasksManager.removeManagerFromTask("Monitor Statistics Query Task", customerID);
			
			tasksManager.removeManagerFromTask("Monitor Collect Statistics Task", customerID);
		}
	}
	
	public void sendRequestToTask(String taskName, CmdbRequest request) {
		throw new UnsupportedOperationException();		
	}
	
	private LocalEnvironment getLocalEnvironment() {
		return _localEnvironment;
	}
	
	private void setLocalEnvironment(LocalEnvironment localEnvironment) {
		this._localEnvironment = localEnvironment;
	}
	
	/**
	 * This and setSubsystemEnvironment both delegate to the local environment, so subsystem
	 * environments live there rather than in this bean.
	 */
	public CmdbSubsystemEnvironment getSubsystemEnvironment(CmdbConstants.Subsystem subsystem) {
		return getLocalEnvironment().getSubsystemEnvironment(subsystem);
	}
	
	public void setSubsystemEnvironment(CmdbSubsystemEnvironment subsystemEnvironment) {
		getLocalEnvironment().setSubsystemEnvironment(subsystemEnvironment);
	}
	
	public CmdbDalUtilDAO getDalUtilDAO() {
		return getLocalEnvironment().getDalUtilDAO();
	}
	
	public CmdbDigest getDigest() {
		throw new UnsupportedOperationException("wasn't implemented");
	}
	
	/**
	 * The customer ID from the local environment; CmdbInstanceManager uses it as the map key.
	 */
	public CmdbCustomerID getID() {
		return getLocalEnvironment().getCustomerID();
	}

	public boolean isInstanceStartedUp() {
		return _isInstanceStartedUp;
	}
	
	private void setInstanceStartedUp(boolean instanceStartedUp) {
		this._isInstanceStartedUp = instanceStartedUp;
	}
	
	private SubsystemManagers getSubsystemManagers() {
		return _subsystemManagers;
	}
	
	private void setSubsystemManagers(SubsystemManagers subsystemManagers) {
		this._subsystemManagers = subsystemManagers;
	}
	
	private TasksManager getTasksManager() {
		return _tasksManager;
	}
	
	private void setTasksManager(TasksManager tasksManager) {
		this._tasksManager = tasksManager;
	}
	
	private CustomerConfig getCustomerConfig() {
		return _customerConfig;
	}
	
	private void setCustomerConfig(CustomerConfig customerConfig) {
		// Failing here keeps the later isLoadMonitor calls in the bind and unbind methods from
		// meeting a null config.
		if (customerConfig == null) throw new IllegalArgumentException("customer configuration is null !!!");
		this._customerConfig = customerConfig;
	}
	
	/**
	 * Unregisters only IDs recorded by registerCorseGrainedListener; when registration was skipped
	 * the field is null and the getter yields an empty list, so no operation runs.
	 */
	private void unregisterJMSListenerAdapters() {
		Iterator itr = getJmsListenerAdapterIDs().iterator();
		while (itr.hasNext()) {
			ChangeListenerID listenerID = (ChangeListenerID)itr.next();
			DeploymentCommandUnregisterListener unregisterListener = 
						new DeploymentCommandUnregisterListener(listenerID);
			
			invokeOpeartion(unregisterListener);
		}
	}

	/**
	 * Registers the class model, TQL definition and TQL result listener adapters, each built for
	 * this customer with the global environment's JMS publisher.
	 */
	private void registerJMSListenerAdapters() {
		if (!isJMSListenerAdaptersShouldBeRegistered()) return;
		
		JMSPublisher jmsPublisher = getLocalEnvironment().getGlobalEnvironment().getJmsPublisher(); 
		
		// A fresh list is set before any registration because registerCorseGrainedListener appends
		// to it, and the getter's empty fallback rejects additions.
		setJmsListenerAdapterIDs(new ArrayList());
		
		registerCorseGrainedListener(JMSListenerAdapterFactory.createClassModelListenerAdapter(
							getLocalEnvironment().getCustomerID(), jmsPublisher));
		
		registerCorseGrainedListener(JMSListenerAdapterFactory.createTqlDefinitionListenerAdapter(
							getLocalEnvironment().getCustomerID(), jmsPublisher));
		
		registerCorseGrainedListener(JMSListenerAdapterFactory.createTqlResultListenerAdapter(
							getLocalEnvironment().getCustomerID(), jmsPublisher));
	}

	/**
	 * The ID is recorded only after the register operation returns, so a listener whose
	 * registration throws is not later unregistered.
	 */
	private void registerCorseGrainedListener(
			CmdbChangeListenerCorseGrained cmdbChangeListenerCorseGrained) {
		// The property is read again here; if it changed after registerJMSListenerAdapters checked
		// it, this listener is skipped and its ID not recorded.
		if (!isJMSListenerAdaptersShouldBeRegistered()) return;
		
		DeploymentCommandRegisterCorseGrainedListener registerCorseGrainedListener = 
			new DeploymentCommandRegisterCorseGrainedListener(cmdbChangeListenerCorseGrained);
		
		invokeOpeartion(registerCorseGrainedListener);
		
		getJmsListenerAdapterIDs().add(cmdbChangeListenerCorseGrained.getID());
	}
	
	/**
	 * Registration is on when the testMode property is unset or equals "topaz"; any other value,
	 * for example -DtestMode=true, returns false and no listeners are registered.
	 */
	public static boolean isJMSListenerAdaptersShouldBeRegistered() {
		String value = System.getProperty(REGISTER_JMS_LISTENERS_PARAMETER);
		if (value != null && !"topaz".equals(value)) {
			return false;
		}
		
		return true;
	}

	/**
	 * Collections.EMPTY_LIST can be iterated but any add to it throws
	 * UnsupportedOperationException.
	 */
	private List getJmsListenerAdapterIDs() {
		return _jmsListenerAdapterIDs == null ? Collections.EMPTY_LIST : _jmsListenerAdapterIDs;
	}

	private void setJmsListenerAdapterIDs(List jmsListenerAdapterIDs) {
		this._jmsListenerAdapterIDs = jmsListenerAdapterIDs;
	}

	/**
	 * All listener operations go through the executor built in the constructor for this customer.
	 */
	private void invokeOpeartion(CmdbOperation operation) {
		getOperationExecutor().executeOperation(operation);
	}

	private OperationExecutor getOperationExecutor() {
		return _operationExecutor;
	}

	private void setOperationExecutor(OperationExecutor operationExecutor) {
		this._operationExecutor = operationExecutor;
	}
}
