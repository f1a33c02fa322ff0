/*
 * Walks the directory trees named by a list of explore filters, one filter after another, using
 * the base explorer's enter, visit and leave logic. For each filter whose path is a directory, it
 * builds the root folder info with flags taken from the filter, sets the name filter and explores
 * that root. Each folder then lists its entries, drops excluded names, visits files and, for
 * recursive filters, recurses into subfolders. m_iCurFilter, m_curFilter, m_nFIExtraFlags and
 * m_nForceVisitAll carry the current filter's state down the recursion, and every item created
 * carries the filter's index.
 */
package com.melsaro.optane.core.estorage.hfsexplore;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilter;
import com.melsaro.optane.core.estorage.Interfaces.IFileExploreFilterList;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitorFilter;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.estorage.file.CSimpleFilenameFilter;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;

public class CExploreFiles extends CHFSExplorerBase
{
    private CSimpleFilenameFilter m_fileNameFilter = null;
    private IFileExploreFilterList m_filterList = null;
    private IFileExploreFilter m_curFilter = null;
    /**
     * The synch and no-override bits of the current filter, added to the flags of every item
     * created under it.
     */
    private int m_nFIExtraFlags = 0;

    private boolean m_bRootFilterMatch = false;
    private int m_iCurFilter = 0;
    /**
     * Number of strongly recursive matched folders open above the current one; while it is above
     * zero, listings use no name filter.
     */
    private int m_nForceVisitAll = 0;

    public CExploreFiles( boolean bRootFilterMatch )
    {
        m_bRootFilterMatch = bRootFilterMatch;
    }

    protected void init( IFileFactory fileFactory, IFileVisitorFilter fvFilter, IFileVisitor fv )
    {
        super.init( fileFactory, fvFilter, fv );
        m_fileNameFilter = new CSimpleFilenameFilter( m_fileFactory );
    }

    boolean setMedia( Object hfsMedia )
    {
        m_filterList = (IFileExploreFilterList)hfsMedia;

        // With no filters, explore in the base class returns without doing anything.
        return m_filterList.getCount() > 0;
    }

    void exploreRoot() throws CTdException
    {
        m_curFilter = null;

        for ( m_iCurFilter = 0; m_iCurFilter < m_filterList.getCount(); m_iCurFilter++ )
        {
            m_curFilter = m_filterList.getFilter( m_iCurFilter );

            // Reset for each filter so the strong-recursion state of the previous filter's tree
            // does not carry over.
            m_nForceVisitAll = 0;

            // The filter path is resolved against the current directory; a path that is not a
            // directory is skipped without any visit.
            IFile curFilterPath = m_fileFactory.newFile( CRepositoryUtils.universalToRepositoryPath( m_fileFactory, m_curDir.toString() ), CRepositoryUtils.universalToRepositoryPath( m_fileFactory, m_curFilter.getPath() ) );

            if ( curFilterPath.isDirectory() )
            {
                int nAddFlags = CFileInfo.FI_ROOT_FOLDER;

                // With bRootFilterMatch set, a root whose filter matches every name gets
                // FI_FILTER_MATCH, the same bit given to matched items below.
                if ( m_bRootFilterMatch && CGlobal.isMatchAllWC( m_curFilter ) )
                {
                    nAddFlags |= CFileInfo.FI_FILTER_MATCH;
                }

                m_nFIExtraFlags = CFileInfo.FI_NONE;

                if ( ( m_curFilter.getFlags() & IFileExploreFilter.F_SYNCH ) != 0 )
                {
                    m_nFIExtraFlags |= CFileInfo.FI_SYNCH;
                }

                if ( ( m_curFilter.getFlags() & IFileExploreFilter.F_NO_OVERRIDE ) != 0 )
                {
                    m_nFIExtraFlags |= CFileInfo.FI_NO_OVERRIDE;
                }

                nAddFlags |= m_nFIExtraFlags;

                CFileInfo fiRoot = new CFileInfo( m_fileFactory, m_iCurFilter, m_curDir, m_curFilter.getPath(), nAddFlags );

                if ( ( m_curFilter.getFlags() & IFileExploreFilter.F_RECURSIVE ) != 0 )
                {
                    // recursive filters also accept "*" besides the wildcard
                    m_fileNameFilter.set( "*", m_curFilter.getWildCard() );
                }
                else
                {
                    m_fileNameFilter.set( m_curFilter.getWildCard() );
                }

                exploreFolder( fiRoot );
            }
        }
    }

    void exploreChildren() throws CTdException
    {
        // list the current folder; no name filter is applied while visiting all is forced
        IFile dirCurrent = m_fileFactory.newFile( CRepositoryUtils.universalToRepositoryPath( m_fileFactory, m_curDir.toString() ) );
        IFile aFiles[] = dirCurrent.listIFiles( m_nForceVisitAll > 0 ? null : m_fileNameFilter );

        if ( aFiles != null )
        {
            boolean bRecursive = ( m_curFilter.getFlags() & IFileExploreFilter.F_RECURSIVE ) != 0;

            // drop excluded entries, visit the rest unless they are folders to recurse into
            for ( int i = 0; i < aFiles.length; i++ )
            {
                if ( m_curFilter.isExcluded( aFiles[i].getName() ) )
                {
                    // Nulled so the recursion pass below skips it too.
                    aFiles[i] = null;
                }
                else if ( !aFiles[i].isDirectory() || !bRecursive )
                {
                    visitItem( new CFileInfo( m_iCurFilter, aFiles[i], CFileInfo.FI_FILTER_MATCH | m_nFIExtraFlags ) );
                }
            }

            if ( bRecursive )
            {
                // True only when every bit of F_STRONG_RECURSIVE is set in the filter flags.
                boolean bStrongRecursive = ( m_curFilter.getFlags() & IFileExploreFilter.F_STRONG_RECURSIVE ) == IFileExploreFilter.F_STRONG_RECURSIVE;

                for ( int i = 0; i < aFiles.length; i++ )
                {
                    if ( aFiles[i] != null && aFiles[i].isDirectory() )
                    {
                        int nForceVisitAll = 0;
                        int nFIFilterMatchFlag = CFileInfo.FI_NONE;

                        // A folder whose name matches gets FI_FILTER_MATCH. Under strong recursion
                        // its whole subtree is then listed without the name filter.
                        if ( m_fileNameFilter.acceptLikeFile( aFiles[i].getName() ) )
                        {
                            nForceVisitAll = bStrongRecursive ? 1 : 0;
                            nFIFilterMatchFlag = CFileInfo.FI_FILTER_MATCH;
                        }

                        // Example: a matched folder B under strong recursion raises the count to 1
                        // and a matched A inside it raises it to 2; leaving A restores 1 and
                        // leaving B restores 0, so an inner match never ends an outer one.
                        m_nForceVisitAll += nForceVisitAll;

                        // Unmatched folders are still explored; the base class visits a folder as
                        // an item only if it carries FI_FILTER_MATCH and nothing inside it reached
                        // visitItem.
                        exploreFolder( new CFileInfo( m_iCurFilter, aFiles[i], nFIFilterMatchFlag | m_nFIExtraFlags ) );

                        m_nForceVisitAll -= nForceVisitAll;
                    }
                }
            }
        }
    }

}
