/*
 * Maps action names to sender objects and picks the one to use for a given sample type. The
 * singleton builds each sender once at construction, so createSender returns the same shared
 * object on every call for a given name.
 */
package com.melsaro.sitescope.ems.core.probe.actions.senders;

import java.util.HashMap;

public class SampleSenderFactory
{
	public static final String DISCARD_ACTION_NAME = "DISCARD";
	public static final String TOPAZ_POST_ACTION_NAME = "TOPAZ_POST";
	public static final String TOPAZ_POST_IDS_ACTION_NAME = "TOPAZ_POST_WITH_IDS";
	public static final String TOPAZ_BUS_POST_ACTION_NAME = "TOPAZ_BUS_POST";
	public static final String DEFAULT_ACTION = "default";
	private static SampleSenderFactory instance = null;
	private static Object lock = new Object();
	private HashMap senders;
	private TopazFeederSender topazFeederSender;
	
	/**
	 * The lock makes the lazy creation happen once even when several threads call this together.
	 */
	public static SampleSenderFactory getInstance()
	{
		synchronized (lock)
		{
			if (instance == null)
			{
				instance = new SampleSenderFactory();
			}
		}
		return instance;
	}

	private SampleSenderFactory()
	{
		senders = new HashMap();
		senders.put(DISCARD_ACTION_NAME, new DiscardSender());
		senders.put(TOPAZ_POST_ACTION_NAME, new TopazPostSender());
		
		// The default and bus-post names map to two distinct TopazBusSender objects;
		// getDefaultSender returns the bus-post one.
		senders.put(DEFAULT_ACTION, new TopazBusSender());
		senders.put(TOPAZ_BUS_POST_ACTION_NAME, new TopazBusSender());
		topazFeederSender = new TopazFeederSender();
	}

	public SampleSender getDefaultSender()
	{
		return (SampleSender) senders.get(TOPAZ_BUS_POST_ACTION_NAME);
	}

	/**
	 * A null actionName throws. sampleType may be null and matters only in the "ss_t" bus-post
	 * case. An action name with no entry in the map also throws UnExistingSenderException.
	 */
	public SampleSender createSender(String actionName, String sampleType)
		throws UnExistingSenderException
	{
		if (actionName == null)
		{
			throw new UnExistingSenderException(
				"failed to create the sender, event type or action name is null, event type = "
					+ sampleType
					+ " action name = "
					+ actionName);
		}
		SampleSender sender = null;
		sender = (SampleSender) senders.get(actionName);
		
		// time series samples posted to the bus go through the feeder sender
		if(TOPAZ_BUS_POST_ACTION_NAME.equals(actionName) && "ss_t".equals(sampleType))
		{
			sender = topazFeederSender;
			
		}
		
		if (sender == null)
		{
			throw new UnExistingSenderException(
				"failed to create the sender, illegal combination of action name = "
					+ actionName
					+ " and event type =  "
					+ sampleType);
		}
		return sender;
	}
}
