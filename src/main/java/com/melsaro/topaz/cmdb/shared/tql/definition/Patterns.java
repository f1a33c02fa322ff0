package com.melsaro.topaz.cmdb.shared.tql.definition;

import com.melsaro.topaz.cmdb.shared.tql.definition.id.CmdbPatternID;
import com.melsaro.topaz.cmdb.shared.util.iterator.ReadOnlyIterator;

import java.io.Serializable;

/**
 * This interface represents a Patterns collection object.
 *
 */
public interface Patterns extends Serializable
{

  /**
   * Returns a Pattern object from this Patterns objects, using its CmdbPatternId
   * to identify it.
   *
   * @param cmdbPatternId the ID of the Pattern object we want to get from this set of Patterns.
   * @return Pattern object
   */
  Pattern getPattern(CmdbPatternID cmdbPatternId);

  /**
   * Returns an iterator over the Pattern objects in this Pattern collection.
   * @return ReadOnlyIterator object.
   */
  ReadOnlyIterator getIterator();

  /**
   * Returns the size of this Patterns object. Number of elements in the collection.
   *
   * @return Size of this Patterns collection.
   */
  int size();
}
