// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.ri.common.print;

import ice.storm.Viewport;

import java.util.Vector;

/**
 * Printing helpers.
 */
public class PrintUtilities {

    /** Whether the viewport shows a frameset (has child viewports). */
    public static boolean isFrameset(Viewport viewport) {
        Vector viewports = new Vector();
        viewport.getViewAndAllChildren(viewports);
        return viewports.size() > 1;
    }
}
