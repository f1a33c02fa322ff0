/*
 * Declares per-context rule management, where verifyRules receives a class loader with rule and
 * global collections, and the getters expose descriptor and global maps plus a class loader.
 */
package com.melsaro.am.platform.processing.ble.core.impl.repository;

import com.melsaro.am.platform.processing.ble.core.BLECustomerContext;

import java.util.Collection;
import java.util.Map;

/**
 * Interface defining the rules management methods for a single context.
 * 
 */
interface ContextRulesManager {
	public Map getRuleDescriptors();

	public Map getRuleGlobals();

	public void verifyRules(ClassLoader classLoader, Collection rules, Collection globals);

	public void setContext(BLECustomerContext context);

	public ClassLoader getClassLoader();
}
