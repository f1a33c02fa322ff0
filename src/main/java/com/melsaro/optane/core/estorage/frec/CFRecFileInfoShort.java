package com.melsaro.optane.core.estorage.frec;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.estorage.CGlobal;
import com.melsaro.optane.core.estorage.Interfaces.IFRecFileInfoBridge;
import com.melsaro.optane.core.estorage.file.CFileInfo;
import com.melsaro.optane.core.frec.IFileRec;

/**
 * Short record format: only name, flags and filter id are kept. Size, time and position are not
 * stored.
 */
public class CFRecFileInfoShort implements IFRecFileInfoBridge
{
    /*
        extract file info by record keys, which are:
            N : filename
            F : flags
            F2: filter id
     */
    @Override
    public CFileInfo frecMakeFileInfo( IFileRec rec ) throws CTdException
    {
        // Size, last write time and position are fixed at zero because this format never stores
        // them.
        CFileInfo fi = new CFileInfo( rec.getNumber( "F2" ), rec.getMustValue( "N" ), rec.getNumber( "F" ), 0L, 0, 0L );

        return fi;
    }

    /*
        add a folder to frec, using the short format:
            N: filename
            F: flags
            F2: filter id
            I: children's frec string
     */
    @Override
    public void frecMakeEntered( IFileRec rec, CFileInfo fi, String strChildren ) throws CTdException
    {
        if ( strChildren.length() == 0 )
        {
            throw new CTdException( CGlobal.concatObjectsAsString( new Object[] { "The children list is empty for the folder '", fi.getFileName(), "'" } ) );
        }

        // Reuses the visited layout and then appends I, so an entered folder differs from a
        // visited one only by the children key.
        frecMakeVisited( rec, fi );
        rec.addItem( "I", strChildren );
    }

    /*
        add a folder or a file to frec, using the short format:
            N : filename
            F : flags
            F2: filter id
     */
    @Override
    public void frecMakeVisited( IFileRec rec, CFileInfo fi ) throws CTdException
    {
        rec.addItem( "N", fi.getFileName() );
        rec.addItem( "F", fi.getFlags() );
        rec.addItem( "F2", fi.getFilterIndex() );
    }

}
