package com.melsaro.sitescope.ems.core.probe.actions.creators;

import java.util.HashMap;

/**
 * Factory for sample creators
 */
public class SampleCreatorFactory
{
	private HashMap decoratorMap = null;

	private static SampleCreatorFactory instance = null;
	private static Object lock = new Object();

	public static final String event = "event";
	// SiteScope time series type
	public static final String ss_t = "ss_t";
	public static final String ems_type = "ems_type";
	public static final String freestyle = "freestyle";

	/**
	 * returns the single factory instance, creating it on first use
	 */
	static public SampleCreatorFactory getInstance()
	{
		// Creation is synchronized on the lock object, so concurrent first calls build only one
		// factory.
		synchronized (lock)
		{
			if (instance == null)
			{
				instance = new SampleCreatorFactory();
			}
		}
		return instance;
	}


	/**
	 * constructor creates a new map and inserts all possible decorator classes
	 * into it. the key is the type of sample the decorator supports
	 */
	private SampleCreatorFactory()
	{
		// One creator instance per type is shared by every action that asks for that type.
		decoratorMap = createTemplate();
	}

	/*
		 * create and fill the hash map with samples the decorator should decorate
		 */
	private HashMap createTemplate()
	{
		HashMap map = new HashMap();

		// create hash table and fill it with the correct decorators
		map.put(event, new EventSampleCreator());
		map.put(ss_t, new TimeSeriesSampleCreator());
		map.put(ems_type, new NMMTSampleCreator());
		map.put(freestyle, new EmptyCreator());

		return map;
	}

	/*
		 * build and return a sample decorator with type as parameter.
		 * tries extracting from the decorators hash table first.
		 * if not found, it is assumed that this is a freestyle mode, and no
		 * special sample creation is needed, so a default empty decorator is returned.
		 */
	public SampleCreator createSampleDecorator(String type)
	{

		// Unknown types get a new EmptyCreator each time, stamped with the requested name, so they
		// pass through unchecked.
		SampleCreator decorator  = null;

		// if the type is missing, try using nmmt type tier1 sample
		if (type == null)
		{
			// A null type maps to the NMMT creator, not the freestyle one.
			type = ems_type;
		}

		decorator =	(SampleCreator) decoratorMap.get(type);

		if (null == decorator)
		{
			EmptyCreator dec = new EmptyCreator();
			dec.setType(type);
			decorator = dec;
		}

		return decorator;
	}
}
