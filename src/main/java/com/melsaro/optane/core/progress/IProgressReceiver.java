/*
 * Callback that receives progress text messages.
 */
package com.melsaro.optane.core.progress;

public interface IProgressReceiver
{
    public abstract void addProgressMessage(String message);
}
