package com.melsaro.infra.aes.aesscriptapi;

/**
*Scripts that will implement this interface are expected to support
* a formated description of their params.
*/
public interface AesScriptWithFormat
{
    /**
    *This function is expected to return a string respresentation 
    *of the given params. <br>
    *@param sample
    *@param mode
    *@return string describes the value and its level.
    */
    String formatParams(AesPropertyBag sample, int mode)
        throws AesScriptException;
}
