/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.diff.impl;

class ClassModelDiffRemoveEnum
{

}
