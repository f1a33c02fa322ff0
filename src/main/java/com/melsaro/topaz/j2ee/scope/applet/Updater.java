/*
 * Keeps one shared updater that collects points for graph keys and tells every registered applet
 * to repaint. Keys are registered once the time range and interval are known; each runOnce builds
 * a request holding the last known point per key, sendRequest replaces that content with new
 * points (from the server through object streams, or generated from test data outside production
 * mode), newer points are appended, old ones trimmed, and applets repainted before sleeping one
 * interval. run repeats runOnce forever in its own thread and resyncs with the server clock every
 * ten cycles. Static fields carry the interval, the last run time and the applet call count across
 * callers.
 */
package com.melsaro.topaz.j2ee.scope.applet;

import com.melsaro.topaz.j2ee.comm.CommVector;
import com.melsaro.topaz.j2ee.comm.GraphPoint;
import com.melsaro.topaz.j2ee.comm.GraphPointVector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class manages any number of applets that are graphing data. It
 *  runs the update thread, and sends requests to the
 *  server for data. It distributes the data to the graphs to be
 *  repainted, according to the current configuration of all
 *  participating applets.
 */
public class Updater implements Runnable {

	/**
	 * Any mode other than PRODUCTION_MODE makes sendRequest generate points from the test data
	 * instead of contacting the server.
	 */
	public static final int PRODUCTION_MODE = 0;
	public static final int UNITEST_MODE = 1;

	private static Updater mInstance = null;

	protected String dataURL;

	protected boolean mIsRunning = false;
	protected URLConnection mConnection;
	protected Vector mGraphs;
	protected Hashtable mRegisteredGraphs = null;
	protected int mCountingSemaphore = 0;
	/**
	 * -1 means not set yet; the setters accept only the first value, and registerGraph refuses
	 * keys until both range and interval are set.
	 */
	protected int mTimeRange = -1, mRunMode = -1;
	protected static int mTimeInterval = -1;
	protected CommVector mTestData = null;
	protected Hashtable mTestDataLastIndex;
	/**
	 * Local clock minus server clock in milliseconds, subtracted in currentTimeMillis; it stays 0
	 * when the server cannot be reached.
	 */
	protected long mTimeDiff;
	protected String mUpdaterURL;
	protected boolean mShouldUpdateTime = false;
	protected long mLastCurrentTime = 0;
	protected boolean mRestart = false;
	protected boolean mShutDown = false;
	/**
	 * Refreshed at the start of each runOnce, so startThread sees recent activity and does not
	 * start another loop.
	 */
	protected static long mLastRun = 0;
	protected static boolean mGotRequest = false;
	/**
	 * Number of runOnceCount calls since the last cycle that call triggered.
	 */
	protected static int mAppletCount = 0;

	
	protected Updater() {
		mGraphs = new Vector();
		mTestDataLastIndex = new Hashtable();
	}

	/**
	 * The first caller is marked as owner and creates the instance; startThread hands mInstance to
	 * the new thread, so this must be called first.
	 */
	public static synchronized Updater getInstance(Graph callerApplet) {
		if (mInstance == null) {
			callerApplet.setUpdaterOwner(true);
			mInstance = new Updater();
		}
		return mInstance;
	}

	public static synchronized void startThread() {
		// A new thread starts only if nothing has run for one interval plus five seconds; with a
		// 10 s interval that is 15000 ms, and with the interval still unset (-1) it is 4000 ms.
		if (System.currentTimeMillis() - mLastRun > (mTimeInterval * 1000 + 5000)) {
			Thread t = new Thread(mInstance);
			t.start();
			mLastRun = System.currentTimeMillis();
		}
	}

	public void setUpdaterURL(String url) {
		mUpdaterURL = url;
	}

	/**
	 * Applets in this list are repainted after every cycle; the same applet can be added twice.
	 */
	public void registerApplet(Graph graph) {
		if (mGraphs == null) {
			Vector tmp = new Vector();
			mGraphs = tmp;
		}
		mGraphs.addElement(graph);
	}

	public void setTimeRange(int timeRange) {
		if (mTimeRange == -1)
			mTimeRange = timeRange;
	}

	public void setTimeInterval(int timeInterval) {
		if (mTimeInterval == -1)
			mTimeInterval = timeInterval;
	}

	public void setRunMode(int mode) {
		mRunMode = mode;
	}

	/**
	 * The first call stores the given vector itself; later calls append only series whose graph id
	 * is not present yet, so an existing id keeps its old data.
	 */
	public void setTestData(CommVector testData) {
		if (mTestData != null) {
			for (int i = 0; i < testData.size(); i++) {
				GraphPointVector gVector = (GraphPointVector) testData
						.elementAt(i);
				boolean dataFound = false;
				for (int j = 0; j < mTestData.size(); j++) {
					GraphPointVector testVector = (GraphPointVector) mTestData
							.elementAt(j);
					if (testVector.getGraphId().equals(gVector.getGraphId())) {
						dataFound = true;
					}
				}
				if (!dataFound)
					mTestData.addElement(gVector);
			} // end for(int i=0;;)
		} else {
			mTestData = testData;
		}
	}

	public int getTimeInterval() {
		return mTimeInterval;
	}

	public int getTimeRange() {
		return mTimeRange;
	}

	/**
	 * An existing key keeps its collected points; a new key gets an empty vector that runOnce
	 * fills.
	 */
	public boolean registerGraph(String key) {
		if (mRegisteredGraphs == null) {
			Hashtable tmp = new Hashtable();
			mRegisteredGraphs = tmp;
		}
		if ((mTimeRange != -1) && (mTimeInterval != -1)) {
			if (!mRegisteredGraphs.containsKey(key)) {
				Vector points = new Vector();
				mRegisteredGraphs.put(key, points);
			}
			return true;
		} else {
			System.err
					.println("Can not register without known time and interval params");
			return false;
		}
	}

	/**
	 * A known key returns the live vector that runOnce appends to and trims; an unknown key makes
	 * every applet re-register its graphs and gets a fresh empty vector that is not stored.
	 */
	public Vector getGraphPoints(String key) {
		if (mRegisteredGraphs == null) {
			mRegisteredGraphs = new Hashtable();
		}
		Vector returnVector;
		if (key == null) {
			returnVector = new Vector();
		} else if (!mRegisteredGraphs.containsKey(key)) {
			if (mGraphs != null) {
				for (int i = 0; i < mGraphs.size(); i++) {
					((Graph) mGraphs.elementAt(i)).registerGraphs();
				}
			} else {
				mGraphs = new Vector();
			}
			returnVector = new Vector();
		} else {
			returnVector = (Vector) mRegisteredGraphs.get(key);
		}
		return returnVector;
	}

	protected int getRunMode() {
		return mRunMode;
	}
	
	/**
	 * Reads one long, the server time, from the getTime query; on any failure the earlier
	 * difference is kept.
	 */
	protected void initTopazTimeDiff() {
		try
		{
			URL url = new URL(mUpdaterURL + "?getTime=");
			URLConnection uc = url.openConnection();
			uc.setDoOutput(false);
			uc.setDoInput(true);
			uc.setUseCaches(false);
			DataInputStream dinput = new DataInputStream(uc.getInputStream());
			long serverTime = dinput.readLong();
			mTimeDiff = System.currentTimeMillis() - serverTime;
		} catch (Exception e) {
			System.out.println("Could not sync time with server");
		}
	}

	/**
	 * The value is cached and refreshed only on the first call or after runOnce sets
	 * mShouldUpdateTime, so calls within one cycle agree; with local time 100000 and a difference
	 * of 2000 it returns 98000.
	 */
	public long currentTimeMillis() {
		if ((mLastCurrentTime == 0) || mShouldUpdateTime) {
			mLastCurrentTime = System.currentTimeMillis() - mTimeDiff;
			mShouldUpdateTime = false;
		}
		return mLastCurrentTime;
	}

	public void run() {
		initTopazTimeDiff();
		// Decremented before the check, so after the initial sync the next one comes before the
		// tenth runOnce, then every ten runs.
		int reInit = 10;
		while (true) {
			// resync with the server time every 10 runs
			if (--reInit == 0) {
				initTopazTimeDiff();
				reInit = 10;
			}
			runOnce();
		}
	}
	
	/**
	 * Each applet calls this once per cycle; only when the calls reach the number of applets in
	 * the context does a cycle run, e.g. the third call with three applets.
	 */
	public void runOnceCount(Graph appletToCount) {
		mAppletCount++;
		java.util.Enumeration applets =	appletToCount.getAppletContext().getApplets();
		int appCount = 0;
		while (applets.hasMoreElements()) {
			applets.nextElement();
			appCount++;
		}
		if (appCount >= mAppletCount) {
			mAppletCount = 0;
			runOnce();
		}
	}

	
	public void runOnce() {
		long startRequestTime = 0, prevRun = 0;
		try {
			if (mGotRequest) {
				prevRun = mLastRun;
				mGotRequest = false;
			}
			mLastRun = System.currentTimeMillis();
			long prevStart = currentTimeMillis() - startRequestTime;
			// Cached server time at request start, used below as the reference for trimming old
			// points.
			startRequestTime = currentTimeMillis();
			if (mRegisteredGraphs == null) {
				return;
			}

			Enumeration keys = mRegisteredGraphs.keys();
			CommVector requestVector = new CommVector(getTimeRange());
			// Each entry carries the key's newest stored point so the reply can continue from it;
			// a key with no points sends a placeholder with timestamp 0.
			while (keys.hasMoreElements()) {
				String graphId = (String) keys.nextElement();
				GraphPointVector graphRequest = new GraphPointVector(graphId);
				Vector points = (Vector) mRegisteredGraphs.get(graphId);
				if (points.size() > 0) {
					graphRequest.addElement(points.elementAt(points.size() - 1));
				} else {
					graphRequest.addElement(new GraphPoint(0.0, 0));
				}
				requestVector.addElement(graphRequest);
			}

			// graphId, lastPointTimeStamp
			sendRequest(requestVector);
			mGotRequest = true;
			// Forces the cached clock to refresh now that the request has returned.
			mShouldUpdateTime = true;
			currentTimeMillis();

			for (int i = 0; i < requestVector.size(); i++) {
				GraphPointVector gVector = (GraphPointVector) requestVector
						.elementAt(i);
				String graphId = gVector.getGraphId();
				Vector graphVector = (Vector) mRegisteredGraphs.get(graphId);
				// A key in the reply that is no longer registered is registered again before its
				// points are stored.
				if (graphVector == null) {
					registerGraph(graphId);
				}
				graphVector = (Vector) mRegisteredGraphs.get(graphId);
				GraphPoint lastPoint = new GraphPoint(0.0, 0);
				if (graphVector.size() > 0) {
					lastPoint = (GraphPoint) graphVector.lastElement();
				}
				for (int j = 0; j < gVector.size(); j++) {
					GraphPoint point = (GraphPoint) gVector.elementAt(j);
					// Only points newer than the last stored one are appended, so repeated or
					// echoed points are ignored.
					if (point.getTimeStamp() > lastPoint.getTimeStamp()) {
						graphVector.addElement(point);
					}
				} // end for(j=0;j<gVector;)
			} // end for(i=0,;;)
			try {
			for (int i = 0; i < requestVector.size(); i++) {
				GraphPointVector gVector = (GraphPointVector) requestVector
						.elementAt(i);
				String graphId = gVector.getGraphId();
				Vector graphVector = (Vector) mRegisteredGraphs.get(graphId);
				// trim vector
				for (int j = 0; j < graphVector.size(); j++) {
					// A point is dropped only if older than the time range before the request and
					// the vector still holds more than range/interval points; with range 60 and
					// interval 5 this keeps at least 12 points.
					if ((((GraphPoint) graphVector.elementAt(j)).getTimeStamp() < (startRequestTime - (getTimeRange() * 1000)))
							&& graphVector.size() > mTimeRange / mTimeInterval) {
						graphVector.removeElementAt(j);
					}
				}
			}
			} catch (Exception e) {
			   	System.out.println("Got exception " + e);
			   	e.printStackTrace();
			}

			// repaint all
			Graph appletToRepaint;
			// Every registered applet hides its tooltip and receives an action event to redraw
			// with the new points.
			for (int i = 0; i < mGraphs.size(); i++) {
				appletToRepaint = (Graph) mGraphs.elementAt(i);
				appletToRepaint.hideToolTip();
				appletToRepaint.generateActionEvent(0L);
			}
			// sleep
			int sleepCount = mTimeInterval * 1000 / 200; 

			// not to wake up too late
			for (int i = 0; i < sleepCount - 1; i++) {
				Thread.currentThread().sleep(200);
			}

			Thread.currentThread().sleep(200);

		} catch (InterruptedException ie) {
	
		} catch (Exception e) {
			System.out.println("Exception in updater");
			e.printStackTrace();
		}
	}

	/**
	 * Sends the request for the registered graphs and replaces the contents
	 * of requestVector with the returned points (generated from the test data
	 * when not in production mode).
	 */
	public synchronized void sendRequest(CommVector requestVector) {

		if (requestVector == null) {
			return;
		}
		
		long now = currentTimeMillis();
		// Test mode needs setTestData to have been called, since mTestData is read here without a
		// null check.
		if (mRunMode != PRODUCTION_MODE) {
			for (int i = 0; i < mTestData.size(); i++) {
				GraphPointVector gVector = (GraphPointVector) mTestData
						.elementAt(i);
				GraphPointVector requestGraphVector = null;
				for (int j = 0; j < requestVector.size(); j++) {

					if (((GraphPointVector) requestVector.elementAt(j))
							.getGraphId().equals(gVector.getGraphId())) {
						requestGraphVector = (GraphPointVector) requestVector
								.elementAt(j);
						break;
					}
				}
				// Request entries with no matching test series are left unchanged.
				if (requestGraphVector == null) {
					continue;
				}
				// A timestamp of 0 means no points yet, so generation starts one time range before
				// now.
				long lastTimeStamp = ((GraphPoint) requestGraphVector
						.elementAt(requestGraphVector.size() - 1))
						.getTimeStamp();
				if (lastTimeStamp == 0) {
					lastTimeStamp = currentTimeMillis() - getTimeRange() * 1000;
				}
				int lastIndex = 0;
				if (!mTestDataLastIndex.containsKey(gVector.getGraphId())) {
					mTestDataLastIndex.put(gVector.getGraphId(), new Integer(
							lastIndex));
				}
				lastIndex = ((Integer) (mTestDataLastIndex.get(gVector
						.getGraphId()))).intValue();

				requestGraphVector.removeAllElements();
				// Test timestamps act as step sizes and the series is cycled, resuming from the
				// index saved per id; starting at 1000 with now 1600 and steps of 200 gives points
				// at 1200, 1400 and 1600.
				while ((lastTimeStamp < now) && (gVector.size() > 0)) {
					GraphPoint lastPoint = (GraphPoint) gVector
							.elementAt(lastIndex);
					lastTimeStamp += lastPoint.getTimeStamp();
					if (lastIndex >= (gVector.size() - 1)) {
						lastIndex = 0;
					} else {
						lastIndex++;
					}
					GraphPoint newPoint = new GraphPoint(lastPoint.getValue(),
							lastTimeStamp);

					mTestDataLastIndex.remove(gVector.getGraphId());
					mTestDataLastIndex.put(gVector.getGraphId(),
							new Integer(lastIndex));
					requestGraphVector.addElement(newPoint);
				}
			} // end for(int i=0;;)
			return;
		}
		
		// If the exchange fails before the vector is cleared, it still holds the last known
		// points, which runOnce then skips as not newer.
		try {
			URL url = new URL(mUpdaterURL);
			URLConnection uc = url.openConnection();
			uc.setDoOutput(true);
			uc.setDoInput(true);
			uc.setUseCaches(false);

			BufferedOutputStream boutput = new BufferedOutputStream(uc
					.getOutputStream());
			ObjectOutputStream ooutput = new ObjectOutputStream(boutput);
			requestVector.writeExternal(ooutput);
			ooutput.flush();

			BufferedInputStream binput = new BufferedInputStream(uc.getInputStream());
			ObjectInputStream oinput = new ObjectInputStream(binput);
			requestVector.removeAllElements();
			requestVector.readExternal(oinput);

			for (int i = 0; i < requestVector.size(); i++) {
				GraphPointVector gVector = (GraphPointVector) requestVector
						.elementAt(i);
				for (int j = 0; j < gVector.size(); j++) {
					GraphPoint gPoint = (GraphPoint) gVector.elementAt(j);
				}
			}

		} catch (Exception e) {
			System.out.println("In send request " + e);
			e.printStackTrace();
		}

	}

	/**
	 * Removes the applet from the repaint list.
	 */
	public void unRegisterGraph(Graph graph) {
		if (mGraphs != null) {
			mGraphs.removeElement(graph);
		}
	}

	/**
	 * Drops the key and its points, so later requests no longer include it.
	 */
	public void unRegisterKey(String key) {
		if (mRegisteredGraphs != null) {
			mRegisteredGraphs.remove(key);
		}
	}
}
