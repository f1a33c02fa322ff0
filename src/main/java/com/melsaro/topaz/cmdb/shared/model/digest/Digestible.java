package com.melsaro.topaz.cmdb.shared.model.digest;

/**
 * Anything that can give a digest of its content.
 */
public interface Digestible {

	CmdbDigest getDigest();
}
