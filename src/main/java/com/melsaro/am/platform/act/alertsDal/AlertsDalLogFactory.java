/*
 * Hands out loggers, choosing between the platform LogFactory and a console-printing LogMock
 * according to a static testing flag. setTesting must be called before getLog, because the flag is
 * read only when a logger is created. showLog, by contrast, is read on every LogMock call, so
 * changing it affects mocks already handed out.
 */
package com.melsaro.am.platform.act.alertsDal;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class AlertsDalLogFactory {

	private static boolean isTesting = false;
	private static boolean showLog = false;
	
	public static void setTesting(boolean testing) {
		isTesting = testing;
	}
	
	public static void setShowLog(boolean showLogValue) {
		showLog = showLogValue;
	}
	
	/**
	 * Returns a new LogMock on each call while testing, otherwise the easy log for the given
	 * class.
	 */
	public static Log getLog(Class theClass) {
		if (isTesting) {
			return new LogMock();
		} else {
			return LogFactory.getEasyLog(theClass);
		}
	}

	/**
	 * Prints debug, info and error messages to standard output only while showLog is true. Trace,
	 * warn and fatal calls print nothing, and trace and warn always report as disabled.
	 */
	public static class LogMock implements Log {
		public boolean isDebugEnabled() {
			return showLog;
		}

		public boolean isErrorEnabled() {
			return showLog;
		}

		public boolean isFatalEnabled() {
			return showLog;
		}

		public boolean isInfoEnabled() {
			return showLog;
		}

		public boolean isTraceEnabled() {
			return false;
		}

		public boolean isWarnEnabled() {
			return false;
		}

		public void trace(Object objTrc) {
		}

		public void trace(Object objTrc, Throwable excTrc) {
		}

		public void debug(Object objDbg) {
			if (isDebugEnabled()) {
				System.out.println("Log.debug: <" + objDbg + ">");
			}
		}

		public void debug(Object objDbg, Throwable excDbg) {
			if (isDebugEnabled()) {
				System.out.println("Log.debug: <" + objDbg + ">, throwable: <" + excDbg + ">");
			}
		}

		public void info(Object objInf) {
			if (isInfoEnabled()) {
				System.out.println("Log.info: <" + objInf + ">");
			}
		}

		public void info(Object objInf, Throwable excInf) {
			if (isInfoEnabled()) {
				System.out.println("Log.info: <" + objInf + ">, throwable: <" + excInf + ">");
			}
		}

		public void warn(Object objWrn) {
		}

		public void warn(Object objWrn, Throwable excWrn) {
		}

		public void error(Object objErr) {
			if (isErrorEnabled()) {
				System.out.println("Log.error: <" + objErr + ">");
			}
		}

		public void error(Object objErr, Throwable excErr) {
			if (isErrorEnabled()) {
				System.out.println("Log.error: <" + objErr + ">, throwable: <" + excErr + ">");
			}
		}

		public void fatal(Object objFat) {
		}

		public void fatal(Object objFat, Throwable excFat) {
		}
	}

}
