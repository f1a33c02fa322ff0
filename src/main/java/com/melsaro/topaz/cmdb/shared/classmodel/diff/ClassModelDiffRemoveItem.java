/*
 * Empty marker interface with no methods, constants or state of its own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff;

public abstract interface ClassModelDiffRemoveItem
{
}
