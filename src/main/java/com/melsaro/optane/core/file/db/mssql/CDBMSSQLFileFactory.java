/*
 * Creates the MSSQL flavour of every file object this layer hands out: plain files, input and
 * output streams over a file's data, and random-access files. It passes itself as both the factory
 * and the services argument, so each object it creates calls back into this factory for its
 * database context and table name. The IFile arguments are cast to CDBFile or CDBMSSQLFile, so a
 * file made by another factory fails with a ClassCastException.
 */
package com.melsaro.optane.core.file.db.mssql;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IRandomAccessFile;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class CDBMSSQLFileFactory extends CDBFileFactory {
    public CDBMSSQLFileFactory(CBaseDBContext dbContext) {
        super(dbContext);
    }

    @Override
    public IFile newFile(String pathname) {
        return new CDBMSSQLFile(this, this, pathname);
    }

    @Override
    public IFile newFile(IFile parent, String child) {
        // The parent must be a CDBMSSQLFile, or the cast throws before any path is built.
        return new CDBMSSQLFile(this, this, (CDBMSSQLFile) parent, child);
    }

    @Override
    public IFile newFile(String parent, String child) {
        return new CDBMSSQLFile(this, this, parent, child);
    }

    @Override
    public InputStream newInputStream(IFile file) throws FileNotFoundException {
        return new CDBMSSQLFileInputStream(this, this, (CDBFile) file);
    }

    @Override
    public OutputStream newOutputStream(String name, boolean append) throws FileNotFoundException {
        // The name goes through newFile so the stream gets an MSSQL file, and the stream
        // constructor opens that file at once with the given append flag.
        return new CDBMSSQLFileOutputStream(this, this, (CDBFile) newFile(name), append);
    }

    @Override
    public OutputStream newOutputStream(IFile file, boolean append) throws FileNotFoundException {
        return new CDBMSSQLFileOutputStream(this, this, (CDBFile) file, append);
    }

    @Override
    public OutputStream newOutputStream(IFile file) throws FileNotFoundException {
        // Same as the two-argument form with append set to false.
        return new CDBMSSQLFileOutputStream(this, this, (CDBFile) file, false);
    }

    @Override
    public IRandomAccessFile newRandomAccessFile(String name, String mode) throws FileNotFoundException {
        return new CDBMSSQLRandomAccessFile(this, name, mode);
    }

    @Override
    public IRandomAccessFile newRandomAccessFile(IFile file, String mode) throws FileNotFoundException {
        return new CDBMSSQLRandomAccessFile(this, (CDBFile) file, mode);
    }
}
