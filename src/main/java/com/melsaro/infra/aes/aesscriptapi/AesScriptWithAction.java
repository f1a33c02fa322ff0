package com.melsaro.infra.aes.aesscriptapi;

/**
* Scripts implementing this interface can execute named actions.
*/
public interface AesScriptWithAction
{
    /**
    * Executes the given script action.
    *@param action_name is the script action name.
    *@param params
    *@param in_sample_ctx_menu
    */
    void executeAction(
        String action_name,
        AesPropertyBag params,
        int in_sample_ctx_menu)
    throws AesScriptException;
}
