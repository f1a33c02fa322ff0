package com.melsaro.optane.core.estorage.frec;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.Interfaces.IFRecFileInfoBridge;
import com.melsaro.optane.core.estorage.Interfaces.IHFSConstruct;
import com.melsaro.optane.core.estorage.Interfaces.IHFSTraverse;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.frec.CFileRec;
import com.melsaro.optane.core.frec.IFileRec;

import java.util.ArrayList;

public class CFRecForest implements IHFSConstruct,  IHFSTraverse
{
    /**
     * One level of the path: the folder's info, which is null on the virtual root, and the frec of
     * its children, created on first use by getChildren.
     */
    private class SNode
    {
        public CFileInfo m_fi = null;
        public IFileRec m_frecChildren = null;

        public SNode()
        {

        }

        public SNode( CFileInfo fi )
        {
            m_fi = fi;
        }

        public IFileRec getChildren() throws CTdException
        {
            if ( m_frecChildren == null )
            {
                m_frecChildren = new CFileRec();
            }

            return m_frecChildren;
        }

    }

    private ArrayList m_curPath = new ArrayList();
    private IFRecFileInfoBridge mr_frecFIBridge = null;
    /**
     * Sum of the sizes of items added through addFileInfo with error code 0; folders linked by
     * leaveFolder add nothing to it.
     */
    private long m_nTotalSize = 0;

    public CFRecForest( IFRecFileInfoBridge frecFIBridge, IFileRec frecInput )
    {
        mr_frecFIBridge = frecFIBridge;
        m_curPath.add( new SNode() );  // add a root virtual level to save frecInput
        ( (SNode)m_curPath.get( 0 ) ).m_frecChildren = frecInput;
        m_nTotalSize = 0;
    }

    @Override
    public long getTotalSize()
    {
        return m_nTotalSize;
    }

    @Override
    public void enterFolder( CFileInfo fi )
    {
        m_curPath.add( new SNode( fi ) );
    }

    @Override
    public void leaveFolder() throws CTdException
    {
        SNode node = (SNode) m_curPath.get( m_curPath.size() - 1 );

        m_curPath.remove( m_curPath.size() - 1 );

        // The folder is popped first, so the new top is its parent, and the folder's whole subtree
        // is then written there as a single record.
        linkChildToParent( (SNode) m_curPath.get( m_curPath.size() - 1 ), node );
    }

    @Override
    public void addFileInfo( CFileInfo fi ) throws CTdException
    {
        // add a new item (leaf) to the peek forest
        SNode currentNode = (SNode) m_curPath.get( m_curPath.size() - 1 );
        IFileRec frecSiblings = currentNode.getChildren();

        frecSiblings.addNewRecord();
        mr_frecFIBridge.frecMakeVisited( frecSiblings, fi );

        if ( fi.getErrCode() == 0 )
        {
            m_nTotalSize += fi.getSize();
        }
    }

    @Override
    public CFileInfo visitCurrent()
    {
        return ( (SNode) m_curPath.get( m_curPath.size() - 1 ) ).m_fi;
    }

    @Override
    public boolean hasChildren()
    {
        IFileRec frecChildren = ( (SNode) m_curPath.get( m_curPath.size() - 1 ) ).m_frecChildren;

        return  frecChildren != null && frecChildren.getNumberOfRecords() > 0 ;
    }

    // move to the virtual root
    @Override
    public void goRoot() throws CTdException
    {
        if ( m_curPath.isEmpty() )
        {
            m_curPath.add( new SNode() );
        }
        else
        {
            m_curPath.subList( 1, m_curPath.size() ).clear();

            SNode virtualRoot = (SNode) m_curPath.get( 0 );

            if ( virtualRoot.m_frecChildren != null )
            {
                // position before the first record
                virtualRoot.m_frecChildren.moveToRecord( -1 );
            }
        }
    }

    // move to the next child record of the current node; always returns true
    @Override
    public boolean goFirstChild() throws CTdException
    {
        IFileRec frecChildren = ( (SNode) m_curPath.get( m_curPath.size() - 1 ) ).m_frecChildren;

        // For the root, goRoot left the cursor before the first record, so this call reads record
        // 0; each later call made through goNextSibling reads the record after it.
        frecChildren.moveToNextRecord();

        SNode child = new SNode( mr_frecFIBridge.frecMakeFileInfo( frecChildren ) );
        // Only folders written by frecMakeEntered carry I, so leaves and folders with no children
        // keep null children and hasChildren reports false for them.
        String strChildren = frecChildren.getValue( "I" );

        if ( strChildren != null && strChildren.length() > 0 )
        {
            child.m_frecChildren = new CFileRec( strChildren );
        }

        m_curPath.add( child );

        return true;
    }

    // return true already move to the next sibling, otherwise don't move
    @Override
    public boolean goNextSibling() throws CTdException
    {
        // The siblings are the records of the parent, one level below the top; popping the current
        // node and calling goFirstChild advances that same frec by one record.
        IFileRec frecSiblings = ( (SNode) m_curPath.get( m_curPath.size() - 2 ) ).m_frecChildren;

        if ( frecSiblings.hasNext() )
        {
            goParent();
            goFirstChild();

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public void goParent()
    {
        m_curPath.remove( m_curPath.size() - 1 );
    }

    // links all pending nodes into the root and returns its frec string,
    // clearing the root's children
    @Override
    public String getAndReset() throws CTdException
    {
        if ( m_curPath.isEmpty() )
        {
            return "";
        }

        // link nodes in a bottom-up fashion, where level 0 serves a root node
        int count = m_curPath.size();

        // Example: the path [root, A, B] links B into A first, then A, which now holds B, into
        // root, so one call closes every open level.
        for ( int level = count - 1; level > 0; level-- )
        {
            linkChildToParent( (SNode) m_curPath.get( level - 1 ), (SNode) m_curPath.get( level ) );
        }

        String res = "";
        SNode virtualRoot = (SNode) m_curPath.get( 0 );

        if ( virtualRoot.m_frecChildren != null )
        {
            res = virtualRoot.m_frecChildren.toString();
            // With the root's frec dropped, later addFileInfo calls start a new CFileRec through
            // getChildren, and a second call with nothing added returns an empty string.
            virtualRoot.m_frecChildren = null;
        }

        return res;
    }

    private void linkChildToParent( SNode parent, SNode child ) throws CTdException
    {
        String strChildren = "";

        if ( child.m_frecChildren != null )
        {
            strChildren = child.m_frecChildren.toString();
            child.m_frecChildren = null;
        }

        // append a new item (folder or leaf) to the parent's children
        IFileRec frecSiblings = parent.getChildren();

        frecSiblings.addNewRecord();

        if ( strChildren.length() == 0 ) // leaf
        {
            mr_frecFIBridge.frecMakeVisited( frecSiblings, child.m_fi );
        }
        else // folder
        {
            mr_frecFIBridge.frecMakeEntered( frecSiblings, child.m_fi, strChildren );
        }
    }

}
