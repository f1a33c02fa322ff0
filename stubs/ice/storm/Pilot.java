// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm;

/**
 * The content handler of a viewport (one per content type).
 */
public class Pilot {

    private final Viewport viewport;

    protected Pilot(Viewport viewport) {
        this.viewport = viewport;
    }

    public StormPrinter createPrinter() {
        return new StormPrinter(viewport);
    }
}
