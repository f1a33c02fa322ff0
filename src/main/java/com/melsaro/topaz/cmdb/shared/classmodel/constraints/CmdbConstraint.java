/*
 * Empty marker that gives constraint types, such as the multiplicity interfaces, one shared
 * supertype.
 */
package com.melsaro.topaz.cmdb.shared.classmodel.constraints;

public abstract interface CmdbConstraint
{
}
