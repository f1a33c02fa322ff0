package com.melsaro.infra.config.legacy.utils;

/**
 * Creates, verifies and destroys the objects held by an ObjectPool.
 */
public interface PooledObjectFactory {
	/**
	 * Create may throw; Destroy failures are logged or ignored by the pool.
	 */
	public Object Create() throws Exception;

	public boolean Verify(Object obj);

	public void Destroy(Object obj) throws Exception;
}
