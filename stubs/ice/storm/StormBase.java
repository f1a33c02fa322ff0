// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm;

import ice.pilots.html4.ThePilot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The renderer: opens viewports for locations (a named viewport that is open already shows the new
 * location, as a named browser target does) and reports their loading through property change
 * events ("contentLoading" request/end, "pilotLoading" end, "contentRendering" finished,
 * "outstandingImages" 0) sent to the listeners of the viewport.
 */
public class StormBase {

    private String componentToolkitName = "awt";
    private ViewportCallback callback;
    private final Vector viewports = new Vector();
    private final List listeners = new ArrayList();
    private final List listenerViewportIds = new ArrayList();
    private int nextViewportId = 1;

    public String getComponentToolkitName() {
        return componentToolkitName;
    }

    public void setComponentToolkitName(String componentToolkitName) {
        this.componentToolkitName = componentToolkitName;
    }

    public void setViewportCallback(ViewportCallback callback) {
        this.callback = callback;
        callback.init(this);
    }

    /** Listens to the events of the viewport with this id. */
    public void addPropertyChangeListener(PropertyChangeListener listener, String viewportId) {
        listeners.add(listener);
        listenerViewportIds.add(viewportId);
    }

    public void getAllViewports(Vector result) {
        result.addAll(viewports);
    }

    public void renderContent(String location, String contentType, String viewportName) {
        Viewport viewport = null;
        for (int i = 0; i < viewports.size() && viewportName != null; i++) {
            if (viewportName.equals(((Viewport) viewports.elementAt(i)).getName())) {
                viewport = (Viewport) viewports.elementAt(i);
            }
        }
        if (viewport == null) {
            viewport = new Viewport(String.valueOf(nextViewportId++), viewportName, location);
            viewports.addElement(viewport);
            if (callback != null) {
                callback.createTopLevelContainer(viewport);
            }
        }
        viewport.setLocation(location);
        // All events fire synchronously before renderContent returns, unlike ICEbrowser, which
        // loads and renders on its own threads.
        fire(viewport, "contentLoading", "request");
        viewport.setPilot(new ThePilot(viewport));
        fire(viewport, "pilotLoading", "end");
        fire(viewport, "contentLoading", "end");
        fire(viewport, "contentRendering", "finished");
        fire(viewport, "outstandingImages", "0");
    }

    private void fire(Viewport viewport, String property, String value) {
        PropertyChangeEvent event = new PropertyChangeEvent(viewport, property, null, value);
        for (int i = 0; i < listeners.size(); i++) {
            if (viewport.getId().equals(listenerViewportIds.get(i))) {
                ((PropertyChangeListener) listeners.get(i)).propertyChange(event);
            }
        }
    }
}
