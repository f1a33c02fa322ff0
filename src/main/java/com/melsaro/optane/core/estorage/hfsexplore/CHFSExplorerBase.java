/*
 * Drives a depth-first exploration for the concrete explorers, which supply setMedia, exploreRoot
 * and exploreChildren and call back into exploreFolder and visitItem. Folders are entered lazily:
 * enterFolder only records a folder on m_vecFI and m_curDir, and the visitor's enterFolder calls
 * are made just before the first item inside is visited. As a result, the visitor is not told
 * about a folder unless some item inside it passed the filter. The filter decides which folders
 * are explored and which items are visited, except inside a virtual level, where both checks are
 * skipped.
 */
package com.melsaro.optane.core.estorage.hfsexplore;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IAbsoluteFilePath;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitor;
import com.melsaro.optane.core.estorage.Interfaces.IFileVisitorFilter;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorer;
import com.melsaro.optane.core.estorage.Interfaces.IHFSExplorerCallback;
import com.melsaro.optane.core.estorage.file.CCurrentDirectory;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.file.IFileFactory;

import java.util.ArrayList;

abstract public class CHFSExplorerBase implements IHFSExplorer, IHFSExplorerCallback
{
    protected IFileFactory m_fileFactory = null;
    protected CCurrentDirectory m_curDir = new CCurrentDirectory();

    private IFileVisitorFilter m_fvFilter = null;
    private IFileVisitor m_fv = null;
    /**
     * Index in m_vecFI of the first open folder not yet reported to the visitor; every entry below
     * this index has already had its visitor enterFolder call.
     */
    private int m_nFirstUnconfirmedDepth = 0;
    private ArrayList m_vecFI = new ArrayList();
    /**
     * Counts visitItem calls, including items the filter then rejects.
     */
    private int m_nTotalVisited = 0;
    private int m_nFailCount = 0;
    private int m_nVirtualLevel = 0;

    public CHFSExplorerBase()
    {
        m_vecFI.ensureCapacity( 10 );
    }

    public void explore( IFileFactory fileFactory, IAbsoluteFilePath afpRootBase, IFileVisitorFilter fvFilter, IFileVisitor fv, Object hfsMedia ) throws CTdException
    {
        // A false result, such as for an empty filter list or an empty forest, ends the call
        // before any state is reset.
        if ( setMedia( hfsMedia ) )
        {
            m_curDir.setInitial( afpRootBase );

            init( fileFactory, fvFilter, fv );
            exploreRoot();
        }
    }

    public int getFailCount()
    {
        return m_nFailCount;
    }

    public IAbsoluteFilePath getCurrentDirectory()
    {
        return m_curDir;
    }

    public void incFailCount()
    {
        m_nFailCount++;
    }

    public void setVirtualLevel()
    {
        // While it is nonzero, each enterFolder raises the level and each leaveFolder lowers it,
        // so it falls back to zero at the first leaveFolder not paired with an enterFolder made
        // after it was set.
        m_nVirtualLevel = 1;
    }

    protected void init( IFileFactory fileFactory, IFileVisitorFilter fvFilter, IFileVisitor fv )
    {
        m_fileFactory = fileFactory;
        m_fvFilter = fvFilter;
        m_fv = fv;
        m_nFirstUnconfirmedDepth = 0; // root folder is already confirmed.
        m_vecFI.clear();
        m_nTotalVisited = 0;
        m_nFailCount = 0;
        m_nVirtualLevel = 0;
    }

    protected void exploreFolder( CFileInfo fiFolder ) throws CTdException
    {
        int nVisitedOld = m_nTotalVisited;

        if ( enterFolder( fiFolder ) )
        {
            exploreChildren();
            leaveFolder( fiFolder );
        }

        // A matching folder that was refused, or inside which nothing was passed to visitItem, is
        // visited as an item itself.
        if ( fiFolder.isFilterMatch() && m_nTotalVisited == nVisitedOld )
        {
            visitItem( fiFolder );
        }
    }

    protected void visitItem( CFileInfo fi ) throws CTdException
    {
        m_nTotalVisited++;

        boolean bVisit = m_nVirtualLevel > 0; // items inside virtual levels are always visited

        if ( ! bVisit )
        {
            if ( fi.isFolder() )
            {
                bVisit = m_fvFilter.canVisitFolder( fi, this );
            }
            else
            {
                bVisit = m_fvFilter.canVisitFile( fi, this );
            }
        }

        if ( bVisit )
        {
            // confirm all top directories are in the confirmed list
            confirmEnterFolders();

            if ( fi.isFolder() )
            {
                m_fv.visitFolder( fi, this );
            }
            else
            {
                m_fv.visitFile( fi, this );
            }
        }
    }

    private void confirmEnterFolders() throws CTdException
    {
        // confirm all top directories are in the confirmed list
        m_curDir.trivialPopd( m_vecFI.size() - m_nFirstUnconfirmedDepth );

        while ( m_nFirstUnconfirmedDepth < m_vecFI.size() )
        {
            CFileInfo fiFolder = (CFileInfo)m_vecFI.get( m_nFirstUnconfirmedDepth );

            m_fv.enterFolder( fiFolder, this );
            m_curDir.trivialPushd( fiFolder.getFileName() );
            m_nFirstUnconfirmedDepth++;
        }
    }

    private boolean enterFolder( CFileInfo fi )
    {
        boolean bCanExplore = true;

        if ( m_nVirtualLevel > 0 )
        {
            m_nVirtualLevel++;
        }
        else
        {
            bCanExplore = m_fvFilter.canExploreFolder( fi, this );
        }

        if ( bCanExplore )
        {
            m_curDir.trivialPushd( fi.getFileName() );
            m_vecFI.add( fi );
        }

        return bCanExplore;
    }

    private void leaveFolder( CFileInfo fi ) throws CTdException
    {
        m_vecFI.remove( m_vecFI.size() - 1 );
        m_curDir.trivialPopd( 1 );

        // don't do anything if the folder is not confirmed
        if ( m_nFirstUnconfirmedDepth > m_vecFI.size() )
        {
            m_fv.leaveFolder( fi, this );
            m_nFirstUnconfirmedDepth--;
        }

        if ( m_nVirtualLevel > 0 )
        {
            m_nVirtualLevel--;
        }
    }

    abstract boolean setMedia( Object hfsMedia ) throws CTdException;

    abstract void exploreRoot() throws CTdException;

    abstract void exploreChildren() throws CTdException;

}
