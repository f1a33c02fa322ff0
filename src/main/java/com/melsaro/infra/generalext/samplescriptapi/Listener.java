package com.melsaro.infra.generalext.samplescriptapi;

/**
* An interface for receiving data samples. This interface MUST be implemented and be the output of
* the JAVA part of the Sample Script agent.
*
* @see com.melsaro.infra.generalext.samplescriptapi.DataListener
* @see com.melsaro.infra.generalext.samplescriptapi.Normalizer
*/
public interface Listener
{

	/**
	* A Sample incoming event. This method is called from the JNI of this class and is the "main"
	* of the agent. This method returns a value to the caller. In most implementations, this
	* value is returned to the agent, indicating whether the agent is free to clean up the sample
	* or not. returning TRUE (which equals 1), means a cleanup is requested. Any other value means
	* the sample is locked.
	*
	* There are also cases in that this interface is used for normalizers, where the normalizer callback
	* might return some other value to indicate some particular behavior (e.g. discard a Sample). this
	* indications are obvious per implementation and are therefore out of this doc.
	*
	* @param sample A sample received from the agent.
	*
	* @throws ScriptException
	*/
	int onSample(ScriptSample sample) throws ScriptException;

	/**
	* The agent is telling the listener that it is dying and it sould clean it resources. This method may
	* also be called even if the Agent was already dead. This should be seen as a safety net so you can
	* stop your dependent threads.
	*/
	void clean();

}
