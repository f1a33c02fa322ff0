package com.melsaro.topaz.util;

/**
 * Topaz alias of the infrastructure TransformerPoolFactory.
 */
public class TransformerPoolFactory extends com.melsaro.infra.config.legacy.utils.TransformerPoolFactory
{

}
