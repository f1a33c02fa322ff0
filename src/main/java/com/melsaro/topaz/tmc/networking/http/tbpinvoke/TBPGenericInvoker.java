/*
 * Routes a request for a named business process to an adapter and always returns a TMCResponse
 * instead of throwing. The adapter class name is built from the process name. If no such class is
 * found, GenericTBPAdapter is used instead. Any exception from creating or running the adapter is
 * logged and turned into a TMCResponseFailure.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke;

import com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters.GenericTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import org.apache.log4j.Category;

/**
 * Non-ASP style TBP invocations with parameter map from the request
 */
public class TBPGenericInvoker
{
	private static final String ADAPTER_CLASS_SUFFIX = "Adapter";
	/**
	 * Resolves to the adapters subpackage of this class's package, so adapter classes must live
	 * there.
	 */
	private static final String ADAPTERS_PACKAGE = new StringBuffer().append(TBPGenericInvoker.class.getPackage().getName()).append(".adapters").toString();
	private static final Category _category =  Log4jCategoryFactory.getInstance(TBPGenericInvoker.class);

	private TBPGenericInvoker()
	{
	}

	public static TMCResponse handleRequest(String bizProcessName, String bizMethodName, InvokeRequestParams params)
	{
		TMCResponse resp = null;
		try {
			InvokeTBPAdapter adapter = _getAdapterInstance(bizProcessName);
			resp = adapter.handleRequest(bizMethodName, params);
		} catch (ClassNotFoundException e) {
			String msg = new StringBuffer()
				.append("Can't find class of TBP adapter for BizProcess '")
				.append(bizProcessName)
				.append("'.")
				.toString()
			;
			_category.error(msg, e);
			resp = new TMCResponseFailure(e, msg);
		} catch (IllegalAccessException e) {
			String msg = new StringBuffer()
				.append("Can't create class of TBP adapter for BizProcess '")
				.append(bizProcessName)
				.append("' due to security problem.")
				.toString()
			;
			_category.error(msg, e);
			resp = new TMCResponseFailure(e, msg);
		} catch (InstantiationException e) {
			String msg = new StringBuffer()
				.append("Can't create class of TBP adapter for BizProcess '")
				.append(bizProcessName)
				.append("' due to instantiation problem.")
				.toString()
			;
			_category.error(msg, e);
			resp = new TMCResponseFailure(e, msg);
		} catch (Throwable e) {
			String msg = new StringBuffer()
				.append("Can't create class of TBP adapter for BizProcess '")
				.append(bizProcessName)
				.append("' for unknown reason.")
				.toString()
			;
			_category.error(msg, e);
			resp = new TMCResponseFailure(e, msg);
		}
		// Reached only when the adapter returned null, since every catch already assigns a
		// failure.
		if (null == resp) {
			resp = new TMCResponseFailure(-91L, new StringBuffer()
					.append("Unknown error while trying to delegate request to class '")
					.append(_getAdapterClassName(bizProcessName))
					.append("' for unknwon reason.")
					.toString()
			);
		}
		return resp;
	}

	private static String _getAdapterClassName(String bizProcessName) {
		// Example: "Profile" becomes
		// com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters.ProfileAdapter.
		return new StringBuffer()
		.append(ADAPTERS_PACKAGE)
		.append(".")
		.append(bizProcessName)
		.append(ADAPTER_CLASS_SUFFIX)
		.toString();
	}

	private static InvokeTBPAdapter _getAdapterInstance(String bizProcessName)
		throws ClassNotFoundException, IllegalAccessException, InstantiationException
	{
		String className = _getAdapterClassName(bizProcessName);
		Class adapterClass = null;
		try {
			adapterClass = Class.forName(className);
			// newInstance needs a public no-argument constructor, which ProfileAdapter and
			// ProfilesAdapter provide.
			return (InvokeTBPAdapter)adapterClass.newInstance();
		} catch (ClassNotFoundException e) {
			// The adapter is not found, lets try a generic adapter:
			return new GenericTBPAdapter(bizProcessName);
		}
	}
}
