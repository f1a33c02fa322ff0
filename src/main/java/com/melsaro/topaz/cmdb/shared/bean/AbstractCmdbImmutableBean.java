package com.melsaro.topaz.cmdb.shared.bean;

import java.io.ObjectStreamException;

/**
 * Base class of the immutable beans. On deserialization the instance read is replaced by what
 * doReadResolve returns, which lets each subclass map it to a shared equal instance.
 */
public abstract class AbstractCmdbImmutableBean extends CmdbBean implements CmdbImmutableBean {

	/**
	 * Protected rather than private, so serialization applies it to subclasses as well.
	 */
	protected Object readResolve() throws ObjectStreamException {
		return doReadResolve();
	}

	protected abstract Object doReadResolve() throws ObjectStreamException;

	/**
	 * Nothing to cache by default.
	 */
	public void doInternalCache() {
	}
}
