// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.pilots.html4;

import ice.storm.Pilot;
import ice.storm.Viewport;

/**
 * The HTML content handler.
 */
public class ThePilot extends Pilot {

    public ThePilot(Viewport viewport) {
        super(viewport);
    }
}
