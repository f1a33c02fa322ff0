package com.melsaro.topaz.cmdb.shared.enrichment.admin.expression;

/**
 * This interface represent the mutable part of the EnrichmentImmutableRegularExpression
 */
public interface EnrichmentMutableRegularExpression extends EnrichmentImmutableRegularExpression {

    /**
     * Sets the pattern that this expression applies.
     */
    void setRegularExpression(String regularExpression);

    /**
     * Chooses which capture group of the match is used.
     */
    void setGroup(int group);
}
