package com.melsaro.topaz.cmdb.server.dal.command;

import java.util.Iterator;

/**
 * An abstract representation of a cmdb commands container.
 *
 */
public interface CmdbDalCommandsContainer {
	
	/**
	 * Adds a new cmdb command instance to the container.
	 * 
	 * @param cmdbDalCommand the cmdb dal command
	 */
	void addCommand(CmdbDalCommand cmdbDalCommand);
	
	/**
	 * Returns an iterator over the cmdb dal commands of the container.
	 *  
	 * @return the commands iterator
	 */
	Iterator getCommandsIterator();

}
