/*
 * Dispatches a request to a business-process object by reflection. A subclass creates the object,
 * and the first public method whose name matches the requested method name is chosen. That
 * method's arguments are built from the request parameters by position. The call's result becomes
 * the response, with a TMCMapResponse converted to a TMCElementResponse.
 */
package com.melsaro.topaz.tmc.networking.http.tbpinvoke.adapters;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeRequestParams;
import com.melsaro.topaz.tmc.networking.http.tbpinvoke.InvokeTBPAdapter;
import com.melsaro.topaz.tmc.response.TMCElementResponse;
import com.melsaro.topaz.tmc.response.TMCMapResponse;
import com.melsaro.topaz.tmc.response.TMCResponse;
import com.melsaro.topaz.tmc.response.TMCResponseFailure;
import com.melsaro.topaz.util.Log4jCategoryFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.apache.log4j.Category;

/**
 * Dispatch http invoke style TMC request to a TBP. Derivatives are responsible to implement createTBPInstance correctly
 */
public abstract class AbstractTBPInvoker
	implements InvokeTBPAdapter
{

	protected String _bizProcessName = "<unknown>";
	protected Category _category = Log4jCategoryFactory.getInstance(AbstractTBPInvoker.class);
	protected Log _logger =  LogFactory.getEasyLog(AbstractTBPInvoker.class);

	public AbstractTBPInvoker(String bizPrcoessName)
	{
		_bizProcessName = bizPrcoessName;
	}

	protected abstract Object createTBPInstance(InvokeRequestParams params)
		throws Throwable
	;

	public TMCResponse handleRequest(String methodName, InvokeRequestParams params)
		throws Throwable
	{
		return handleRequest(createTBPInstance(params), methodName, params);
	}

	protected TMCResponse handleRequest(Object tbpRemoteInstance, String methodName, InvokeRequestParams params)
		throws Throwable
	{
		// getMethods lists public methods, inherited ones included, in no fixed order; only the
		// name is compared, so when a name is overloaded, whichever method is listed first is
		// used.
		Method[] methods = tbpRemoteInstance.getClass().getMethods();
		for (int i = 0 ; i < methods.length; i++) {
			if (methods[i].getName().equals(methodName)) {
				return _invokeMethod(tbpRemoteInstance, methods[i], params);
			}
		}
		// Example: process "Profile" and method "foo" give the text Can't find a TBP to handle:
		// 'ProfileTBP.foo()'.
		return new TMCResponseFailure(-1L, new StringBuffer()
				.append("Can't find a TBP to handle: '")
				.append(_bizProcessName)
				.append("TBP.")
				.append(methodName)
				.append("()'.")
				.toString()
			);

	}

	private TMCResponse _invokeMethod(Object tbpRemoteInstance, Method method, InvokeRequestParams params)
		throws Exception
	{
		Class[] paramsTypes = method.getParameterTypes();
		Object[] invokeParams = new Object[paramsTypes.length];
		// Argument i takes the parameter at index i of getParamNames, so the request must list its
		// parameters in the method's order; for foo(int, String) with values "5" and "x" this
		// yields 5 and "x".
		for (int i = 0; i < paramsTypes.length; i++) {
			if (paramsTypes[i].equals(int.class)){
				invokeParams[i] = new Integer(params.getIntParamAt(i));
			} else if (paramsTypes[i].equals(long.class)){
				invokeParams[i] = new Long(params.getParamAt(i));
			} else if (paramsTypes[i].equals(double.class)){
				invokeParams[i] = new Double(params.getDoubleParamAt(i));
			} else if (paramsTypes[i].equals(String.class)){
				invokeParams[i] = params.getParamAt(i);
			} else if (paramsTypes[i].equals(byte[].class)){
				invokeParams[i] = params.getObjectParamAt(i);
			} else {
				// Any other parameter type needs a public constructor that takes one String, or
				// getConstructor throws NoSuchMethodException.
				Constructor paramsConstructor = paramsTypes[i].getConstructor(new Class[] { String.class });
				invokeParams[i] = paramsConstructor.newInstance(new Object[] {params.getParamAt(i)});
			}
		}
		// Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
		TMCResponse resp = (TMCResponse)method.invoke(tbpRemoteInstance, invokeParams);
		if (resp instanceof TMCMapResponse) {
			resp = new TMCElementResponse(((TMCMapResponse)resp).getApacheSoapMap());
		}

		return resp;
	}
}
