/*
 * Calls onWhip on each registered Whipperble from one Timer thread, first at once and then every
 * period milliseconds. The set lock is held during the callbacks, so schedule and unSchedule wait
 * for a round to finish.
 */
package com.melsaro.sitescope.ems.core.tools.util;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class SimpleWhipper implements Whipper {

	protected Timer timer;
	protected Set whipperbles;

	protected TimerTask whipTask = new TimerTask() {
		public void run() {
			whip();
		}
	};

	public SimpleWhipper(long period) {
		whipperbles = new HashSet();
		timer = new Timer();
		timer.schedule(whipTask, 0, period);
	}

	public void schedule(Whipperble w) {
		synchronized (whipperbles) {
			whipperbles.add(w);
		}
	}

	public void unSchedule(Whipperble w) {
		synchronized (whipperbles) {
			whipperbles.remove(w);
		}
	}

	protected void whip() {
		synchronized (whipperbles) {
			for (Iterator itr = whipperbles.iterator(); itr.hasNext();) {
				Whipperble w = (Whipperble) itr.next();
				try {
					w.onWhip();
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Throwable t) {
					throw t;
				}
			}
		}

	}

}
