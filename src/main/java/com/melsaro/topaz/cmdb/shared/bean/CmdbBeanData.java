package com.melsaro.topaz.cmdb.shared.bean;

import com.melsaro.topaz.cmdb.shared.model.digest.Digestible;

import java.io.Serializable;

/**
 * Data of a CMDB bean: serializable and digestible by its content.
 */
public interface CmdbBeanData extends Serializable, Digestible {
}
