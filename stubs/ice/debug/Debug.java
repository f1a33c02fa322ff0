// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.debug;

/**
 * Trace output of the renderer, written to standard error when the "ice.debug" system property is
 * "true"; exceptions are always written.
 */
public class Debug {

    public static void trace(String message) {
        if (Boolean.getBoolean("ice.debug")) {
            System.err.println(message);
        }
    }

    public static void ex(Throwable throwable) {
        throwable.printStackTrace();
    }
}
