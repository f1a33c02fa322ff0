package com.melsaro.infra.utils.lang;

/**
 * String helpers of the infrastructure: the commons-lang set (isEmpty, split, replace, trim ...).
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {
}
