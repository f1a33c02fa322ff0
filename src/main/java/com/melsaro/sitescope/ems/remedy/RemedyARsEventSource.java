package com.melsaro.sitescope.ems.remedy;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.core.monitors.EmsReportTraits;
import com.melsaro.sitescope.ems.core.probe.Probe;
import com.melsaro.sitescope.ems.core.probe.expression.CompilationError;
import com.melsaro.sitescope.ems.remedy.settings.Configuration;
import com.melsaro.sitescope.ems.remedy.settings.RemedyConfiguration;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * The class <code>RemedyARsEventSource</code> is responsible for connecting and listening for event from
 * Remedy. It implementes <code>AbstractSource</code> in order to be integrated in all EMS
 * infra-structure. The <code>RemedyARsEventSource</code> creates the events and pushes them to the
 * <code>AbstractEventListener</code> registered to this event source.
 */

public class RemedyARsEventSource implements AbstractSource
{
	/**
	 * Field GENERIC_CONFIG_PATH.<p/>
	 */
	public static final String GENERIC_CONFIG_PATH = "generic path";
	/**
	 * Field IS_SYNC.<p/>
	 */
	protected static final String IS_SYNC = "isSync";

	/**
	 * Read once at class load; chooses whether Remedy supplies physical names that must be mapped
	 * to logical ones.
	 */
	protected static boolean s_bUseUDX = EmsReportTraits.useUdx();

	/**
	 * Field m_bShutdown.<p/>
	 */
	private boolean m_bShutdown = false;
	/**
	 * Field m_lEmsTimeDiff.<p/>
	 */
	private long m_lEmsTimeDiff = 0;
	/**
	 * Field m_EventListener.<p/>
	 */
	private AbstractEventListener m_EventListener;
	private Probe m_GenericProbe;
	/**
	 * Field m_Event.<p/>
	 */
	private RemedyARsEvent m_Event;
	/**
	 * Field m_Logger.<p/>
	 */
	private Log m_Logger = LogFactory.getEasyLog(RemedyARsEventSource.class);

	/**
	 * Field m_bIsMonitorEnabled.<p/>
	 */
	private boolean m_bIsMonitorEnabled = true;

	/**
	 * Constructor RemedyARsEventSource.<p/>
	 */
	public RemedyARsEventSource()
	{
		m_bShutdown = false;
	}

	/**
	 * Method initialize.<p/>
	 */
	public void initialize()
	{
		// The probe is created here only while no listener is set; see initializeGenericComponent.
		m_bShutdown = false;
		connectToGeneric();
	}

	/**
	 * Method start.<p/>
	 *
	 * @param eventListener - the listener to push events to.
	 * @return boolean - was the listener set?
	 */
	public boolean start(AbstractEventListener eventListener)
	{
		m_Logger.debug("RemedyARsEventSource::start: setting listener");

		// Restarting clears a shutdown flag set by an earlier shutDown.
		m_bShutdown = false;

		if(eventListener != null)
		{
			m_EventListener = eventListener;
			return true;
		}

		return false;
	}

	/**
	 * Method terminate.<p/>
	 */
	public void terminate()
	{
		m_Logger.debug("RemedyARsEventSource::terminate");

		// Once shutDown has run, terminate does nothing until start or initialize clears the flag,
		// so the probe stays up.
		if(!m_bShutdown)
		{
			if(m_GenericProbe != null)
			{
				m_Logger.debug("RemedyARsEventSource::terminate- Shutting down generic component");
				m_GenericProbe.shutdown();
				m_GenericProbe = null;
			}

			m_Logger.debug("RemedyARsEventSource::terminate checking on eventListener");
			if(m_EventListener != null)
			{
				m_Logger.debug("RemedyARsEventSource::terminate: successfully unregistered the listener");
				m_EventListener = null;
			}

			m_Logger.debug("RemedyARsEventSource::terminate end");
		}

	}

	/**
	 * Method shutDown.<p/>
	 */
	public void shutDown()
	{
		m_Logger.debug("RemedyARsEventSource::shutDown");
		m_bShutdown = true;
	}

	/**
	 * Method nameQualifier.<p/>
	 *
	 * @return name qualifier deciding which property names are supported
	 */
	public AbstractNameQualifier nameQualifier()
	{
		return new AbstractNameQualifier()
		{
			public boolean isSupportedPropertyName(String sPropertyName)
			{
				// With UDX the name is checked against property names, without it against property
				// values.
				if (s_bUseUDX)
					return IS_SYNC.equals(sPropertyName) || RemedyConfiguration.getInstance().isValidPropertyNameForTopaz(sPropertyName);
				else
					return IS_SYNC.equals(sPropertyName) || RemedyConfiguration.getInstance().isValidPropertyValueForTopaz(sPropertyName);
			}
		};
	}

	/**
	 * Method operations.<p/>
	 *
	 * @return <code>AbstractSourceCustomOperations</code> object for EventDetectionInfra
	 */
	public AbstractSourceCustomOperations operations()
	{
		return null;
	}

	/**
	 * Method setRemedyConfigFilePath.<p/>
	 *
	 * @return boolean - was the setting successful?
	 * @param sRemedyConfigFilePath - the name of the Remedy config file.
	 */
	public boolean setRemedyConfigFilePath(String sRemedyConfigFilePath)
	{
		return RemedyConfiguration.getInstance().load(sRemedyConfigFilePath);
	}

	/**
	 * @param remedyData Properties in Remedy's Syntax
	 * @return the supported properties under their logical names, or <code>remedyData</code> itself if none was found
	 */
	public Properties prepareToTopaz(Properties remedyData)
	{
		boolean bExistAnyKey = false;
		Properties remedyDataForTopaz = new Properties();
		Enumeration remedyKeys = null;
		String sPhysicalPropertyName = null, sLogicalPropertyName = null;
		AbstractNameQualifier propertiesQualifier = nameQualifier();

		m_Logger.debug("RemedyARsEventSource::prepareToTopaz: remedyData = " + remedyData);

		remedyKeys = remedyData.keys();
		while(remedyKeys.hasMoreElements())
		{
			sPhysicalPropertyName = (String) remedyKeys.nextElement();

			sLogicalPropertyName = null;
			if (s_bUseUDX)
			{
				// try to translate physical property name, which is getting from remedy system, to logical property name
				if (RemedyConfiguration.isSpecialProperty(sPhysicalPropertyName))
				{
					// we may found "special" property without translating it, for example "isSync"
					sLogicalPropertyName = sPhysicalPropertyName;
				}
				else
					if ((sLogicalPropertyName = RemedyConfiguration.getInstance().getPropertyNameByValue("HelpDesk", sPhysicalPropertyName)) == null)

						sLogicalPropertyName = RemedyConfiguration.getInstance().getPropertyNameByValue("Assets", sPhysicalPropertyName);
			}
			else // without UDX we expect logical property name from Remedy
				sLogicalPropertyName = sPhysicalPropertyName;

			if(sLogicalPropertyName != null && propertiesQualifier.isSupportedPropertyName(sLogicalPropertyName))
			{
				remedyDataForTopaz.put(sLogicalPropertyName, remedyData.getProperty(sPhysicalPropertyName));
				// isSync alone does not count, so a result holding only isSync falls back to the
				// raw data.
				if(!sLogicalPropertyName.equalsIgnoreCase(IS_SYNC))
					bExistAnyKey = true;
			}
			else
			{
				m_Logger.debug("RemedyARsEventSource::prepareToTopaz: property " + (sLogicalPropertyName != null? sLogicalPropertyName : "<null>") 
						+ " = " + sPhysicalPropertyName + " would NOT part of the topaz sample");
			}
		}
		// If nothing but isSync matched, the untranslated input is returned unchanged.
		if(!bExistAnyKey)
			return remedyData;

		return remedyDataForTopaz;
	}

	/**
	 * Method sendToTopaz.<p/>
	 *
	 * @return boolean - was the setting successful?
	 * @param remedyData - list of remedy properties
	 */
	public boolean sendToTopaz(Properties remedyData)
	{
		Properties remedyDataForTopaz = prepareToTopaz(remedyData);
		// event type 1 is a status change event
		m_Event = RemedyARsEventFactory.getInstance().createEvent(1, remedyDataForTopaz);
		if(m_Event != null)
		{
			m_Event.setEmsTimeDiff(m_lEmsTimeDiff);
			m_Logger.debug("Ems time diff is " + m_Event.getEmsTimeDiff());
		}

		return sendToTopaz(m_Event);
	}

	/**
	 * Method isMonitorEnabled.<p/>
	 *
	 * @return boolean - is the monitor enabled?
	 */
	public boolean isMonitorEnabled()
	{
		return m_bIsMonitorEnabled;
	}

	/**
	 * Method setIsMonitorEnabled.<p/>
	 *
	 * @param bIsMonitorEnabled - flag
	 */
	public void setIsMonitorEnabled(boolean bIsMonitorEnabled)
	{
		m_bIsMonitorEnabled = bIsMonitorEnabled;
	}

	/**
	 * Method sendToTopaz.<p/>
	 *
	 * @param event - the remedy Event to send
	 * @return boolean - was the setting successful?
	 */
	protected boolean sendToTopaz(RemedyARsEvent event)
	{
		try
		{
			if(event != null && m_EventListener != null)
				m_EventListener.pushEvent(event);
			else
				m_Logger.error("RemedyARsEventSource::sendToTopaz failed, event =  " + event + ", event listener = " + m_EventListener);

			// True is returned even when the event was not pushed because the event or listener
			// was null.
			return true;
		}
		catch(NullPointerException e)
		{
			RemedyARsException.setRemedyStatus("error: " + e);
			m_Logger.error("RemedyARsEventSource::sendToTopaz failed, exception " + e + " for the file " + Configuration.getInstance().getConfigFilePath(), e);

			return false;
		}
	}

	/**
	 * Method setEmsTimeDiff.<p/>
	 *
	 * @param lEmsTimeDiff - the ems time difference
	 */
	public void setEmsTimeDiff(long lEmsTimeDiff)
	{
		m_lEmsTimeDiff = lEmsTimeDiff;
	}


	protected void connectToGeneric()
	{
		m_Logger.debug("RemedyARsEventSource::connectToGeneric: creating new instance of Generic Component");

		initializeGenericComponent();
	}

	private void initializeGenericComponent()
	{
		// Once a listener is set, no new probe is created.
		if(m_EventListener == null)
		{
			try
			{
				String sConfigFilePath = Configuration.getInstance().getConfigFilePath();

				m_GenericProbe = new Probe();
				try
				{
					m_Logger.debug("RemedyARsEventSource::initializeGenericComponent: creating Generic component with configuration file \"" + sConfigFilePath + "\"");
					m_GenericProbe.startUp(this, sConfigFilePath);
				}
				catch(IOException e)
				{
					RemedyARsException.setRemedyStatus("An error has occured while trying to read the configuration file " + sConfigFilePath
							+ ".\nPlease verify that the file exists.");
					m_Logger.error("RemedyARsEventSource::initializeGenericComponent: failed to connect to the Generic Component, " + e, e);
				}
				catch(CompilationError e)
				{
					RemedyARsException.setRemedyStatus("An error has occured while parsing the configuration file " + sConfigFilePath
							+ ".\nPlease verify that the file contains valid entries.");
					m_Logger.error("RemedyARsEventSource::initializeGenericComponent: failed to compile the file " + sConfigFilePath + ", error: \"" + e
							+ "\"", e);
				}
				finally
				{
					if (m_EventListener == null)
					{
						m_Logger.debug("RemedyARsEventSource::initializeGenericComponent: creating Generic component without configuration file");
						m_GenericProbe.startUp(this, (String)null);
					}
				}
			}
			catch(Throwable e)
			{
				m_Logger.error("RemedyARsEventSource::initializeGenericComponent: error creating Generic component, exception " + e + ", shutting down", e);

				shutDown();
			}
		}
	}
}
