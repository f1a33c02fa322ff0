// Stand-in for the ICEbrowser HTML renderer library (not served): a plain stand-in that lets the
// html2pdf code run; it lays out no HTML.
package ice.storm;

import java.awt.Container;

/**
 * Lets the application place the viewports of a StormBase.
 */
public interface ViewportCallback {

    void init(StormBase base);

    Container createTopLevelContainer(Viewport viewport);

    void disposeTopLevelContainer(Viewport viewport);

    void processViewportMessage(Viewport view, String messageName, Object addArg, Object value);
}
