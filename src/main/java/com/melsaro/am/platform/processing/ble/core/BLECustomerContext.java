/*
 * Ties together one customer's processing context. It hands out its engine, calculator, matcher,
 * configurator, reader, persister, model, settings, repository and pass manager, plus a
 * calculation thread pool, a sample publisher and a DNode handler. init and destroy mark the start
 * and end of its life, and init declares TrinityException. It also reports its ID, customer name,
 * sub-context IDs and time period. Several component interfaces receive this context through their
 * own setContext.
 */
package com.melsaro.am.platform.processing.ble.core;

import EDU.oswego.cs.dl.util.concurrent.Executor;

import com.melsaro.am.platform.processing.ble.TrinityContextID;
import com.melsaro.am.platform.processing.ble.TrinityException;
import com.melsaro.am.platform.processing.ble.core.impl.config.dnode.DNodeContextHandler;

import java.util.List;

public interface BLECustomerContext extends StatisticsCollector
{

	public TrinityContextID getID();

	public void init() throws TrinityException;

	public void destroy();


	public Engine getEngine();

	public BLEContextCalculator getCalculator();

	public BLEContextMatcher getMatcher();

	public BLEContextConfigurator getConfigurator();

	public BLEContextReader getReader();

	public BLEContextPersister getPersister();

	public BLEContextModel getModel();

	public BLEContextSettings getContextSettings();

	public BLEContextRepository getRepository();

	public ContextPassManager getPassManager();

	/**
	 * The pool type is the Executor from the EDU.oswego concurrent library, not from
	 * java.util.concurrent.
	 */
	public Executor getCalculationThreadPool();

	public SamplePublisher getSamplePublisher();

	public String getCustomerName();

	public List getSubContextIds();

	public TimePeriod getTimePeriod();

	/**
	 * The sample publisher is the only component with a setter here.
	 */
	public void setSamplePublisher(SamplePublisher publisher);

	/**
	 * This method returns an instance of DNodeContextHandler that manages all initialization and processing related to the DNode Factory.
	 * 
	 * @return an DNodeContextHandler instance for this context.
	 */
	DNodeContextHandler getDNodeHandler();

}
