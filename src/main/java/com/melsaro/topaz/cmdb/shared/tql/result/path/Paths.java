/*
 * Group of Path values with iteration, adding and a count; EmptyPaths is the fixed empty variant.
 */
package com.melsaro.topaz.cmdb.shared.tql.result.path;

import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

/**
 * Represents a set of paths.
 */
public interface Paths {
  public ReadOnlyIterator getPathsIterator();

  public void add(Path path);

  public int size();
}
