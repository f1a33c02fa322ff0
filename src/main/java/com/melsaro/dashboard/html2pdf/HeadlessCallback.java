/*
 * Gives Storm one Swing panel as the container for a top-level viewport. When that panel is first
 * created, it attaches a RenderDoneTracker for the viewport that reports to the engine.
 */
package com.melsaro.dashboard.html2pdf;

import ice.storm.StormBase;
import ice.storm.Viewport;
import ice.storm.ViewportCallback;

import java.awt.Container;

import javax.swing.JPanel;

class HeadlessCallback implements ViewportCallback {
  private StormBase stormBase;
   private JPanel renderingPanel;
	 private HTMLToPDFHeadlessEngine app;
   private RenderDoneTracker tracker;

  public HeadlessCallback(HTMLToPDFHeadlessEngine app) {
		this.app = app; 
  }

  /**
   * Initialize callback.
   */
  public void init(StormBase base) {
    this.stormBase = base;
  }
  
  /**
   * Create a top-level container
   */
  public Container createTopLevelContainer(Viewport viewport) {
     // Viewports that come with GUI parameters get no container here.
     if (viewport.getGuiParams() != null) {
       return null;
     }
		 
     // The tracker is created only alongside a new panel. After disposeTopLevelContainer clears
     // the panel, the next viewport gets a fresh tracker for its own ID.
     if (renderingPanel == null) {
			 String viewportID = viewport.getId();
       renderingPanel = new JPanel();
       tracker = new RenderDoneTracker(viewportID);
       tracker.addTrackerListener(app);
       stormBase.addPropertyChangeListener(tracker, viewportID);
     }

   	return renderingPanel;
  }

  public void disposeTopLevelContainer(Viewport viewport) {
		 //Dispose the container created by createTopLevelContainer
		 renderingPanel = null;
  }
  
  /**
   * Process a message from Storm.
   */
	public void processViewportMessage(Viewport view, String messageName, Object addArg, Object value) {}
}
