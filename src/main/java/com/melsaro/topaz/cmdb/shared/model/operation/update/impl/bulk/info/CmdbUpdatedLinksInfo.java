package com.melsaro.topaz.cmdb.shared.model.operation.update.impl.bulk.info;

/**
 *
 * The interface which represents an information about updated instances of the CI type.
 *
 */
public interface CmdbUpdatedLinksInfo extends CmdbUpdatedModelDataInfo{

}
