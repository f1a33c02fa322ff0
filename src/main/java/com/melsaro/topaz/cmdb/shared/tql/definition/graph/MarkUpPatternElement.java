/*
 * Empty marker interface that PatternElement extends, giving element types a common tag.
 */
package com.melsaro.topaz.cmdb.shared.tql.definition.graph;

public interface MarkUpPatternElement
{
}
