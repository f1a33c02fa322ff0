package com.melsaro.optane.core.estorage.frec;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.frec.IFileRec;

public class CFRecFileInfoLong extends CFRecFileInfoShort
{
    /*
        extract file info by record keys, which are:
            N : filename
            F : flags
            D : last write time
            F2: filter id
            S : file size              ( if not folder )
            P2: start position in repo ( if not folder )
            E : error code             ( if error exists )
            E2: error message          ( if error exists )
     */
    @Override
    public CFileInfo frecMakeFileInfo( IFileRec rec ) throws CTdException
    {
        // Only N is read with getMustValue. The other keys may be absent: P2 is not written for
        // folders or position 0, and E/E2 only on error. So they are read with getNumber, and the
        // long size and position with getLong, which also gives 0 for an absent key.
        CFileInfo fi = new CFileInfo( rec.getNumber( "F2" ), rec.getMustValue( "N" ), rec.getNumber( "F" ), rec.getLong( "S" ), rec.getNumber( "D" ), rec.getLong( "P2" ) );

        // Error fields are set after construction because the constructor takes none.
        fi.setErrorInfo( rec.getNumber( "E" ), rec.getValue( "E2" ) );

        return fi;
    }

    /*
        add a folder to frec, using the last format:
            N: filename
            F: flags
            D: last write time
            F2: filter id
            I: children's frec string
     */
    @Override
    public void frecMakeEntered( IFileRec rec, CFileInfo fi, String strChildren ) throws CTdException
    {
        // A folder with no children has to go through frecMakeVisited. linkChildToParent only
        // calls this with a non-empty string.
        if ( strChildren.length() == 0 )
        {
            throw new CTdException( CGlobal.concatObjectsAsString( new Object[] { "The children list is empty for the folder '", fi.getFileName(), "'" } ) );
        }

        rec.addItem( "N", fi.getFileName() );
        rec.addItem( "F", fi.getFlags() );
        rec.addItem( "D", fi.getLastWriteTime() );
        rec.addItem( "F2", fi.getFilterIndex() );
        // Unlike the short format, this does not reuse frecMakeVisited, so S, P2 and error keys
        // are never stored for an entered folder.
        rec.addItem( "I", strChildren );
    }

    /*
        add a folder or a file to frec, using the last format:
            N : filename
            F : flags
            D : last write time
            F2: filter id
            S : file size              ( if not folder )
            P2: start position in repo ( if not folder and not 0 )
            E : error code             ( if error exists )
            E2: error message          ( if error exists )
     */
    @Override
    public void frecMakeVisited( IFileRec rec, CFileInfo fi ) throws CTdException
    {
        rec.addItem( "N", fi.getFileName() );
        rec.addItem( "F", fi.getFlags() );
        rec.addItem( "D", fi.getLastWriteTime() );
        rec.addItem( "F2", fi.getFilterIndex() );

        if ( ! fi.isFolder() )
        {
            rec.addItem( "S", fi.getSize() );

            // Position 0 is left out, so a reader finds P2 absent for it.
            if ( fi.getPos() != 0 )
            {
                rec.addItem( "P2", fi.getPos() );
            }
        }

        // E and E2 are written together and only for a non-zero code, so E2 never appears without
        // E.
        if ( fi.getErrCode() != 0 )
        {
            rec.addItem( "E", fi.getErrCode() );
            rec.addItem( "E2", fi.getErrMsg() );
        }
    }

}
