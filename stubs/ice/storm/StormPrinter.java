// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm;

import ice.storm.print.StormPageFormat;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Prints the content of a viewport page by page. This stand-in prints the viewport's location
 * as one line of text on a single page.
 */
public class StormPrinter {

    private final Viewport viewport;
    private StormPageFormat format = new StormPageFormat();

    StormPrinter(Viewport viewport) {
        this.viewport = viewport;
    }

    /** Size of the whole content, in points. */
    public Dimension getDimension() {
        return new Dimension((int) format.getImageableWidth(), (int) format.getImageableHeight());
    }

    public void setStormPageFormat(StormPageFormat format) {
        this.format = format;
    }

    public int getPageCount() {
        return 1;
    }

    public void printPage(Graphics2D graphics, int page) {
        graphics.drawString(String.valueOf(viewport.getLocation()), (int) format.getMargin(2), (int) format.getMargin(1) + 12);
    }

    public void dispose() {
    }
}
