/*
 * Runs on its own thread to delay notification. It requests garbage collection, sleeps 600 ms,
 * then passes the stored resolution and message to the tracker's notifyListeners. If interrupted,
 * the listeners are never told.
 */
package com.melsaro.dashboard.html2pdf;

class PaintNap implements Runnable
{
    private RenderDoneTracker tracker;
    private int resolution;
    private String msg;

    public PaintNap(RenderDoneTracker tracker, int resolution, String msg)
    {
        this.tracker = tracker;
        this.resolution = resolution;
        this.msg = msg;
    }

    public void run()
    {
        try
        {
            System.gc();
            //Wait briefly before notifying the listeners that we are done.
            Thread.sleep(600);
            tracker.notifyListeners(resolution, msg);
        }
        catch (InterruptedException e)
        {
           e.printStackTrace();
        }
    }
}
