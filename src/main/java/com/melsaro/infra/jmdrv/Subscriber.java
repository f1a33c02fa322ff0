package com.melsaro.infra.jmdrv;

/**
 * Runs inside doWait. Returning AGAIN leaves the message to be delivered again on the next doWait
 * call.
 */
public interface Subscriber
{
   static final public int SUBSCRIBER_MESSAGE_OK = 0;
   static final public int SUBSCRIBER_MESSAGE_AGAIN = -1;

   /**
    * Process event posted to subscriber
    *
    * @param pubSubj Registered pub/sub subject under which subscription was made
    * @param eventData Content posted to subscribers
    * @return SUBSCRIBER_MESSAGE_OK if message fully processed or SUBSCRIBER_MESSAGE_AGAIN if should try to observe on next call to doWait
    * @throws com.melsaro.infra.jmdrv.JmdrvException
    */
   public int onMessage(final String pubSubj, final byte[] eventData) throws JmdrvException;
}
