package com.melsaro.optane.core.messages;

/** Interface of any object capable of accepting messages and deliverying to the correct subscribers
 */

public interface IMessageListener {

    /** The method will get called by the messenger.
     * It's implementation should dispatch it into the correct thread/resource.
     */
    public void onMessage(CMercMessage message);
}
