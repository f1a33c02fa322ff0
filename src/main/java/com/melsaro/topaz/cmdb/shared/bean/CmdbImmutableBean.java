package com.melsaro.topaz.cmdb.shared.bean;

/**
 * A bean whose content never changes after construction, so equal instances may be shared.
 */
public interface CmdbImmutableBean extends CmdbBeanData {

	/**
	 * Swaps the bean's inner values for shared equal instances, where the bean keeps such a cache.
	 */
	void doInternalCache();
}
