/*
 * Handles one HTTP dispatch for alert definitions with an anonymous BizProcessDispatcher. It names
 * its required parameters, its doCore gets an alert process from AlertFactory and answers with a
 * fixed status-0 message, and its doFinally removes that process. Whatever doAll throws is
 * rethrown unchecked.
 */
package com.melsaro.topaz.tmc.networking.http.dispatchers;

import com.melsaro.topaz.tmc.bizprocess.alert.AlertFactory;
import com.melsaro.topaz.tmc.bizprocess.alert.AlertTBP;
import com.melsaro.topaz.tmc.networking.http.DispatcherParameters;
import com.melsaro.topaz.tmc.networking.http.DispatcherResponse;

public class AlertDispatcher
{
	/**
	 * Reads the alert parameters, creates the alert process and reports
	 * that getAlertDefListWithCBD returned.
	 */
	public DispatcherResponse getAlertDefListWithCBD(final DispatcherParameters dispatcherParams)
	{
		try
		{
			BizProcessDispatcher proc = new BizProcessDispatcher(AlertDispatcher.class)
			{
				// Holds the process created in doCore so that doFinally can remove it; it stays
				// null if doCore never gets that far.
				AlertTBP alert;

				public String[] getNeededParams()
				{
					return new String[]{"profileid", "alarmname"};
				}

				public DispatcherResponse doCore(DispatcherParameters params) throws Exception
				{
					params.getParameter("profileid");
					params.getParameter("WithCBD", "1");
					params.getParameter("alarmname");

					DispatcherResponse ret;
					alert = AlertFactory.create();
					ret = new DispatcherResponse(0, "getAlertDefListWithCBD returned");

					return ret;
				}

				public void doFinally()
				{
					this.removeEJBObject(alert);
				}
			};
			return proc.doAll(dispatcherParams, "getAlertDefListWithCBD");
		}
		catch (Throwable ex)
		{
			// rethrowUnchecked never returns; writing throw lets the compiler see that this path
			// ends.
			throw rethrowUnchecked(ex);
		}
	}

	/**
	 * Rethrows the given throwable unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to T is erased, so nothing is checked at runtime, and T is inferred as
		// RuntimeException at the call site, so a checked Throwable leaves without a throws
		// clause.
		throw (T) thrown;
	}

}
