/*
 * Declares how a chooser takes in all results a filter produced for one node.
 */
package com.melsaro.am.platform.processing.ble.core.impl.filter;

import com.melsaro.am.platform.processing.ble.filtering.NodeResults;
import com.melsaro.topaz.cmdb.shared.model.object.id.CmdbObjectID;

public interface ResultsSetChooser
{
	public void addAll(NodeResults results, CmdbObjectID nodeID);

}
