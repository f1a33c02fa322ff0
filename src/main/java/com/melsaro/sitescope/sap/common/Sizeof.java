package com.melsaro.sitescope.sap.common;

/**
 * Measures the heap memory in use, for memory checks in the logs.
 */
public class Sizeof {

	private static final Runtime RUNTIME = Runtime.getRuntime();

	private Sizeof() {
	}

	/**
	 * Runs the garbage collector a few times, until the memory in use stops shrinking.
	 */
	public static void runGC() throws InterruptedException {
		long usedBefore = usedMemory();
		// At most four passes of about 50 ms each.
		for (int i = 0; i < 4; i++) {
			RUNTIME.runFinalization();
			RUNTIME.gc();
			Thread.sleep(50);
			long usedAfter = usedMemory();
			// Stop as soon as a pass frees nothing, since further passes would not help.
			if (usedAfter >= usedBefore) {
				break;
			}
			usedBefore = usedAfter;
		}
	}

	/** @return the bytes of heap in use */
	public static long usedMemory() {
		return RUNTIME.totalMemory() - RUNTIME.freeMemory();
	}
}
