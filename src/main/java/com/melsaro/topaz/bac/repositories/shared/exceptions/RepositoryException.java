/*
 * Checked exception for repository failures; one constructor also writes the description, then
 * itself, to a supplied log.
 */
package com.melsaro.topaz.bac.repositories.shared.exceptions;

import com.melsaro.infra.utils.logger.Log;

public class RepositoryException extends Exception
{
    public RepositoryException(){}

    /**
     * Logging happens when the exception is built, not when it is caught; a null log throws
     * NullPointerException.
     */
    public RepositoryException(String description, Log log)
    {
        super(description);
        log.error(description);
        log.error(this,this);
    }
    
    public RepositoryException(String description)
    {
        super(description);
    }
}
