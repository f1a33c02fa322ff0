/*
 * Declares creating publishers and subject subscriptions on top of the event loop and attach
 * services. Subscribers receive posted data through Subscriber.onMessage.
 */
package com.melsaro.infra.jmdrv;

public interface PublishSubscribeServices extends EventLoop, AttachServices
{
   /**
    * Each flag is a distinct bit, so flags can be combined with bitwise OR.
    */
   public static final int PUBLISHER_ENABLE_PARENT_PROPAGATE = 0x0001;
   public static final int PUBLISHER_IMPERSONATE_PARENT      = 0x0002;
   public static final int PUBLISHER_DISABLE_LOCAL_POST      = 0x0004;   // Don't disturb local subscribers

   public Publisher createPublisher(final String subject, final int flags) throws JmdrvException;

   public Subscription subscribe(final String subject, final Subscriber receiver, final int lnchFlags) throws JmdrvException;
}
