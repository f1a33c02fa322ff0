/*
 * Callbacks for a requester's replies and reply timeouts, with two result codes, done and
 * continue, declared here.
 */
package com.melsaro.infra.jmdrv;

public interface ResponseListener
{
   static final public int RET_ON_RESPONSE_DONE = 0;
   static final public int RET_ON_RESPONSE_CONTINUE = 1;

   public int onResponse(byte[] msg, int flags);
   public int onTimeout(int flags);
}
