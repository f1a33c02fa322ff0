/*
 * Declares an empty package-private type with no fields or methods.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

class ClassModelDiffUpdateAddToEnum
{
}
