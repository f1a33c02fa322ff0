package com.melsaro.topaz.cmdb.shared.bean;

/**
 * Base class of the CMDB beans; subclasses give the digest of their content.
 */
public abstract class CmdbBean implements CmdbBeanData {
}
