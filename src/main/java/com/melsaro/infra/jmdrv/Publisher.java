package com.melsaro.infra.jmdrv;

/**
 * A publisher stays bound to the subject given at creation for its whole life.
 */
public interface Publisher
{
   /**
    * Numerically equal to PUBLISHER_ENABLE_PARENT_PROPAGATE, so the two flag sets must not be
    * mixed in one word.
    */
   final static public int PUBLISHED_POST_GUARANTEED = 0x0001;

   /**
    * Post event to subscribers
    * @param event_data Data to be posted
    * @param flags Currently is not used by library
    * @throws com.melsaro.infra.jmdrv.JmdrvException on errors on low level calls to jmdrv
    */
   public void publish(byte[] event_data, int flags) throws JmdrvException;

   /**
    * Sends several buffers as one event; data_count gives how many entries of event_data to use.
    */
   public void publishEx(final int type, final int flags, final byte[][] event_data, final int data_count) throws JmdrvException;

   /**
    * Obtain subject of publisher which assigned at creation
    * @return assigned name
    */
   public String getSubject() throws JmdrvException;

   public void close() throws JmdrvException;
}
