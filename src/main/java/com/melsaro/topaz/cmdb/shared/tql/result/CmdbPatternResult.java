/*
 * Serializable base for TQL pattern results, each exposing a CmdbVersion.
 */
package com.melsaro.topaz.cmdb.shared.tql.result;

import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

import java.io.Serializable;

public interface CmdbPatternResult extends Serializable {
   public CmdbVersion getCmdbVersion();
}
