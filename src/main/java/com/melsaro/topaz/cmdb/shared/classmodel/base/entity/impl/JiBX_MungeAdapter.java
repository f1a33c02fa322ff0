/*
 * Declares an empty abstract class in this package with no members.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.base.entity.impl;

public abstract class JiBX_MungeAdapter
{
}
