/*
 * Checked exception for a missing repository file; each constructor forwards to the matching
 * parent constructor, including the one that logs.
 */
package com.melsaro.topaz.bac.repositories.shared.exceptions;

import com.melsaro.infra.utils.logger.Log;

public class RepositoryFileNotFoundException extends RepositoryException
{
    public RepositoryFileNotFoundException(){}

    public RepositoryFileNotFoundException(String description, Log log)
    {
        super(description, log);
    }

    public RepositoryFileNotFoundException(String description)
    {
        super(description);
    }

}
