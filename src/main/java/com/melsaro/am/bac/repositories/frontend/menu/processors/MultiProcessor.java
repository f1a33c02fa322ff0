/*
 * Contract for processors that take a MultiHashMap of parameters, the ids and the servlet request,
 * and return a map.
 */
package com.melsaro.am.bac.repositories.frontend.menu.processors;

import com.melsaro.topaz.bac.repositories.shared.utils.MultiHashMap;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface MultiProcessor {
	public Map execute(MultiHashMap parametersMap, Collection ids, HttpServletRequest request)throws Exception ;
}
