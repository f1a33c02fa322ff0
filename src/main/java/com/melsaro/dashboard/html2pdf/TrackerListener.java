package com.melsaro.dashboard.html2pdf;

/**
 * Status change listener.
 *
 */
public interface TrackerListener {
	
	/**
	 * Called with an informal status update.
	 * @param message status text
	 */
	public void updateStatus(String message);
	
	/**
	 * Called when rendering is done.
	 * @param id Viewport id
	 */
	public void renderingDone(String id);
}
