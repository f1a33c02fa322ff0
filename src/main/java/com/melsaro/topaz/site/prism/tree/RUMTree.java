/*
 * Builds the root group, named after the monitor type. It creates one RUMEngine per permitted
 * engine id, each from a repository subtree limited to the monitor type's containers. Its parent
 * stays null, which makes it the stop point for getRoot and for path building. The stored
 * monitorType is read later through getRoot when groups load their items.
 */
package com.melsaro.topaz.site.prism.tree;

import com.melsaro.monitoring.repository.MonitorAdminType;
import com.melsaro.monitoring.repository.MonitorsNode;
import com.melsaro.monitoring.repository.MonitorsRepository;
import com.melsaro.monitoring.repository.MonitorsRepositoryFactory;
import com.melsaro.topaz.site.prism.RUMPermittedApplicationHelper;
import com.melsaro.topaz.site.prism.enums.MonitorType;

public class RUMTree extends RUMGroup
{ 

	private MonitorType monitorType;
	
	public RUMTree(int[] engineIds,MonitorType monitorType){
		// Always throws, so no tree can be built from bare engine ids.
		throw new UnsupportedOperationException("This C'tor is not in use since version 6.0");

	}
	
	public RUMTree(RUMPermittedApplicationHelper permittedApplicationHelper, MonitorType monitorType) throws Exception 
	{
		this.setName(monitorType.toString());
		this.monitorType = monitorType;
		
		//setting children groups from engines ids and monitor types - engines level
		MonitorsRepository repository = MonitorsRepositoryFactory.create();
		int[] engineIds = permittedApplicationHelper.getPermittedEngineIds();
		RUMEngine[] childGroups = new RUMEngine[engineIds.length];
		for (int i=0; i<engineIds.length; i++)
		{
			// Each engine's permitted application ids decide which applications survive in that
			// engine's subtree.
			MonitorsNode monitorsNode = repository.getNodeSubtree(engineIds[i], MonitorAdminType.RUM_ENGINE, monitorType.getMonitorAdminConatiners());
			childGroups[i] = new RUMEngine(monitorsNode, this, permittedApplicationHelper.getPermittedApplicationIds(engineIds[i]));
		}
		// Sorting here orders the engines by name, not by the order of engineIds.
		this.setChildGroups(childGroups);
	}
	
	public MonitorType getMonitorType()
	{
		return this.monitorType;
	}
}
