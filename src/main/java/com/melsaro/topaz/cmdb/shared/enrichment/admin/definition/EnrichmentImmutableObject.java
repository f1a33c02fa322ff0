/*
 * Marker subtype of EnrichmentObject that declares no methods and names the read-only form.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.definition;

public interface EnrichmentImmutableObject extends EnrichmentObject {
}
