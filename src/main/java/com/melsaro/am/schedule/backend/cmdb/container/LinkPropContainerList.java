/*
 * Gathers LinkPropContainer objects in a HashSet, which drops duplicates by identity, and hands
 * out that same live set.
 */
package com.melsaro.am.schedule.backend.cmdb.container;

import java.util.Collection;
import java.util.HashSet;

public class LinkPropContainerList
{
  private HashSet _inner = new HashSet();

  public void addContainer(LinkPropContainer container) { this._inner.add(container); }

  public Collection getContainers() {
    return this._inner;
  }
}
