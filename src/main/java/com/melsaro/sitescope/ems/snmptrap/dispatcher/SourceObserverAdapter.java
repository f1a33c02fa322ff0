package com.melsaro.sitescope.ems.snmptrap.dispatcher;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.sitescope.ems.core.event.AbstractEvent;
import com.melsaro.sitescope.ems.core.event.AbstractEventListener;
import com.melsaro.sitescope.ems.core.event.AbstractNameQualifier;
import com.melsaro.sitescope.ems.core.event.AbstractSource;
import com.melsaro.sitescope.ems.core.event.AbstractSourceCustomOperations;
import com.melsaro.sitescope.ems.snmptrap.event.SNMPNameQualifier;

import java.util.Observable;
import java.util.Observer;

/** Represents an observable aspect of a probe to its sources. 
 * 
 * This class is glue code that pushes all received SNMP trap events 
 * to the registered listener.
 */
public class SourceObserverAdapter implements AbstractSource, Observer {
	// Log object
	private static Log logger = LogFactory.getEasyLog(SourceObserverAdapter.class);

	// event listener
	private AbstractEventListener listener = null;

	// Stringified named of this object
	private String name = null;

	/** returns stringified name of this object */
	private String getName() { 
		return name; 
	}

	/** Constructs a new object.
	 * @param name_ String representation of this object 
	 */
	public SourceObserverAdapter(String name_) {
		// Appending toString() makes names unique per instance even when two adapters share a tag
		// or both get the placeholder.
		name = (name_ == null ? "<unnamed adapter>" : name_) + toString();
	}

	/** Starts the reception of notifications by an object. 
	 * @param listener_ a listener that will be notified with incoming events
	 * @return TRUE is the listener is valid and started
   */
	public synchronized boolean start(AbstractEventListener listener_) {
		listener = listener_; 
		// A null listener is accepted but reported as false, and it leaves the adapter discarding
		// events.
		return (listener != null);
	}

	/** Shuts down communication to the source and release resources */
  public synchronized void shutDown() { 
		listener = null;
	}

  /** Returns source object's name qualifier */
	public AbstractNameQualifier nameQualifier() {
		return SNMPNameQualifier.getInstance();
	}

	/** Returns custom operations supported by this source, or null if none are available
	 * @return source's custom operations, always null
	 */
	public AbstractSourceCustomOperations operations() {
		// This source offers no custom operations.
		return null;
	}

	/** Synchronized callback method for asynchronous notifications of any received 
	 * SNMP Trap 
	 * @param o the object which the method is called on, may be null
	 * @param eventObject the event that holds all the trap information
	 */
	public synchronized void update(Observable o, Object eventObject) {
		if (logger.isDebugEnabled()) { 
			logger.debug("SourceAdapter " + getName() + " - received SNMP Event"); 
		}

		// After shutDown clears the listener, later traps are discarded instead of failing.
		if (listener != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("SourceAdapter " + getName() + " - passing eventObject to the Generic Probe"); 
			}
		
			// Throws ClassCastException for anything that is not an AbstractEvent; callers must
			// convert first.
			AbstractEvent e = (AbstractEvent)eventObject;
			// A clone is pushed so the listener never shares the instance the caller holds.
			listener.pushEvent(e.clone());

			if (logger.isDebugEnabled()) { 
				logger.debug("SourceAdapter " + getName() + " - success"); 
			}
		}
		else if (logger.isDebugEnabled()) { 
			logger.debug("SourceAdapter " + getName() + " - no listener defined - discarding eventObject"); 
		}
	}
}
