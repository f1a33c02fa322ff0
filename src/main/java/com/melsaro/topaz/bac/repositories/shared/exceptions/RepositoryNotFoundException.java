/*
 * Checked exception for a missing repository; each constructor forwards to the matching parent
 * constructor, including the one that logs.
 */
package com.melsaro.topaz.bac.repositories.shared.exceptions;

import com.melsaro.infra.utils.logger.Log;

public class RepositoryNotFoundException extends RepositoryException
{

    public RepositoryNotFoundException()
    {
    }

    public RepositoryNotFoundException(String description, Log log)
    {
        super(description, log);
    }

    public RepositoryNotFoundException(String description)
    {
        super(description);
    }
}
