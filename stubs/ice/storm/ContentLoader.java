// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm;

/**
 * Loads the content of a location; holds the exception a failed load ended with.
 */
public class ContentLoader {

    private final Exception exception;

    public ContentLoader(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
