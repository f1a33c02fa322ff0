// Stand-in for the application server's JMX naming helper (not served): reads the cluster node of a JMX name.
package com.sap.jmx;

import javax.management.ObjectName;

public class ObjectNameFactory {

	public static final String CLUSTER_NODE_KEY = "SAP_J2EEClusterNode";

	public static String getClusterNode(ObjectName name) {
		return name.getKeyProperty(CLUSTER_NODE_KEY);
	}
}
