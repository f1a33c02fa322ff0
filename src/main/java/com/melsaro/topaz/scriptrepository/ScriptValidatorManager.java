/*
 * Declares the validator contract: initialize with the configuration, then submit scripts for
 * validation, which may throw ScriptRepositoryException, or abort a submitted script.
 */
package com.melsaro.topaz.scriptrepository;

import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptRepositoryException;

public interface ScriptValidatorManager
{
    public void initialize(ScriptRepositoryConfigurator config) ;
    public void validate(ScriptContext scriptCtx) throws ScriptRepositoryException;
    public void abortValidate(ScriptContext scriptCtx);
}
