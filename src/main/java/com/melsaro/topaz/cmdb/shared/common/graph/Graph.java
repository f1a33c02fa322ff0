package com.melsaro.topaz.cmdb.shared.common.graph;

import java.io.Serializable;

/**
 * All implementations should implement the equals and hashcode methods.
 *
 */
public interface Graph extends Serializable {
}
