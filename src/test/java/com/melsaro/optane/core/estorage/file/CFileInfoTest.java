/*
 * Checks that file sizes over two gigabytes survive in CFileInfo, both when read from a file's
 * attributes and when written to a file record and parsed back. The first test wraps fixed
 * attributes in a proxy IFile; the second writes the info through the long record format, rebuilds
 * the record from its string form and reads size and position again.
 */
package com.melsaro.optane.core.estorage.file;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

import com.melsaro.optane.core.estorage.frec.CFRecFileInfoLong;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.frec.CFileRec;

public class CFileInfoTest
{
    @Test
    public void sizeOfFileOverTwoGigabytesIsKept() throws Exception
    {
        // 3 × 1024³ = 3,221,225,472 bytes, above Integer.MAX_VALUE of 2,147,483,647, so any pass
        // through an int would lose the value.
        final long size = 3L * 1024 * 1024 * 1024;
        final IFileAttributes fa = new IFileAttributes() {
            public boolean exists() { return true; }
            public long length() { return size; }
            public long lastModified() { return 0; }
            public boolean isFile() { return true; }
            public boolean isDirectory() { return false; }
            public boolean canWrite() { return true; }
        };
        // The proxy answers getAttributes with the fixed attributes and every other call with the
        // name "big.bin".
        IFile file = (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] { IFile.class },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return "getAttributes".equals(m.getName()) ? (Object) fa : "big.bin";
                    }
                });

        assertEquals(size, new CFileInfo(0, file, 0).getSize());
    }

    @Test
    public void recordOfFileOverTwoGigabytesIsReadBack() throws Exception
    {
        long size = 3L * 1024 * 1024 * 1024;
        CFRecFileInfoLong format = new CFRecFileInfoLong();
        CFileRec rec = new CFileRec();
        // Size and position are both set to the 3 GiB value, so both fields of the long format are
        // exercised.
        format.frecMakeVisited(rec, new CFileInfo(0, "big.bin", 0, size, 0, size));

        // Rebuilding the record from its toString output tests the textual form, not just the
        // object written to.
        CFileInfo read = format.frecMakeFileInfo(new CFileRec(rec.toString()));
        assertEquals(size, read.getSize());
        assertEquals(size, read.getPos());
    }
}
