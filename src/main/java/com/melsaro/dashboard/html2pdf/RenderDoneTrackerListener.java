package com.melsaro.dashboard.html2pdf;

/**
 * Listener notified when a render request is done.
 *
 */
public interface RenderDoneTrackerListener {

	/**
	 * Render done variants
	 */
	public static final int
		SUCCESS      =  0, // finished normally
		ERROR        =  1, // some error occured
		STOPPED      =  2; // stopped before it could finish

	/**
	 * Indicates a completion of a render request for a given viewport.
	 *
	 * @param viewportID viewport name
	 * @param exitState  SUCCESS = 0, // finished normally
	 *                   ERROR = 1, // some error occurred
	 *                   STOPPED = 2; // stopped before it could finish
	 * @param exitMessage string message for the exit status
	 */
	public void renderingDone(String viewportID, int exitState, String exitMessage);
}
