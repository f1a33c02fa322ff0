/*
 * Process-wide singleton registry that hands out string keys for Upgrader objects, so they can be
 * referred to by key instead of by reference. It also maps the upgrade type codes to display
 * labels.
 */
package com.melsaro.topaz.admincenter.core.bizprocess.upgrade.helpers;

import com.melsaro.topaz.util.upgrade.Upgrader;
import com.melsaro.util.TimedoutHashtable;

import java.rmi.dgc.VMID;

public class UpgradersMap {

	public static final int TAC_UPGRADE 	= 0;
	public static final int RCA_UPGRADE		= 1;
	
	public static final int SLM_UPGRADE		= 2;
	
	public static final int GRAPH_UPGRADE	= 3;
	
	private TimedoutHashtable upgradersMap = new TimedoutHashtable();

	private static UpgradersMap ourInstance;

	public static synchronized UpgradersMap getInstance() {
		if (ourInstance == null) {
			ourInstance = new UpgradersMap();
		}
		return ourInstance;
	}

	private UpgradersMap() {
	}

	public Object addUpgrader(Upgrader upgrader) {

		// A VMID string serves as the key, unique across this and other JVMs. The entry is stored
		// with a timeout of 1800 in TimedoutHashtable's units.
		String id = new VMID().toString();

		upgradersMap.put(id, upgrader, 1800);

		return id;
	}

	public Upgrader getUpgrader(Object upgraderKey) {
		return (Upgrader) upgradersMap.get(upgraderKey);
	}
	
	public static String getType(int type) {
		switch(type) {
			case TAC_UPGRADE:
				return "Admin Center";
			case RCA_UPGRADE:
				return "RCA";
			case SLM_UPGRADE:
				return "SLM";
			case GRAPH_UPGRADE:
				return "Graph Server";
			default:
				return "Unknown type";
		}
	}

}
