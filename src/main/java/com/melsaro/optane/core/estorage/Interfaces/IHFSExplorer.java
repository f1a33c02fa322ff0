/*
 * Explores a tree from an absolute root path using a file factory, an optional visitor filter, a
 * required visitor and a context object, and reports a fail count.
 */
package com.melsaro.optane.core.estorage.Interfaces;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.file.IFileFactory;

public interface IHFSExplorer
{
	/** fvf is optional, visitor is required */
	void explore(IFileFactory ff, IAbsoluteFilePath afpRoot, IFileVisitorFilter fvf, IFileVisitor visitor, Object oCtx) throws CTdException;
	int getFailCount();
}
