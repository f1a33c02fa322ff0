package com.melsaro.topaz.tmc.ha;

import com.melsaro.j2f.mapstore.MapStoreInterface;

import org.jboss.system.ServiceMBean;

/**
 * JMX interface of the MapStore.
 *
 */
public interface MapStoreMBean extends MapStoreInterface, ServiceMBean
{
	
}
