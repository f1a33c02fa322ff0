// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.util;

/**
 * Renderer settings, kept as system properties.
 */
public class Defs {

    public static void setProperty(String key, String value) {
        System.setProperty(key, value);
    }
}
