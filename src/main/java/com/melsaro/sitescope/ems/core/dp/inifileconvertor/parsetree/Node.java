/*
 * The common base of every parse-tree node, declaring child listing, the source line span and
 * double dispatch to a ParseTreeVisitor.
 */
package com.melsaro.sitescope.ems.core.dp.inifileconvertor.parsetree;

public abstract class Node {
    public abstract Node[] getChildren();

    public abstract int getEndLine();

    public abstract int getBeginLine();

    public abstract Object acceptVisitor(ParseTreeVisitor visitor, Object context) throws Throwable;
}
