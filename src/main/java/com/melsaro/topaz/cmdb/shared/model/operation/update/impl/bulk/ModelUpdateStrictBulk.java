/*
 * Marker for strict bulks; it adds no members to ModelUpdateBulk.
 */
package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk;

public interface ModelUpdateStrictBulk extends ModelUpdateBulk {

}
