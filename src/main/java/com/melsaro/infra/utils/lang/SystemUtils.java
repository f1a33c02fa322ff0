package com.melsaro.infra.utils.lang;

/**
 * System property helpers of the infrastructure: the commons-lang set (FILE_SEPARATOR ...).
 */
public class SystemUtils extends org.apache.commons.lang.SystemUtils {
}
