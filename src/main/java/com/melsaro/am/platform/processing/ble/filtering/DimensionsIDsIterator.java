package com.melsaro.am.platform.processing.ble.filtering;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.NoSuchElementException;

/**
 * an iterator of dimension ids
 */
public interface DimensionsIDsIterator {
  /**
   * @return true if there are more objects in this iterator, false otherwise
   */
  boolean hasNext();

  /**
   * advances this iterator to the next dimension
   *
   * @return the next CmdbObjectID in the iteration
   * @throws NoSuchElementException if the object was not found for iteration
   */
  CmdbObjectID next() throws NoSuchElementException;
}
