/*
 * Describes an objective template: an ID, a type, properties and a count of connections.
 * isConnected is true while the count is non-zero, so each connectionAdded call needs a matching
 * connectionRemoved call before the template reads as unconnected again.
 */
package com.melsaro.am.platform.processing.ble.core.impl.config;

import com.melsaro.am.platform.processing.ble.core.CoreObjectiveTemplate;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

import java.util.Map;

class CoreObjectiveTemplateImpl extends AbstractEntityWithProprerties
	implements CoreObjectiveTemplate {
  private CmdbObjectID _objectiveID;
  private int _referenceCount;

  public CoreObjectiveTemplateImpl(CmdbObjectID objectiveID, String type, Map properties) {
    super(type);
    this._objectiveID = objectiveID;
    setProperties(properties);
  }

  public CmdbObjectID getID() {
    return this._objectiveID;
  }

  public boolean isConnected() {
    return this._referenceCount != 0;
  }

  public void connectionAdded() {
    this._referenceCount += 1;
  }

  public void connectionRemoved() {
    this._referenceCount -= 1;
  }
}
