package com.melsaro.topaz.cmdb.shared.bean;

/**
 * Base class of the beans whose content may change after construction; they are never shared
 * through a cache.
 */
public abstract class CmdbMutableBean extends CmdbBean {
}
