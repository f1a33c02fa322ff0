/*
 * Pairs one JmsTopicHelper with an isAlive flag. Each constructor tries setTopic at once and
 * leaves the flag false if that fails; JmsBroadcastTopicHelper reads and updates the flag under
 * the container's lock.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IConfigFile;

final class CJmsTopicHelperContainer
{
	JmsTopicHelper topic;
	boolean isAlive = false;

	CJmsTopicHelperContainer(IConfigFile config, String hostName)
	{
		topic = new JmsTopicHelper(config,hostName);
		try {
			setTopic();
		} catch (Exception e){
			isAlive = false;
		}
	}


	CJmsTopicHelperContainer(IConfigFile config)
	{
		topic = new JmsTopicHelper(config);
		try {
			setTopic();
		} catch (Exception e){
			isAlive = false;
		}
	}

	void setTopic() throws CTdException
	{
			topic.setTopic();
			isAlive = true;
	}

}
