package com.melsaro.topaz.tmc.bizprocess.scriptrepository;

/**
 * Thrown when some problems with source control system are occurred.
 */
public class SourceControlException extends ScriptRepositoryException
{
    /**
     * Carries only a message; callers catching ScriptRepositoryException also receive this type.
     */
    public SourceControlException(String msg)
    {
        super(msg);
    }
}
