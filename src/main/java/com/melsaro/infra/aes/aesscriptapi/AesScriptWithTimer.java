package com.melsaro.infra.aes.aesscriptapi;

/**
* Scripts implementing this interface receive timer events.
*/
public interface AesScriptWithTimer
{
    /**
     * The timer argument identifies which of the script's timers fired.
     */
    void onTimer(AesTimer timer)
        throws AesScriptException;
}
