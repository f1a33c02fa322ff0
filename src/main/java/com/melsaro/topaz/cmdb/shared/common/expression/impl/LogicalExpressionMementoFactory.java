/*
 * Declares an empty factory class with no members or methods.
 */
package com.melsaro.topaz.cmdb.shared.common.expression.impl;

public class LogicalExpressionMementoFactory {
}
