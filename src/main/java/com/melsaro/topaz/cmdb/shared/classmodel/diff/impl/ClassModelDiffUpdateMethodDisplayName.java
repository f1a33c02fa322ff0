/*
 * Declares a package-private class that has no fields or methods of its own.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

class ClassModelDiffUpdateMethodDisplayName
{
}
