/*
 * A query operation built from a pattern ID and an optional layout, both handed to
 * AbstractResultUtilsQuery. Both the server-side execution and the client-side response handling
 * throw UnsupportedOperationException. The version it exposes is guarded so it can only ever be
 * set to a non-null value.
 */
package com.melsaro.topaz.cmdb.shared.tql.operation.query.impl;

import com.melsaro.topaz.cmdb.server.tql.manager.TqlResultUtilsManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.tql.definition.layout.PatternLayout;
import com.melsaro.topaz.cmdb.shared.tql.result.version.CmdbVersion;

public class TqlQueryCalcAndGetInActivePatternResult extends AbstractResultUtilsQuery {

  private CmdbVersion _version;

  public TqlQueryCalcAndGetInActivePatternResult(CmdbPatternID patternID, long decayTimeMS) {
    // Delegates with a null layout, so both constructors share one path into the superclass.
    this(patternID, decayTimeMS, null);
  }

  public TqlQueryCalcAndGetInActivePatternResult(CmdbPatternID patternID,
                                                 long decayTimeMS,
                                                 PatternLayout layout) {

    super(patternID, layout);
  }

  public String getOperationName() {
    return "Tql Query: Calculate and Get Inactive Pattern";
  }

  @Override
  protected void tqlResultUtilsExecute(TqlResultUtilsManager resultUtilsManager, CmdbResponse response) {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  @Override
  public void updateQueryWithResponse(CmdbResponse response) {
    throw new UnsupportedOperationException("Not implemented yet.");
  }

  public CmdbVersion getVersion() {
    return _version;
  }

  /**
   * Rejects null so _version is either unset or a real version, never explicitly cleared.
   */
  private void setVersion(CmdbVersion version) {
    if (version == null) {
      throw new IllegalArgumentException("Version was null.");
    }

    _version = version;
  }
}
