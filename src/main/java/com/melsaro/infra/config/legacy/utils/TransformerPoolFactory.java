package com.melsaro.infra.config.legacy.utils;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;

/**
 * Creates identity Transformers (serializers) for an ObjectPool.
 */
public class TransformerPoolFactory implements PooledObjectFactory {

	public Object Create() throws Exception {
		// A new TransformerFactory is looked up for every transformer the pool creates.
		return TransformerFactory.newInstance().newTransformer();
	}

	/**
	 * A pooled transformer may carry output properties set by its last user; they are reset
	 * before it is handed out again.
	 */
	public boolean Verify(Object obj) {
		// Objects that are not Transformers fail verification and are kept out of the pool.
		if (!(obj instanceof Transformer)) {
			return false;
		}
		((Transformer) obj).reset();
		return true;
	}

	/**
	 * A transformer holds nothing that needs releasing.
	 */
	public void Destroy(Object obj) {
	}
}
