/*
 * Replays a stored forest through the base explorer, walking an IHFSTraverse cursor depth first,
 * exploring folders that have children and visiting everything else as an item.
 */
package com.melsaro.optane.core.estorage.hfsexplore;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IHFSTraverse;
import com.melsaro.optane.core.estorage.file.CFileInfo;

public class CExploreForest extends CHFSExplorerBase
{
    private IHFSTraverse m_hfs = null;

    boolean setMedia( Object hfsMedia ) throws CTdException
    {
        m_hfs = (IHFSTraverse)hfsMedia;

        m_hfs.goRoot();

        return m_hfs.hasChildren();
    }

    void exploreRoot() throws CTdException
    {
        exploreChildren();
    }

    void exploreChildren() throws CTdException
    {
        // After the last sibling, goParent puts the cursor back on the parent. A folder the filter
        // refuses never gets exploreChildren, so its children are skipped and the cursor does not
        // move into them.
        if ( m_hfs.goFirstChild() )
        {
            do
            {
                exploreCurrent();
            }
            while ( m_hfs.goNextSibling() );

            m_hfs.goParent();
        }
    }

    private void exploreCurrent() throws CTdException
    {
        CFileInfo fi = m_hfs.visitCurrent();

        if ( fi.isFolder() && m_hfs.hasChildren() )
        {
            exploreFolder( fi );
        }
        else
        {
            visitItem( fi );
        }
    }

}
