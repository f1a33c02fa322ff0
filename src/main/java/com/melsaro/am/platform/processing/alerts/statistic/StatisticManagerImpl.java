/*
 * Keeps one process-wide set of engine statistics and logs them every minute. The first
 * getInstance call builds the instance under a class lock and starts a thread whose run loop calls
 * logStatistics, which joins the four statistics' reports in a fixed order.
 * TaskStatistic.getStatistics starts new duration cycles, so every logStatistics call also starts
 * them, whether or not the loop made it.
 */
package com.melsaro.am.platform.processing.alerts.statistic;

import com.melsaro.am.platform.processing.alerts.cmdbwrapper.CmdbWrapperImpl;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class StatisticManagerImpl implements StatisticManager, Runnable {
	private static final Log LOG = LogFactory.getEasyLog((StatisticManagerImpl.statisticManagerImplClass==null)? (statisticManagerImplClass = loadClass("com.melsaro.am.platform.processing.alerts.statistic.StatisticManagerImpl")) : StatisticManagerImpl.statisticManagerImplClass);

	/**
	 * Pause between reports in milliseconds, as Thread.sleep expects: 1000 * 60 = 60000, one
	 * minute.
	 */
	private static final long	UPDATE_INTERVAL		= 1000l * 60;

	private TaskStatistic		alertTaskStatistic;
	private TaskStatistic		notificationTaskStatistic;
	private CacheStatistic		alertCmdbCacheStatistic;
	private CacheStatistic		entityCmdbCacheStatistic;

	/**
	 * Volatile, so a thread that sees a non-null reference in the unlocked check also sees the
	 * fully built object.
	 */
	private static volatile StatisticManagerImpl	instance					= null;
	static Class statisticManagerImplClass;

	public static StatisticManagerImpl getInstance() {
		if ( instance == null ) {
			Class statisticClass;				
			synchronized ( ((statisticClass = (statisticManagerImplClass==null)? (statisticManagerImplClass = loadClass("com.melsaro.am.platform.processing.alerts.statistic.StatisticManagerImpl")) : statisticManagerImplClass)) ) {
				// Checked again under the lock so two threads that both passed the first check
				// create only one instance and one logging thread.
				if ( instance == null ) {
					instance = new StatisticManagerImpl();
					new Thread( instance ).start();
				}
			}
		}

		return instance;
	}

	/**
	 * Singleton constructor
	 */
	protected StatisticManagerImpl() {
		setAlertStatistic( new TaskStatistic( "Alerts" ) );
		setNotificationStatistic( new TaskStatistic( "Notifications" ) );
		// The capacity is read from the CmdbWrapperImpl singleton once, at construction.
		setAlertCmdbCacheStatistic( new CacheStatistic( "Alert Cache", CmdbWrapperImpl.getInstance().getAlertCmdbCacheSize() ) );
		setEntityCmdbCacheStatistic( new CacheStatistic( "Entity Cache", -1 ) );
	}

	public TaskStatistic getAlertStatistic() {
		return alertTaskStatistic;
	}

	private void setAlertStatistic( TaskStatistic statistic ) {
		alertTaskStatistic = statistic;
	}

	public TaskStatistic getNotificationStatistic() {
		return notificationTaskStatistic;
	}

	private void setNotificationStatistic( TaskStatistic statistic ) {
		notificationTaskStatistic = statistic;
	}

	public CacheStatistic getAlertCmdbCacheStatistic() {
		return alertCmdbCacheStatistic;
	}

	private void setAlertCmdbCacheStatistic( CacheStatistic statistic ) {
		alertCmdbCacheStatistic = statistic;
	}

	public CacheStatistic getEntityCmdbCacheStatistic() {
		return entityCmdbCacheStatistic;
	}

	private void setEntityCmdbCacheStatistic( CacheStatistic statistic ) {
		entityCmdbCacheStatistic = statistic;
	}

	public void run() {
		while ( true ) {
			logStatistics();

			// An interrupt only cuts the current sleep short; the loop has no exit, so reports go
			// on for the life of the process.
			try {
				Thread.sleep( UPDATE_INTERVAL );
			} catch ( InterruptedException curEx ) { /* continue */ }
		}
	}

	public void logStatistics() {
		LOG.info(new StringBuffer()
		              .append( "Engine Statistics: \n\n" )
		              .append( getAlertStatistic().getStatistics() )
		              .append( getNotificationStatistic().getStatistics())
		              .append( getAlertCmdbCacheStatistic().getStatistics() )
		              .append( getEntityCmdbCacheStatistic().getStatistics() ).toString() );
	}

	/**
	 * Resolves a class by name, rethrowing ClassNotFoundException as the unchecked
	 * NoClassDefFoundError, which needs no handler in the LOG initializer or getInstance.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch ( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
}
