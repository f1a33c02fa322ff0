package com.melsaro.optane.core.messages;

import java.util.List;

/** Interface for session local (application server for example) classes to communicate
 *  Supports both Topic (send to everyone) and Queue (each message goes only to one of 
 *  the subscribers) messaging
 */

public interface IMessenger {

   /**
    * A topic message goes to every matching subscriber; a queue message goes to at most one.
    */
   public void sendTopicMessage(String topicName, CMercMessage message) throws com.melsaro.optane.core.CTdException;
   
   public void subscribeTopic(String topicName, IMessageListener listener,
						       IMercMessageFilter filter) throws com.melsaro.optane.core.CTdException;

   /**
    * In DBMessenger, async true delivers each message on a new thread, and the three-argument
    * overload delivers synchronously.
    */
   public void subscribeTopic(String topicName, IMessageListener listener,
						       IMercMessageFilter filter, boolean async) throws com.melsaro.optane.core.CTdException;

   public void sendQueueMessage(String queueName, CMercMessage message) throws com.melsaro.optane.core.CTdException;
   
   public void subscribeQueue(String queueName, IMessageListener listener,
						       IMercMessageFilter filter) throws com.melsaro.optane.core.CTdException;

   public void subscribeQueue(String queueName, IMessageListener listener,
						       IMercMessageFilter filter, boolean async) throws com.melsaro.optane.core.CTdException;
   
   /**
    * Consumes what it returns: each message is deleted from the store, and only the messages this
    * caller deleted are returned.
    */
   public List getQueueMessages(String queueName) throws com.melsaro.optane.core.CTdException;

   public List getQueueMessages(String queueName, IMercMessageFilter filter)
        throws com.melsaro.optane.core.CTdException;
    
}
