package com.melsaro.sitescope.ems.core.tools.util;

/*
 * Thrown From a Timer thread do not even attempt to catch Throwable
 */
public interface Whipperble {

	/**
	 * Runs on the shared timer thread; keep it short, because it delays every other Whipperble.
	 */
	public void onWhip();

}
