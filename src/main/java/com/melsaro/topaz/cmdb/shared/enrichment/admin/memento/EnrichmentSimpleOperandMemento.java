/*
 * Marker subtype of CmdbMemento that declares no members of its own.
 */
package com.melsaro.topaz.cmdb.shared.enrichment.admin.memento;

import com.melsaro.topaz.cmdb.shared.common.CmdbMemento;

public interface EnrichmentSimpleOperandMemento extends CmdbMemento {
}
