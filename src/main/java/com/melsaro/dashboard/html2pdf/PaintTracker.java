/*
 * Ignores property changes. When notifyListeners is called, it casts each registered listener to
 * PaintTrackerListener and calls paintingDone, dropping the resolution and message.
 */
package com.melsaro.dashboard.html2pdf;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

public class PaintTracker extends AbstractTracker {

    public PaintTracker() {

    }

    public void propertyChange(PropertyChangeEvent e) {

    }

    public synchronized void notifyListeners(int resolutionType, String msg) {
		Enumeration crowd = trackerListeners.elements();
		while (crowd.hasMoreElements()) {
			PaintTrackerListener listener = (PaintTrackerListener)crowd.nextElement();
            listener.paintingDone();
		}
	}
}
