/*
 * Keeps one shared listener list for the tracker subclasses. Each subclass receives property
 * change events and implements notifyListeners, which casts every stored listener to the single
 * listener type that subclass expects.
 */
package com.melsaro.dashboard.html2pdf;

import java.beans.PropertyChangeListener;
import java.util.Vector;

/**
 * Tracker that tracks the lifecycle of a loaded content and fires events
 */
public abstract class AbstractTracker implements PropertyChangeListener {
    /**
     * Listeners of all three kinds go into this one untyped Vector, so a tracker's list must hold
     * only the kind its notifyListeners casts to.
     */
    protected Vector trackerListeners = new Vector();

    protected AbstractTracker() {}

    public void addTrackerListener(TrackerListener trackerListener) {
        trackerListeners.addElement(trackerListener);
    }

    public void addTrackerListener(RenderDoneTrackerListener trackerListener) {
        trackerListeners.addElement(trackerListener);
    }

    public void addTrackerListener(PaintTrackerListener trackerListener) {
        trackerListeners.addElement(trackerListener);
    }

    public abstract void notifyListeners(int resolutionType, String msg);
}
