/*
 * Callback that PaintTracker invokes once painting has finished.
 */
package com.melsaro.dashboard.html2pdf;

public interface PaintTrackerListener {
	void paintingDone();
}
