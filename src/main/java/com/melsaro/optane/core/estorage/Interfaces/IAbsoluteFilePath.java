package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.estorage.file.CFilePath;

/** concrete file path on the system */
public interface IAbsoluteFilePath
{
    public int getSystemBaseLen(); // length of part which is through the system (server or drive)
    /**
     * Callers in this package treat a null result as the filter being invalid for this base.
     */
    public String getTrivialRelativeAsString(CFilePath fp); // returns null if cannot do
    public String toString(); // return absolute path
}
