/*
 * Keeps one ISequence object per database, looked up by a CDbDirectoryItemKey built from the
 * caller's database context and built by reflection from an item class fixed at construction.
 * Because that key compares project name and domain ignoring case, contexts that agree on both
 * share one sequence item. The item class must implement ISequence and declare a public
 * constructor taking (CBaseDBContext, CAbsSequenceDirectory). createDirectoryItem calls that
 * constructor with the key's context and this directory.
 */
package com.melsaro.optane.core.directory;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.db.CBaseDBContext;

import java.lang.reflect.Constructor;

public abstract class CAbsSequenceDirectory extends CAbsDirectory
{
    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    protected CAbsSequenceDirectory(String dirName, Class dirItemClass)
    {
        super(dirName);
        if(dirItemClass == null)
            throw new IllegalArgumentException("Invalid directory item class");
        // This check is what lets getSequenceForDb cast the items built here to ISequence.
        if(!ISequence.class.isAssignableFrom(dirItemClass))
            throw new IllegalArgumentException("Bad directory item class : '" +
                dirItemClass + "' does not implement interface '" +
                ISequence.class + "'");

        m_dirItemClass = dirItemClass;
    }

    //-------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------

    public final ISequence getSequenceForDb(CBaseDBContext dbContext)
        throws CTdException
    {
        // The null creation data matches createDirectoryItem, which ignores its second argument.
        ISequence retVal = (ISequence)
            getDirectoryItem(
                new CDbDirectoryItemKey(dbContext),
                null); // directory item has no creation data

        return retVal;
    }

    //-------------------------------------------------------------------------
    // Protected & Private stuff
    //-------------------------------------------------------------------------

    protected Object createDirectoryItem(
        CAbsDirectoryItemKey diKey,
        CAbsDirectoryItemCreateData diCreatedata)
        throws CTdException
    {
        // Only keys of this type are expected here; any other key type fails this cast with
        // ClassCastException.
        CDbDirectoryItemKey dtKey = (CDbDirectoryItemKey) diKey;

        // A constructor will be needed
        Constructor constructor = null;
        try
        {
            Class[] arConstructorArgsClasses = 
                new Class[]{
                    CBaseDBContext.class,
                    CAbsSequenceDirectory.class};

            // getConstructor finds only public constructors whose parameter types match exactly,
            // so a constructor declared with a subclass of either parameter is not found.
            constructor = m_dirItemClass.getConstructor(
                arConstructorArgsClasses);
        }
        catch(Exception ex)
        {
            throw new CTdException("Failed to find appropriate constructor", ex);
        }

        // Build an object
        Object retVal = null;
        try
        {
            Object[] arConstructorArguments = new Object[]{
                dtKey.m_dbContext, this};

            // A constructor that throws reaches the catch below wrapped in
            // InvocationTargetException.
            retVal = constructor.newInstance(arConstructorArguments);
        }
        catch(Exception ex)
        {
            throw new CTdException("Failed to instantiate new directory item", ex);
        }

        return retVal;
    }

    private Class m_dirItemClass = null;
}
