/*
 * Same shape as IGroupDesc, for roles: int id, name and description, plus saving into an IFileRec
 * that may throw CTdException.
 */
package com.melsaro.optane.remoteapi.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.frec.IFileRec;

public interface IRoleDesc {
    int getRoleId();

    String getRoleName();

    String getDescription();

    void saveToFrec(IFileRec frec) throws CTdException;

    String toString();
}
