/*
 * Marker subtype of EnrichmentAttribute that declares no methods and names the read-only form.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

public interface EnrichmentImmutableAttribute extends EnrichmentAttribute {
}
