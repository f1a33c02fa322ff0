package com.melsaro.topaz.j2ee.servlet;

import com.melsaro.topaz.j2ee.comm.GraphPoint;

public class TestFeeder extends Thread
{
    protected boolean mKeepRunning = false;
    protected long mLastTimeStamp = 0;
    protected GraphPoint[] mTestData = null;
    
    /**
     * Once a second, writes the current time into the first point not newer than the last timestamp
     */
    public void run()
    {
    	while (mKeepRunning)
    	{
    		try
    		{
    			Thread.sleep(1000);
    			long now = System.currentTimeMillis();
    			int i = 0;
    			// Finds the first point whose timestamp is not after mLastTimeStamp. If every
    			// point is newer, nothing is written this second.
    			while (i < mTestData.length && mTestData[i].getTimeStamp() > mLastTimeStamp)
    			{
    				i++;
    				
    			}
    			
                if( i < mTestData.length ) {
                    // The current time in milliseconds is stored as the point's value; its
                    // timestamp is not changed.
                    mTestData[i].setValue(now);
                }

    		}
    		catch (Exception e)
    		{
    			System.out.println(e);
    		}
    	}
    	
    }
    
    /**
     * Launches the test feeder
     * @param testData the array of points to feed
     */
    public void start(GraphPoint[] testData)
    {
    	// The array must be set before the thread starts, because run reads it.
    	mTestData = testData;
    	mKeepRunning = true;
    	super.start();
    }
    
    /**
     * Stop the test feeder thread
     */
    public void tryStop()
    {
    	// The loop ends only after its current sleep, so the thread can run up to a second longer.
    	mKeepRunning = false;
    }

}
