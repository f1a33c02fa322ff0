/*
 * Marker subtype of EnrichmentParam that declares no methods and names the read-only form.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

public interface EnrichmentImmutableParam extends EnrichmentParam {
}
