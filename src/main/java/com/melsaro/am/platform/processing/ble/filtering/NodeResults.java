package com.melsaro.am.platform.processing.ble.filtering;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * represents a node key indicator result - a node key indicator appears in active results if it is connected to a dimension
 * (which also is connected to the node) and an objective (which also is connected to the dimension)
 */
public final class NodeResults {
  /**
   * Entries are kept in insertion order, so a caller iterating them sees dimension and objective
   * pairs in the order the filter added them; duplicates are not removed.
   */
  private List entries;

  /**
   * Constructor
   */
  public NodeResults() {
    entries = new ArrayList();
  }

  /**
   * add an entry into this <code>NodeResults</code>
   * @param dim  the dimension connected to node
   * @param obj  the objective connected to dim
   */
  public void add(CmdbObjectID dim, CmdbObjectID obj) {
    // The same dimension is recorded once per accepted objective, so one dimension with three
    // objectives gives three entries.
    entries.add(new Entry(dim, obj));
  }

  /**
   * get an iterator of all entries currently in this <code>NodeResults</code>
   * @return     an iterator of entries of type <code>NodeResults.Entry</code>
   */
  public Iterator getEntries() {
    return entries.iterator();
  }

  /**
   * @return true if this <code>NodeResults</code> haven't chosen any entry
   */
  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * result of the query, represented by connected objective to dimension
   */
  public final static class Entry 
  {
    private CmdbObjectID _dimension;
    private CmdbObjectID _objective;

    /**
     * Private so that entries are created only through NodeResults.add; either id may be null if
     * the caller passes null.
     */
    private Entry(CmdbObjectID dimension, CmdbObjectID objective)
    {
      _dimension = dimension;
      _objective = objective;
    }

    /** get the dimension id connected to node before objective fetched connected to dimension */
    public CmdbObjectID getDimension() 
    {
      return _dimension;
    }

    /** get the objective id connected to dimension */
    public CmdbObjectID getObjective() 
    {
      return _objective;
    }
  }
}
