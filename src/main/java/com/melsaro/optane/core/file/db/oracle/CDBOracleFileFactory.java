/*
 * Creates the Oracle variants of files, input and output streams, and random-access files over a
 * single database context. For files and streams, the factory passes itself as both the factory
 * and the services argument. Methods that take an IFile cast it to CDBFile or CDBOracleFile, so
 * callers must pass files created by an Oracle factory. Otherwise the cast fails with
 * ClassCastException.
 */
package com.melsaro.optane.core.file.db.oracle;

import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IRandomAccessFile;
import com.melsaro.optane.core.file.db.CDBFile;
import com.melsaro.optane.core.file.db.CDBFileFactory;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class CDBOracleFileFactory extends CDBFileFactory {


	public CDBOracleFileFactory(CBaseDBContext dbContext) {
		super(dbContext);
	}

	public IFile newFile(String pathname) {
		return new CDBOracleFile(this,this, pathname);
	}

	public IFile newFile(IFile parent, String child) {
		// The parent must be a CDBOracleFile, because the cast selects the matching constructor.
		return new CDBOracleFile(this,this, (CDBOracleFile) parent, child);
	}

	public IFile newFile(String parent, String child) {
		return new CDBOracleFile(this,this, parent, child);
	}

	public InputStream newInputStream(IFile file)
			throws FileNotFoundException {
		return new CDBOracleFileInputStream(this,this, (CDBFile) file);
	}

	public OutputStream newOutputStream(String name, boolean append)
			throws FileNotFoundException {
		// The file object is built from the name first, so named and IFile-based output streams go
		// through the same constructor.
		return new CDBOracleFileOutputStream(this,this, (CDBFile) newFile(name),append);
	}

	public OutputStream newOutputStream(IFile file)
			throws FileNotFoundException {
		return new CDBOracleFileOutputStream(this,this, (CDBFile) file,false/*append*/);
	}
	

	public OutputStream newOutputStream(IFile file,boolean append)
			throws FileNotFoundException {
		return new CDBOracleFileOutputStream(this,this, (CDBFile) file,append);
	}
	
	public IRandomAccessFile newRandomAccessFile(String name,String mode)
	    throws FileNotFoundException {
	    // Unlike the other creators, random-access files receive only the factory, not a services
	    // object.
	    return new CDBOracleRandomAccessFile(this,name,mode);
	}
	
    public IRandomAccessFile newRandomAccessFile(IFile file,String mode)
        throws FileNotFoundException {
        return new CDBOracleRandomAccessFile(this,(CDBFile)file,mode);
    }
}
