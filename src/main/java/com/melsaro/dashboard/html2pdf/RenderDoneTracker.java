/*
 * Follows Storm property changes for a top-level viewport and its frames, keeping one
 * ViewportStatus per viewport ID. When every status is done, or a load error occurs, it clears its
 * state and has a PaintNap thread notify listeners later. A contentLoading request on the tracked
 * viewport restarts timing and empties the map. Event handling and notifyListeners both
 * synchronize on this tracker.
 */
package com.melsaro.dashboard.html2pdf;

import ice.pilots.html4.ThePilot;
import ice.storm.ContentLoader;
import ice.storm.Viewport;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;
import java.util.Hashtable;

public class RenderDoneTracker extends AbstractTracker
{
    private String viewportId;
    private long startTime;
    private long endTime;
    /**
     * Keyed by viewport ID, holding frame viewports as well as the tracked one.
     */
    protected Hashtable vps;

    public RenderDoneTracker(String viewportId) {
        this.viewportId = viewportId;
        vps = new Hashtable();
    }

    private synchronized void reset() {
        startTime = 0;
        endTime = 0;
        vps.clear();
    }

    /**
     * State is cleared before the delayed notification, so events during the nap start from an
     * empty map.
     */
    public void forceReset(int resolutionType, String msg) {
        reset();
        PaintNap nap = new PaintNap(this, resolutionType, msg);
        Thread monitorThread = new Thread(nap, "Paint nap");
        monitorThread.start();
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        synchronized(this)
        {
            Viewport v = (Viewport)e.getSource();
            String location = v.getLocation();
            String vid = v.getId();
            String name = e.getPropertyName();
            String val = "";
            if (e.getNewValue() instanceof String) {
                val = (String)e.getNewValue();
            }
            
            // This status may be replaced below, in which case the current event is applied to the
            // new one.
            ViewportStatus status = (ViewportStatus) vps.get(vid);

            if (name.equals("contentLoading"))
            {
                if (val.equals("request"))
                {
                    // regardless of the number of embedded frames
                    // the startTime is that of the tracked viewport's request
                    if (viewportId.equals(vid))
                    {
                        reset();
                        startTime = System.currentTimeMillis();
                    }
                    
                    // A viewport without a pilot gets its status later, from the pilotLoading end
                    // event.
                    if (v.getPilot() != null) {
                        status = createViewportStatus(v);
                        vps.put(vid, status);
                    }
                }
                
                if (val.equals("error"))
                {
                	ContentLoader cl = (ContentLoader) e.getOldValue();
                	String errString = "ERROR encountered loading " + location + ": ";
                	if (cl != null) {
                		errString = errString + cl.getException().toString();
                	} else {
                		errString = errString + "Unknown error.";
                	}
                    // A load error ends tracking with resolution 1 and skips status processing.
                    forceReset(1, errString);
                    return;
                }
            }
            
            if (name.equals("pilotLoading")) {
                if (val.equals("end")) {
                    // Replaces any earlier status with a fresh one matching the loaded pilot type,
                    // with its flags reset.
                    status = createViewportStatus(v);
                    vps.put(vid, status);
                }
            }

            if (status != null) {
                status.processEvent(e);

                // A page with one frame has two entries and completes only when both report done.
                // The elapsed time is measured from the tracked viewport's request.
                if (allViewportsDone()) {
                    endTime = System.currentTimeMillis();

                    String msg = "Load and render of " + location + " complete in " + (endTime - startTime) + " ms.";
                    forceReset(0, msg);
                }
            }
        }
    }
    
    private ViewportStatus createViewportStatus(Viewport v) {
        
        ViewportStatus status;
        // HTML4 pilots need load, render and image completion, while every other pilot needs only
        // the end of content loading.
        if (v.getPilot() instanceof ThePilot)
        {
            status = new HTML4ViewportStatus();
        }
        else
        {
            status = new DefaultViewportStatus();
        }
        return status;
    }
    
    private boolean allViewportsDone() {
        boolean allDone = true;
        // An empty map counts as not done, so nothing completes before a status exists.
        if (vps.size() > 0)
        {
            Enumeration items = vps.elements();
            ViewportStatus item;
            while (items.hasMoreElements() )
            {
                item = (ViewportStatus)items.nextElement();
                
                if (!item.isDone())
                {
                    allDone = false;
                    break;
                }
            }
        }
        else
        {
            allDone = false;
        }
        
        return allDone;
    }

    protected void paintNapDone() {
    }

    public synchronized void notifyListeners(int resolutionType, String msg) {
		Enumeration crowd = trackerListeners.elements();
		while (crowd.hasMoreElements()) {
			RenderDoneTrackerListener listener = (RenderDoneTrackerListener)crowd.nextElement();
			listener.renderingDone(viewportId, resolutionType, msg);
		}
	}
}
