package com.melsaro.dashboard.html2pdf;

import ice.storm.ContentLoader;
import ice.storm.Viewport;

import java.beans.PropertyChangeEvent;
import java.util.Enumeration;

/**
 * Turns viewport property changes into informal status messages
 * and forwards them to the tracker listeners.
 */
public class StatusTracker extends AbstractTracker {

	private String viewportId;
	private String statusMessage;

	public StatusTracker(String viewportId) {
		this.viewportId = viewportId;
	}

	/**
	 * Captures the status line, image loading and content loading error
	 * callbacks of the viewport.
	 */
	public void propertyChange(PropertyChangeEvent e) {

		Viewport v = (Viewport) e.getSource();
		String name = e.getPropertyName();
		// Non-string new values become the empty string, so the equals checks below never see
		// null.
		String val = "";
		if (e.getNewValue() instanceof String) val = (String) e.getNewValue();

		if (name.equals("statusLine")) {

			updateStatus(val);

		} else if (name.equals("outstandingImages")) {
			// The count arrives as text, so only the exact string "0" reports completion.
			if (val.equals("0")) updateStatus("loading images: done");
			else updateStatus("loading images: "+val+" left");

		} else if (name.equals("contentLoading")) {
			// error temination
			if (val.equals("error")) {
				// On an "error" contentLoading change the old value is taken to be the
				// ContentLoader that failed; a null old value falls back to a generic message.
				ContentLoader cl = (ContentLoader) e.getOldValue();
				if (cl != null) {
					updateStatus(v.getName() +": " + cl.getException());
				} else {
					updateStatus(v.getName() +": loading error");
				}
			}
		}
	}

    /**
     * Send a status message to the listeners.  This message
     * describes the status of the html loading and generation process
     * in an informal way.
     * @param statusMessage The status
     */
    private void updateStatus(String statusMessage) {
		this.statusMessage = statusMessage;
		notifyListeners(0, this.statusMessage);
    }

	/**
	 * Notify all listeners of rendering process informal status update.
	 * @param stopType status type
	 * @param stopStatus informal status text
	 */
	public void notifyListeners(int stopType, String stopStatus) {
		// Each listener receives the stored statusMessage field, not the stopStatus argument;
		// stopType is ignored. Calls that bypass updateStatus therefore resend the last stored
		// message.
		for (Enumeration crowd = trackerListeners.elements() ; crowd.hasMoreElements() ;) {
			TrackerListener listener = (TrackerListener)crowd.nextElement();
			listener.updateStatus(statusMessage);
		}
	}
}
