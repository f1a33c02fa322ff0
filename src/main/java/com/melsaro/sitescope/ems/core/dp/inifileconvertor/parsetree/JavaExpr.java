/*
 * An empty base type for nodes that may appear as expression operands.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public abstract class JavaExpr extends Node {
}
