// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm;

import java.util.Vector;

/**
 * A view showing the content of one location.
 */
public class Viewport {

    private final String id;
    private final String name;
    private String location;
    private Pilot pilot;

    Viewport(String id, String name, String location) {
        this.id = id;
        this.name = name;
        this.location = location;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    void setLocation(String location) {
        this.location = location;
    }

    public Pilot getPilot() {
        return pilot;
    }

    void setPilot(Pilot pilot) {
        this.pilot = pilot;
    }

    /** Parameters of the window the viewport was opened for; null for a top-level viewport. */
    public Object getGuiParams() {
        return null;
    }

    /** Adds this viewport and its child viewports (frames) to the vector. */
    public void getViewAndAllChildren(Vector viewports) {
        viewports.addElement(this);
    }
}
