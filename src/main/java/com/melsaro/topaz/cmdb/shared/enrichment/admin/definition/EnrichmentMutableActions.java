/*
 * Writable counterpart of EnrichmentImmutableActions that declares no setters of its own.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

public interface EnrichmentMutableActions extends EnrichmentImmutableActions {

}
