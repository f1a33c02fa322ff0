package com.melsaro.topaz.admincenter.core.utils;

import java.lang.reflect.Method;
import java.util.HashMap;

public class ExceptionUtil {

	/*
	 * Returns the result of t's getRootCause method. 
	 * returns t if there is no such method or it returns null 
	 */
	public static Throwable getRootCauseException(Throwable t){
		Throwable retThrowable = null;
		Method m = null;
		// Looked up reflectively, so any throwable exposing a public no-argument getRootCause
		// works without a shared type.
		try{
			m = t.getClass().getMethod("getRootCause", null);
		}catch (Exception e1) {
			// no getRootCause method - found our exception
			return t;
		} 
		try{
			retThrowable = (Throwable)m.invoke(t, null);
			// A null root cause means t is itself the end of the chain.
			if (retThrowable == null){
				retThrowable = t;
			}
		}catch (Exception e2) {
			// we couldn't get the root cause so
			// continue returning the previous exception 
			return t;
		} 
		return retThrowable;
	}
	
	// follows the getRootCause chain to its end, stopping on a cycle 
	public static Throwable getInternalRootCauseException(Throwable t){
		// HashMap to check if we terminate due a cycle in the exceptions
		HashMap map = new HashMap();
		// Every visited throwable is recorded so a getRootCause chain that loops back is detected
		// instead of looping forever.
		map.put(t, t);
		
		Throwable parent = t;
		Throwable sibling = ExceptionUtil.getRootCauseException(parent);
		
		// getRootCauseException returns its argument at the end of the chain, so equality means no
		// further cause.
		while (parent != sibling){// terminate if we found the last exception  
			if (map.get(sibling)==null){// terminate if we have a cycle in the exceptions
				map.put(sibling, sibling);
				parent = sibling;
				sibling = ExceptionUtil.getRootCauseException(sibling);
			}else{
				return sibling;
			}
		}
		return sibling;
	}
}
