/*
 * Marker subtype of CmdbMemento; the aggregate expression memento casts to it.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

public interface EnrichmentRegularExpressionMemento extends CmdbMemento {
}
