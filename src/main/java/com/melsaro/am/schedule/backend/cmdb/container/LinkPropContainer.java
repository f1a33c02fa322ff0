/*
 * Holds the two end IDs of a link and a plain attribute map meant for it; the map may stay null
 * until an include flag is set.
 */
package com.melsaro.am.schedule.backend.cmdb.container;

import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.HashMap;
import java.util.Map;

public class LinkPropContainer
{
  private CmdbObjectID end1;
  private CmdbObjectID end2;
  private Map attributes;

  public LinkPropContainer(CmdbObjectID end1, CmdbObjectID end2, Map attributes)
  {
    this(end1, end2);
    setAttributes(attributes);
  }

  public LinkPropContainer(CmdbObjectID end1, CmdbObjectID end2)
  {
    setEnd1(end1);
    setEnd2(end2);
  }

  public CmdbObjectID getEnd1()
  {
    return this.end1;
  }
  public void setEnd1(CmdbObjectID end1) {
    this.end1 = end1;
  }
  public CmdbObjectID getEnd2() {
    return this.end2;
  }
  public void setEnd2(CmdbObjectID end2) {
    this.end2 = end2;
  }
  public Map getAttributes() {
    return this.attributes; } 
  public void setAttributes(Map attributes) { this.attributes = attributes; }

  public void setIncludeAttribute(boolean include) {
    setIncludeAttribute(new Boolean(include));
  }

  /**
   * Creates the map on first use, so the two-argument constructor followed by this call works. The
   * "include" key matches the sub-schedule link attribute and replaces any earlier value.
   */
  public void setIncludeAttribute(Boolean include) {
    if (this.attributes == null) {
      this.attributes = new HashMap();
    }
    this.attributes.put("include", include);
  }
}
