/*
 * An operation that holds an old and a new pattern, both required to be non-null at construction.
 * On execution it asks the enrichment definition manager whether the change is valid, then updates
 * the definitions that use the old pattern. It skips the check and the update entirely when the
 * old pattern's name ends with "enrichment". The audit messages describe the old pattern either by
 * name or in full.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.operation.update.impl;

import com.melsaro.topaz.cmdb.server.enrichment.admin.EnrichmentDefinitionManager;
import com.melsaro.topaz.cmdb.shared.manage.CmdbResponse;
import com.melsaro.topaz.cmdb.shared.tql.definition.Pattern;

public class EnrichmentUpdateUpdatePattern extends AbstractEnrichmentDefinitionUpdate {
  private Pattern _oldPattern;
  private Pattern _newPattern;

  public EnrichmentUpdateUpdatePattern(Pattern oldPattern, Pattern newPattern) {

    setOldPattern(oldPattern);
    setNewPattern(newPattern);
  }

  public String getOperationName() {

    return new StringBuffer().append("Enrichment Update: Update pattern{old pattern=").append(
            getOldPattern()).append(" new pattern=").append(getNewPattern()).append('}').toString();
  }

  public void doEnrichmentExecute(EnrichmentDefinitionManager enrichmentDefinitionManager, CmdbResponse response) {
    // The comparison is case-sensitive. For example, an old pattern named "hostenrichment" returns
    // at once without calling the manager at all, while one named "hostEnrichment" goes through
    // the check and the update.
    if (!getOldPattern().getName().endsWith("enrichment")) {
	   // The check comes first, so an invalid change throws IllegalArgumentException before any
	   // definition is updated.
	   if (!enrichmentDefinitionManager.isUpdatePatternValid(this.getOldPattern(), this.getNewPattern())) {

	        throw new IllegalArgumentException("This changed Pattern (Enrichment) is not valid");
	   }
      enrichmentDefinitionManager.updateEnrichmentDefinitionsByPattern(getOldPattern(), getNewPattern());
    }
  }

  /**
   * The body is empty, so no validation happens at this hook. The pattern check is done inside
   * doEnrichmentExecute instead.
   */
  protected void updateValidation(EnrichmentDefinitionManager enrichmentDefinitionManager) {}

  public String getShortAuditMessage() {

    return new StringBuffer().append("Update ").append(this.getOldPattern().getName()).append(
            " enrichment's pattern").toString();
  }

  public String getDetailedAuditMessage() {

    return new StringBuffer().append("Update old enrichment's pattern ").append(this.getOldPattern()).append(
            " with new enrichment's pattern ").append(this.getNewPattern()).toString();
  }

  public Pattern getOldPattern() {

    return _oldPattern;
  }

  /**
   * This setter is private and called only from the constructor, so the old pattern is fixed once
   * the operation is built. A null argument is rejected with IllegalArgumentException.
   */
  private void setOldPattern(Pattern oldPattern) {

    if (oldPattern == null) {
      throw new IllegalArgumentException("Old pattern can't be null");
    }
    _oldPattern = oldPattern;
  }

  public Pattern getNewPattern() {

    return _newPattern;
  }

  /**
   * The same rule applies to the new pattern: it is set once in the constructor, and null is
   * rejected.
   */
  private void setNewPattern(Pattern newPattern) {

    if (newPattern == null) {
      throw new IllegalArgumentException("New pattern can't be null");
    }
    _newPattern = newPattern;
  }
}
