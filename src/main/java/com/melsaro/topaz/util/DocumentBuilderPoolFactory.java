package com.melsaro.topaz.util;

import javax.xml.parsers.DocumentBuilderFactory;

public class DocumentBuilderPoolFactory implements PooledObjectFactory {
	
	/**
	 * Default pool limits; timeouts are in milliseconds (5 minutes, 30 seconds wait).
	 */
	public static final  int MIN_NUMBER_OF_BULDERS = 10;
    public static final int MAX_NUMBER_OF_BULDERS = 30;
    public static final long TIMEOUT = 1000*60*5;
    public static final long CHECK_INTERVAL = TIMEOUT;
    public static final long WAIT_INTERVAL = 1000*30;
    public static final long HELD_INTERVAL = TIMEOUT;
    
	
	/* (non-Javadoc)
	 * @see com.melsaro.topaz.util.PooledObjectFactory#Create()
	 */
	public Object Create() throws Exception {
		//todo: add a configuration here. Now using defaults
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Blocks external entity and external DTD resolution for every builder the pool hands out.
		// An implementation that does not know a feature makes Create throw.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.util.PooledObjectFactory#Verify(java.lang.Object)
	 */
	public boolean Verify(Object obj) {
		// Any non-null builder is accepted; its settings are not checked.
		if(obj == null) return false;
		//todo: may want to set the configuration here. Now taking the default one allways
		return true;
	}

	/* (non-Javadoc)
	 * @see com.melsaro.topaz.util.PooledObjectFactory#Destroy(java.lang.Object)
	 */
	public void Destroy(Object obj) {
		// Only clears the local parameter; the builder has nothing to release.
		obj = null;

	}

}
