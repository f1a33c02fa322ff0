package com.melsaro.topaz.cmdb.shared.classmodel.type.simple;

/**
 * A marker interface for numeric simple types.
 */
public interface Numeric extends CmdbSimpleType {}
