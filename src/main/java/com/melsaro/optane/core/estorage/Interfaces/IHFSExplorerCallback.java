/*
 * Gives visitors the current directory path and a way to increment the fail count.
 */
package com.melsaro.optane.core.estorage.Interfaces;

public interface IHFSExplorerCallback
{
	IAbsoluteFilePath getCurrentDirectory();
	void incFailCount();
}
