package com.melsaro.infra.aes.aesscriptapi;

/**
*Scripts that will implement this interface are expected to handle a script
*formatting of the code of their context menu.
*/
public interface AesScriptWithContextMenu
{
    /**
    *Executes the script formatting using the code from the script's context menu.
    *@param context_code_params is the PB which contains the code.
    *@param level
    *@return string of the formated context menu.
    */
    String format(
        AesPropertyBag context_code_params, 
        int level)
        throws AesScriptException;
}
