package com.melsaro.infra.aes.aesscriptapi;

/**
*Extends from <b>Exception</b>
*@see Exception
*/
public class AesScriptException extends Exception
{
    /**
     * Carries only a message. Wrappers pass the original exception's toString() text here.
     */
    public AesScriptException(String text)
    {
        super(text);
    }
}
