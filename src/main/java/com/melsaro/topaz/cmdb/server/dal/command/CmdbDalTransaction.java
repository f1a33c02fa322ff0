package com.melsaro.topaz.cmdb.server.dal.command;

/**
 * This abstraction represents the interface for basic CMDB DAL transaction. Currently it does not have any methods.
 * It groups the particular transactions of the package under one type.
 */
public interface CmdbDalTransaction {

}
