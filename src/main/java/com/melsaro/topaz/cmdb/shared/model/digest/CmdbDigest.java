package com.melsaro.topaz.cmdb.shared.model.digest;

import java.io.Serializable;

/**
 * A 128 bit digest of some content; equal content gives equal digests.
 */
public interface CmdbDigest extends Serializable {
}
