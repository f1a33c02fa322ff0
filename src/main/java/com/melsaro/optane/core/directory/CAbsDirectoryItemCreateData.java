package com.melsaro.optane.core.directory;

/**
 * Base class that represents data that is supplied when creating a 
 * new item for a directory.
 */
public abstract class CAbsDirectoryItemCreateData {

}
