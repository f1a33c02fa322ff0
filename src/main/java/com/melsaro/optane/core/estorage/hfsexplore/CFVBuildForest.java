/*
 * Forwards visitor events into a forest builder so that an exploration is recorded as a tree:
 * entered folders become nested levels, and files and visited folders each become one entry
 * through addFileInfo. The callback argument is ignored.
 */
package com.melsaro.optane.core.estorage.hfsexplore;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IHFSConstruct;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorerCallback;
import com.melsaro.optane.core.estorage.file.CFileInfo;

public class CFVBuildForest implements IFileVisitor
{
    private IHFSConstruct m_hfs = null;

    public CFVBuildForest( IHFSConstruct hfs )
    {
        m_hfs = hfs;
    }

    public void enterFolder( CFileInfo fiFolder, IHFSExplorerCallback callback  ) throws CTdException
    {
        m_hfs.enterFolder( fiFolder );
    }

    public void leaveFolder( CFileInfo fiFolder, IHFSExplorerCallback callback ) throws CTdException
    {
        m_hfs.leaveFolder();
    }

    public void visitFile( CFileInfo fiFile, IHFSExplorerCallback callback ) throws CTdException
    {
        m_hfs.addFileInfo( fiFile );
    }

    /**
     * A folder that reaches visitFolder is recorded like a file, with no child list.
     */
    public void visitFolder( CFileInfo fiFolder, IHFSExplorerCallback callback ) throws CTdException
    {
        m_hfs.addFileInfo( fiFolder );
    }

}
