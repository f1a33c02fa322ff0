package com.melsaro.dashboard.html2pdf;

import java.beans.PropertyChangeEvent;

/**
 * Implement this to be able to track specific callbacks durring rendering.
 *
 */
interface ViewportStatus {
	
	/**
	 * Initialize callback property list
	 * @param listen - true if we want to listen to the property
	 */
	public abstract void initProperties(boolean listen);
	
	/**
	 * Reacts on the particular property change
	 */
	public abstract void processEvent(PropertyChangeEvent e);
	
	/**
	 * @return true if the viewport callbacks have been called for all properties we keep the status of
	 */
	public abstract boolean isDone();
}
