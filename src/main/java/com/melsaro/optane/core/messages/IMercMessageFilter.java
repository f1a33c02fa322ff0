package com.melsaro.optane.core.messages;

/** Interface for classes that need to be send by a messenger and check whether they 
 *  allow the message to be delivered to the subscriber
 */  

public interface IMercMessageFilter {

    /** Checks if the message can be delivered to the receiver.
     */
    public boolean accept(CMercMessage message);
}
