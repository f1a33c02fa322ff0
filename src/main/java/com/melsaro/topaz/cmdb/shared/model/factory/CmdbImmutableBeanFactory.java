package com.melsaro.topaz.cmdb.shared.model.factory;

import com.melsaro.topaz.cmdb.shared.bean.CmdbImmutableBean;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Flyweight pool of immutable beans: obtainObject hands out one shared instance for each group of
 * equal beans. The pool holds its beans weakly, so a bean nobody else uses may be dropped.
 */
public class CmdbImmutableBeanFactory {

	/**
	 * Values are WeakReferences because a value that strongly held its own key would keep the
	 * WeakHashMap entry alive for good.
	 */
	private final Map _pool = new WeakHashMap();

	protected CmdbImmutableBeanFactory() {
	}

	/**
	 * Returns the pooled instance equal to the given bean; a bean not pooled yet is cached
	 * internally, pooled and returned itself.
	 */
	public Object obtainObject(CmdbImmutableBean bean) {
		if (bean == null) {
			throw new IllegalArgumentException("Attempt to obtain null bean");
		}
		synchronized (_pool) {
			WeakReference reference = (WeakReference) _pool.get(bean);
			Object pooled = (reference == null) ? null : reference.get();
			if (pooled != null) {
				return pooled;
			}
			// Only the bean that becomes the pooled one is cached internally; later equal beans
			// get the pooled one back instead.
			bean.doInternalCache();
			_pool.put(bean, new WeakReference(bean));
			return bean;
		}
	}

	/**
	 * Number of beans the pool holds now.
	 */
	public int getTotalObjects() {
		synchronized (_pool) {
			return _pool.size();
		}
	}
}
