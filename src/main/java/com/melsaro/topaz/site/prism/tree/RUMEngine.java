/*
 * Builds the engine level of the tree by forming a group from the engine node's first child, while
 * keeping the engine node's own name and its numeric RID as the engine id.
 */
package com.melsaro.topaz.site.prism.tree;

import com.melsaro.monitoring.repository.MonitorsNode;

import java.util.ArrayList;

public class RUMEngine extends RUMGroup
{
	
	private int engineId;
	
	protected RUMEngine(MonitorsNode monitorsNode, RUMTree parent, ArrayList permittedApplicationIds)  
	{
		super((MonitorsNode)monitorsNode.getChildren().iterator().next(), parent, permittedApplicationIds);
		setName(monitorsNode.getName());
		// Integer.parseInt throws NumberFormatException when the RID is not a decimal integer.
		this.engineId = Integer.parseInt(monitorsNode.getRID());
	}
	
	public int getEngineId()
	{
		return engineId;
	}
	
}
