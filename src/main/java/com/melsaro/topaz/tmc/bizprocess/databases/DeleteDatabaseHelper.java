/*
 * Static helper that unregisters a database by building a ProfileDatabaseRemover for the given
 * DbContext and returning the result of its doUnregisterDatabase.
 */
package com.melsaro.topaz.tmc.bizprocess.databases;

import com.melsaro.topaz.tmc.datastore.DbContextHasDependenciesException;
import com.melsaro.topaz.tmc.datastore.ValueNotExistsException;
import com.melsaro.topaz.tmc.datastore.dbscheme.ProfileDatabaseRemover;
import com.melsaro.topaz.util.DbContext;

import java.sql.SQLException;

public class DeleteDatabaseHelper
{
  /**
   * Builds a new remover on each call; nothing is kept between calls.
   */
  private static ProfileDatabaseRemover getRemover(DbContext localDb)
  {
    return new ProfileDatabaseRemover(localDb);
  }

  /**
   * Exceptions from the remover propagate unchanged.
   */
  public static int disconnectDatabase(DbContext dbContext) throws ValueNotExistsException,
      DbContextHasDependenciesException, SQLException
  {
    ProfileDatabaseRemover remover = getRemover(dbContext);
    return remover.doUnregisterDatabase();
  }
}
