package com.melsaro.optane.remoteapi.directory;

/**
 * Exposes where a project keeps its repository.
 */
public interface IProjectDesc {
    /** @return true if the repository is kept in the project database, false if in the file system */
    boolean isRepositoryInDb();

    /** @return the type of the project database */
    int getDbType();
}
