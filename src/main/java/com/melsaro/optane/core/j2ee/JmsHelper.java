/*
 * Contract shared by the queue and topic helpers: create a JMS message by numbered kind, send a
 * CMercMessage to a named destination, and register a selector-filtered listener.
 */
package com.melsaro.optane.core.j2ee;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.messages.CMercMessage;

import javax.jms.Message;
import javax.jms.MessageListener;

public interface JmsHelper {
   public Message createMessage(int type) throws CTdException;

   public void sendMessage(java.lang.String destinationName, CMercMessage message) throws CTdException;

   public void subscribe(java.lang.String destinationName, MessageListener listener, String messageSelector)
      throws CTdException;

}
