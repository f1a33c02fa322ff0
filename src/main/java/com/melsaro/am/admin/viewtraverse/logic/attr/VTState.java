/*
 * Empty interface that callers use to hold view state opaquely.
 */
package com.melsaro.am.admin.viewtraverse.logic.attr;

public interface VTState {

}
