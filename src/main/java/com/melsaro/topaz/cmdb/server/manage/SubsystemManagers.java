/*
 * Builds each server subsystem manager in one constructor and controls their start and stop order
 * through the Lifecycle methods. The constructor takes the settings reader and DAL manager from
 * the LocalEnvironment. The model query, topology and update managers all get the same data model
 * DAO. The publish task names made alongside the notification publishers go to the deployment
 * manager. Nothing starts until startUp, which brings up the publishers, deployment, the class
 * model, model and TQL managers, enrichment, plugins, optional monitoring, and then deploys
 * content packages. shutdown stops them in largely the reverse order, ending with the publishers.
 */
package com.melsaro.topaz.cmdb.server.manage;

import com.melsaro.topaz.cmdb.server.classmodel.ClassModelManager;
import com.melsaro.topaz.cmdb.server.classmodel.impl.ClassModelManagerFactory;
import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.server.enrichment.admin.impl.EnrichmentDefinitionManagerFactory;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.EnrichmentCalculatorManager;
import com.melsaro.topaz.cmdb.server.enrichment.calculator.impl.EnrichmentCalculatorManagerFactory;
import com.melsaro.topaz.cmdb.server.manage.environment.LocalEnvironment;
import com.melsaro.topaz.cmdb.server.model.manager.ModelQueryManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelTopologyManager;
import com.melsaro.topaz.cmdb.server.model.manager.ModelUpdateManager;
import com.melsaro.topaz.cmdb.server.model.manager.impl.ModelQueryManagerFactory;
import com.melsaro.topaz.cmdb.server.model.manager.impl.ModelTopologyManagerFactory;
import com.melsaro.topaz.cmdb.server.model.manager.impl.ModelUpdateManagerFactory;
import com.melsaro.topaz.cmdb.server.monitor.MonitorCollectorManager;
import com.melsaro.topaz.cmdb.server.monitor.MonitorQueryManager;
import com.melsaro.topaz.cmdb.server.monitor.impl.MonitorCollectorManagerFactory;
import com.melsaro.topaz.cmdb.server.monitor.impl.MonitorQueryManagerFactory;
import com.melsaro.topaz.cmdb.server.notification.DeploymentManager;
import com.melsaro.topaz.cmdb.server.notification.impl.DeploymentManagerFactory;
import com.melsaro.topaz.cmdb.server.notification.task.publish.NotificationPublishManager;
import com.melsaro.topaz.cmdb.server.notification.task.publish.PublishTaskUtil;
import com.melsaro.topaz.cmdb.server.plugins.PluginsManager;
import com.melsaro.topaz.cmdb.server.plugins.impl.PluginsManagerFactory;
import com.melsaro.topaz.cmdb.server.tql.manager.TqlManager;
import com.melsaro.topaz.cmdb.server.tql.manager.impl.TqlManagerFactory;
import com.melsaro.topaz.cmdb.shared.base.Lifecycle;

import java.util.Iterator;
import java.util.List;

/**
 * This class is meant to contain all of the subystem managers and control their life cycle from one central location.
 *
 */
public class SubsystemManagers implements Lifecycle
{
	/**
	 * Supplies the settings reader, the DAL manager and the factory input for every manager. It is
	 * not null-checked, so a null value fails with NullPointerException at its first use in the
	 * constructor.
	 */
	private LocalEnvironment _localEnvironment;
	/**
	 * Its isLoadMonitor flag is read on each startUp and shutdown call and decides whether the two
	 * monitor managers are started and stopped.
	 */
	private CustomerConfig _customerConfig;
	private ModelUpdateManager _modelUpdateManager;	
	private ModelQueryManager _modelQueryManager;
	private ModelTopologyManager _modelTopologyManager;
	private TqlManager _tqlManager;
	private EnrichmentDefinitionManager _enrichmentDefinitionManager;
	private EnrichmentCalculatorManager _enrichmentCalculatorManager;
	private PluginsManager _pluginsManager;
	private ClassModelManager _classModelManager;
	private DeploymentManager _deploymentManager;
	
	// list of NotificationPublishManager's
	private List _notificationPublisherManagers;
	
	/**
	 * The constructor creates both monitor managers unconditionally, but they are only started and
	 * stopped when the customer configuration enables monitoring.
	 */
	private MonitorQueryManager _monitorQueryManager;
	private MonitorCollectorManager _monitorCollectorManager;

	/**
	 * Creates every manager in a fixed order without starting any of them. A null customer config,
	 * an empty or null publisher list, or a null manager from one of the checked setters throws
	 * IllegalArgumentException and aborts construction.
	 */
	public SubsystemManagers(LocalEnvironment localEnvironment, CustomerConfig customerConfig)
	{
		setLocalEnvironment(localEnvironment);
		setCustomerConfig(customerConfig);
		
		// One PublishTaskUtil, built from the settings reader, produces both the publisher list
		// and the task names given to the deployment manager.
		PublishTaskUtil pt = new PublishTaskUtil(getLocalEnvironment().getSettingsReader());
		setNotificationPublisherManagers(pt.createNotificationPublisherManagers(getLocalEnvironment()));
		// Uses the concurrent deployment manager variant, passing it the names from
		// createPublishTaskNames.
		setDeploymentManager(DeploymentManagerFactory.createConcurrent(getLocalEnvironment(), pt.createPublishTaskNames()));
		// The three model managers created here are each given the same data model DAO from the
		// DAL manager.
		setModelUpdateManager(ModelUpdateManagerFactory.create(getLocalEnvironment(), getLocalEnvironment().getDalManager().getDataModelDAO()));
		setModelQueryManager(ModelQueryManagerFactory.create(getLocalEnvironment(), getLocalEnvironment().getDalManager().getDataModelDAO()));		
		setModelTopologyManager(ModelTopologyManagerFactory.create(getLocalEnvironment(), getLocalEnvironment().getDalManager().getDataModelDAO()));
		setTqlManager(TqlManagerFactory.create(getLocalEnvironment()));
		setEnrichmentDefinitionManager(EnrichmentDefinitionManagerFactory.create(getLocalEnvironment()));
		setEnrichmentCalculatorManager(EnrichmentCalculatorManagerFactory.create(getLocalEnvironment()));
		setPluginsManager(PluginsManagerFactory.create(getLocalEnvironment()));
		// Only the class model manager takes two DAOs: the class model DAO and the class model
		// deployment DAO.
		setClassModelManager(ClassModelManagerFactory.create(getLocalEnvironment(), getLocalEnvironment().getDalManager().getClassModelDAO(), getLocalEnvironment().getDalManager().getClassModelDeploymentDAO()));
		setMonitorQueryManager(MonitorQueryManagerFactory.create(getLocalEnvironment()));
		setMonitorCollectorManager(MonitorCollectorManagerFactory.create(getLocalEnvironment()));
	}

	/**
	 * Construction must come first, since launchManagers relies on every field the constructor
	 * set.
	 */
	public void startUp()
	{
		launchManagers();
	}
	
	/**
	 * An exception from any manager's shutdown ends the sequence, so managers later in the list
	 * are not stopped.
	 */
	public void shutdown()
	{
		// Uses the same flag check as launchManagers, so monitor managers are stopped only under
		// the condition that started them.
		if (getCustomerConfig().isLoadMonitor())
		{
			// monitor
			getMonitorCollectorManager().shutdown();
			getMonitorQueryManager().shutdown();
		}
		
		getPluginsManager().shutdown();
		getEnrichmentCalculatorManager().shutdown();			
		getEnrichmentDefinitionManager().shutdown();
		getTqlManager().shutdown();
		getModelQueryManager().shutdown();
		getModelTopologyManager().shutdown();
		getModelUpdateManager().shutdown();
		getClassModelManager().shutdown();
		
		// Deployment stops after the class model and model managers, the reverse of its start
		// position before them.
		getDeploymentManager().shutdown();
		
		// all NotificationPublisherManagers
		shutdownNotificationPublisherManagers();
	}

	/**
	 * Starts managers in a fixed sequence: publishers, deployment, class model, the model
	 * managers, TQL, enrichment definition then calculation, plugins, and monitoring when enabled.
	 * Content packages are deployed only after all of these have started.
	 */
	private void launchManagers()
	{
		// Publishers start before the deployment manager that was built with the publish task
		// names.
		launchNotificationPublishManagers();
		
		getDeploymentManager().startUp();

		getClassModelManager().startUp();
		getModelQueryManager().startUp();
		getModelTopologyManager().startUp();
		getModelUpdateManager().startUp();
		getTqlManager().startUp();
		getEnrichmentDefinitionManager().startUp();
		getEnrichmentCalculatorManager().startUp();			
		getPluginsManager().startUp();
		if (getCustomerConfig().isLoadMonitor())
		{
			// monitor
			getMonitorQueryManager().startUp();
			getMonitorCollectorManager().startUp();
		}
		// the installation's content packages, into the customer's model and TQLs
		new PackagesDeployer(getLocalEnvironment()).deploy();
	}

	/**
	 * start all NotificationPublisherManagers
	 *
	 */
	private void launchNotificationPublishManagers() 
	{
		// Starts publishers in list order. The list holds at least one element because the setter
		// rejects an empty one. Each element must be a NotificationPublishManager, or the cast
		// throws ClassCastException.
		List managers = getNotificationPublisherManagers();
		Iterator itr = managers.iterator();
		
		while ( itr.hasNext() ) 
		{
			NotificationPublishManager pm = (NotificationPublishManager)itr.next();
			pm.startUp();
		}
	}

	/**
	 * shutdown all NotificationPublisherManagers
	 *
	 */
	private void shutdownNotificationPublisherManagers() 
	{
		// Stops publishers in the same list order used to start them, not in reverse.
		List managers = getNotificationPublisherManagers();
		Iterator itr = managers.iterator();
		
		while ( itr.hasNext() ) 
		{
			( (NotificationPublishManager)itr.next() ).shutdown();
		}
	}	

	/**
	 * @return the _notificationPublisherManagers
	 */
	public List getNotificationPublisherManagers()
	{
		// Returns the field itself, so callers share the same list that the start and stop loops
		// walk.
		return _notificationPublisherManagers;
	}

	/**
	 * @param notificationPublisherManagers the _notificationPublisherManagers to set
	 */
	private void setNotificationPublisherManagers(List notificationPublisherManagers)
	{
		// Rejecting null and empty lists here makes construction fail early instead of leaving no
		// publishers to start.
		if ((notificationPublisherManagers == null) || (notificationPublisherManagers.size() == 0)) 
		{
			throw new IllegalArgumentException("list of notification publisher managers is null or empty !!!");
		}

		_notificationPublisherManagers = notificationPublisherManagers;
	}
	
	/**
	 * The TQL, enrichment and plugins setters accept null. A null manager is only noticed at
	 * startUp, as a NullPointerException.
	 */
	private void setTqlManager(TqlManager tql)
	{
		_tqlManager = tql;
	}
	
	public TqlManager getTqlManager()
	{
		return _tqlManager;
	}

	private void setEnrichmentDefinitionManager(EnrichmentDefinitionManager manager)
	{
		_enrichmentDefinitionManager = manager;
	}

	public EnrichmentDefinitionManager getEnrichmentDefinitionManager()
	{
		return _enrichmentDefinitionManager;
	}
	
	private void setEnrichmentCalculatorManager(EnrichmentCalculatorManager manager)
	{
		_enrichmentCalculatorManager = manager;
	}

	public EnrichmentCalculatorManager getEnrichmentCalculatorManager()
	{
		return _enrichmentCalculatorManager;
	}

	private void setPluginsManager(PluginsManager manager)
	{
		_pluginsManager = manager;
	}

	public PluginsManager getPluginsManager()
	{
		return _pluginsManager;
	}
	
	/**
	 * @return the _classModelManager
	 */
	public ClassModelManager getClassModelManager()
	{
		return _classModelManager;
	}

	/**
	 * @param classModelManager the _classModelManager to set
	 */
	private void setClassModelManager(ClassModelManager classModelManager)
	{
		// A null class model manager is rejected during construction, before any startUp call.
		if (classModelManager == null)
		{
			throw new IllegalArgumentException("schema manager is null !!!");
		}

		_classModelManager = classModelManager;
	}

	/**
	 * @return the _deploymentManager
	 */
	public DeploymentManager getDeploymentManager()
	{
		return _deploymentManager;
	}

	/**
	 * @param deploymentManager the _deploymentManager to set
	 */
	private void setDeploymentManager(DeploymentManager deploymentManager)
	{
		// The deployment manager is checked here so that launchManagers can call startUp on it
		// without a null check.
		if (deploymentManager == null)
		{
			throw new IllegalArgumentException("deployment manager is null !!!");
		}

		_deploymentManager = deploymentManager;
	}

	/**
	 * @return the _modelUpdateManager
	 */
	public ModelUpdateManager getModelUpdateManager()
	{
		return _modelUpdateManager;
	}

	/**
	 * @param modelUpdateManager the _modelUpdateManager to set
	 */
	private void setModelUpdateManager(ModelUpdateManager modelUpdateManager)
	{
		// Each model manager setter throws IllegalArgumentException on null, so all three model
		// fields are non-null once the constructor returns.
		if (modelUpdateManager == null)
		{
			throw new IllegalArgumentException("modelUpdate manager is null !!!");
		}

		_modelUpdateManager = modelUpdateManager;
	}
	
	/**
	 * @return the _modelQueryManager
	 */
	public ModelQueryManager getModelQueryManager()
	{
		return _modelQueryManager;
	}

	/**
	 * @param modelQueryManager the _ModelQueryManager to set
	 */
	private void setModelQueryManager(ModelQueryManager modelQueryManager)
	{
		if (modelQueryManager == null)
		{
			throw new IllegalArgumentException("modelQuery manager is null !!!");
		}

		_modelQueryManager = modelQueryManager;
	}

	/**
	 * @return the _modelTopologyManager
	 */
	public ModelTopologyManager getModelTopologyManager()
	{
		return _modelTopologyManager;
	}

	/**
	 * @param modelTopologyManager the _modelTopologyManager to set
	 */
	private void setModelTopologyManager(ModelTopologyManager modelTopologyManager)
	{
		if (modelTopologyManager == null)
		{
			throw new IllegalArgumentException("modelTopology manager is null !!!");
		}

		_modelTopologyManager = modelTopologyManager;
	}
	
	/**
	 * @return the _monitorQueryManager
	 */
	public MonitorQueryManager getMonitorQueryManager()
	{
		return _monitorQueryManager;
	}

	/**
	 * @param monitorQueryManager the _MonitorQueryManager to set
	 */
	private void setMonitorQueryManager(MonitorQueryManager monitorQueryManager)
	{
		// The monitor managers are null-checked even though they may never be started when
		// monitoring is off.
		if (monitorQueryManager == null)
		{
			throw new IllegalArgumentException("monitorQueryManager manager is null !!!");
		}

		_monitorQueryManager = monitorQueryManager;
	}

	/**
	 * @return the _monitorCollectorManager
	 */
	public MonitorCollectorManager getMonitorCollectorManager()
	{
		return _monitorCollectorManager;
	}

	/**
	 * @param monitorCollectorManager the _MonitorCollectorManager to set
	 */
	public void setMonitorCollectorManager(MonitorCollectorManager monitorCollectorManager)
	{
		if (monitorCollectorManager == null)
		{
			throw new IllegalArgumentException("monitorCollectorManager manager is null !!!");
		}

		_monitorCollectorManager = monitorCollectorManager;
	}	
	
	/**
	 * @return the _localEnvironment
	 */
	private LocalEnvironment getLocalEnvironment()
	{
		return _localEnvironment;
	}

	/**
	 * @param localEnvironment the _localEnvironment to set
	 */
	private void setLocalEnvironment(LocalEnvironment localEnvironment)
	{
		_localEnvironment = localEnvironment;
	}

	/**
	 * @return the _customerConfig
	 */
	private CustomerConfig getCustomerConfig()
	{
		return _customerConfig;
	}

	/**
	 * @param customerConfig the _customerConfig to set
	 */
	private void setCustomerConfig(CustomerConfig customerConfig)
	{
		// Checked here because startUp and shutdown both read the monitoring flag from this
		// object.
		if (customerConfig == null)
		{
			throw new IllegalArgumentException("customer configuration is null !!!");
		}

		_customerConfig = customerConfig;
	}
}
