/*
 * Keeps a name-keyed registry of EventPublishers and fans each event out to all of them, and each
 * publisher then notifies its own Observers. Publisher names are unique: adding a different
 * publisher under a taken name fails. The handler may stop once the registry is empty.
 */
package com.melsaro.sitescope.ems.core.tools.tcp.datahandler;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HandlerHelper  {
	
	private Map publishers;
	private String handlerClassName;
	private static Log s_Logger = LogFactory
	.getEasyLog(HandlerHelper.class);
	
	public HandlerHelper(String handlerClassName) {
		publishers = new HashMap();
		this.handlerClassName = handlerClassName;
	}

	public synchronized void update(Object event) {
		s_Logger.info("updating the publishers");
		EventPublisher ep;
		Iterator e = publishers.values().iterator();
		while (e.hasNext()) {
			ep = (EventPublisher) e.next();
			s_Logger.info("updating " + ep.getName());
			ep.update(event);
		}
	}
	
	public synchronized void addPublisher(EventPublisher eventPublisher) throws DataHandlingException {
		s_Logger.info("trying to add " + eventPublisher.getName() + " to the publish list");
		String message;
		// Adding the same (equal) publisher again under its own name does nothing; only a
		// different publisher with that name throws.
		if (!publishers.containsKey(eventPublisher.getName())) {
			publishers.put(eventPublisher.getName(), eventPublisher);
		} else if (!(publishers.get(eventPublisher.getName())).equals(eventPublisher)) {
			message = "the helper already contains an handler with this name: " + eventPublisher.getName();
			s_Logger.fatal(message);
			throw new DataHandlingException(message);
		}
	}
	
	public synchronized void removePublisher(String name) throws DataHandlingException {
		String message;
		// HashMap.remove returns null when the name is absent, so removing an unknown name throws.
		if (publishers.remove(name) == null) {
			message = "the helper doesn't contain an handler with this name: " + name;
			s_Logger.fatal(message);
			throw new DataHandlingException(message);
		}
	}
	
	public boolean canStopTheHandler() {
		return (publishers.size() == 0);
	}
	
	public String getHandlerClassName() {
		return handlerClassName;
	}
	
	/**
	 * Returns the map's live values view, so later adds and removes show through it.
	 */
	public Collection enumeratePublishers() {
		return publishers.values();
	}
	
	public boolean isContainPublisher(String publisherName) {
		return publishers.containsKey(publisherName);
	}
}
