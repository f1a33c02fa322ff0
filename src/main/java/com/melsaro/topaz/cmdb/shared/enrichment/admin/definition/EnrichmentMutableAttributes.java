/*
 * Writable counterpart of EnrichmentImmutableAttributes that declares no setters of its own.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

public interface EnrichmentMutableAttributes extends EnrichmentImmutableAttributes{

}
