/*
 * Wraps another IFileFactory and sends paths under registered source prefixes to target locations
 * on it, while callers keep seeing their own path. addMapping fills pathMap, and mapPath turns a
 * path into its mapped target or null. Each newFile builds a CFile that holds the source path plus
 * the target file, or null when the path is unmapped. A CFile answers queries from the target when
 * there is one, and otherwise from the wrapped factory at the source path; changing calls on an
 * unmapped CFile do nothing and report success. Output streams for unmapped paths drop every byte,
 * while input streams fall back to the unmapped path.
 */
package com.melsaro.optane.core;

import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileAttributes;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFileFilter;
import com.melsaro.optane.core.file.IFilenameFilter;
import com.melsaro.optane.core.file.IRandomAccessFile;

import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class CFilterFileFactory
    implements IFileFactory
{

    /**
     * Maps each source prefix to its target path; being a TreeMap, mapPath scans the keys in
     * ascending string order.
     */
    private Map pathMap;
    /**
     * Factory to which every real file, stream and path operation is passed on.
     */
    private IFileFactory targetFileFactory;

    /**
     * File view returned by every newFile: getPath and getAbsolutePath report the source path as
     * it was given, and targetFile is null when that path matched no mapping.
     */
    private class CFile implements IFile
    {
        private IFile targetFile = null;
        private String sourcePath = null;

        public CFile(String pathname,IFile targetFile)
        {
            sourcePath = pathname;
            this.targetFile = targetFile;
        }

        public String getName()
        {
            // Name, parent and absoluteness come from the source path on the wrapped factory, not
            // from the target, so they describe the path the caller used.
            return targetFileFactory.newFile(sourcePath).getName();
        }

        public String getParent()
        {
            return targetFileFactory.newFile(sourcePath).getParent();
        }

        public IFile getParentIFile()
        {
            // Goes back through the outer newFile, so the parent is itself mapped if it lies under
            // a source prefix.
            return newFile(getParent());
        }

        public String getPath()
        {
            return sourcePath;
        }

        public boolean isAbsolute()
        {
             return targetFileFactory.newFile(sourcePath).isAbsolute();
        }

        public String getAbsolutePath()
        {
            return sourcePath;
        }

        public IFile getAbsoluteIFile()
        {
            // The result is a plain file of the wrapped factory, not a CFile, so later calls on it
            // are not redirected.
            return  targetFileFactory.newFile(sourcePath).getAbsoluteIFile();
        }

        public boolean canRead()
        {
            // Read-only queries use the target when mapped and otherwise probe the source path on
            // the wrapped factory; the queries below follow the same rule.
            return targetFile!=null?targetFile.canRead():targetFileFactory.newFile(sourcePath).canRead();
        }

        public boolean canWrite()
        {
            return targetFile!=null?targetFile.canWrite():targetFileFactory.newFile(sourcePath).canWrite();
        }

        public boolean exists()
        {
            return targetFile!=null?targetFile.exists():targetFileFactory.newFile(sourcePath).exists();
        }

        public boolean isDirectory()
        {
            return targetFile!=null?targetFile.isDirectory():targetFileFactory.newFile(sourcePath).isDirectory();
        }

        public boolean isFile()
        {
            return targetFile!=null?targetFile.isFile():targetFileFactory.newFile(sourcePath).isFile();
        }

        public long lastModified()
        {
            return targetFile!=null?targetFile.lastModified():targetFileFactory.newFile(sourcePath).lastModified();
        }

        public long length()
        {
            return targetFile!=null?targetFile.length():targetFileFactory.newFile(sourcePath).length();
        }

        public boolean createNewFile() throws IOException
        {
            // On an unmapped file, changing operations have no effect but return true, so callers
            // see them as succeeded; mkdir, delete, renameTo and the setters below do the same.
            return targetFile!=null?targetFile.createNewFile():true;
        }

        public boolean delete()
        {
            return targetFile!=null?targetFile.delete():true;
        }

        public String[] list()
        {
            // An unmapped file lists as an empty directory instead of reading the source location.
            return targetFile!=null?targetFile.list():new String[0];
        }

        public String[] list(IFilenameFilter filter)
        {
           return targetFile!=null?targetFile.list(filter):new String[0];
        }

        public IFile[] listIFiles()
        {
            return targetFile!=null?targetFile.listIFiles():new IFile[0];
        }

        public IFile[] listIFiles(IFilenameFilter filter)
        {
            return targetFile!=null?targetFile.listIFiles(filter):new IFile[0];
        }

        public IFile[] listIFiles(IFileFilter filter)
        {
            return targetFile!=null?targetFile.listIFiles(filter):new IFile[0];
        }

        public boolean mkdir()
        {
            return targetFile!=null?targetFile.mkdir():true;
        }

        public boolean mkdirs()
        {
            return targetFile!=null?targetFile.mkdirs():true;
        }

        public boolean renameTo(IFile dest)
        {
            return targetFile!=null?targetFile.renameTo(dest):true;
        }

        public boolean setLastModified(long time)
        {
            return targetFile!=null?targetFile.setLastModified(time):true;
        }

        public boolean setReadOnly(boolean readonly)
        {
            return targetFile!=null?targetFile.setReadOnly(readonly):true;
        }

        public IFileAttributes getAttributes()
        {
            return targetFile!=null?targetFile.getAttributes():targetFileFactory.newFile(sourcePath).getAttributes();
        }

        public int compareTo(Object o)
        {
            return 0;
        }

    }



    /**
     * Stream handed out by every newOutputStream; a null out makes each write, flush and close a
     * no-op, which is how output to unmapped paths is dropped.
     */
    private static class COutputStream extends FilterOutputStream
    {

        private final CFilterFileFactory owner;

        public COutputStream(CFilterFileFactory owner,OutputStream out)
        {
            super(out);
            this.owner = owner;
        }

        public void close() throws IOException
        {
            if(out!=null)
                super.close();
        }

        public void flush() throws IOException
        {
            if(out!=null)
                super.flush();
        }

        public void write(byte b[], int off, int len) throws IOException
        {
            // Writes the whole slice to the wrapped stream in one call instead of
            // FilterOutputStream's byte-by-byte loop; write(byte[]) below also ends up here
            // through super.write.
            if(out!=null)
                out.write(b, off, len);
        }

        public void write(byte b[]) throws IOException
        {
            if(out!=null)
                super.write(b);

        }

        public void write(int b) throws IOException
        {
            if(out!=null)
                super.write(b);
        }
    }

    public CFilterFileFactory(IFileFactory fileFactory)
    {
        targetFileFactory = fileFactory;
        // Starts with no mappings, so until addMapping is called every path is unmapped.
        pathMap = new TreeMap();
    }

    /**
     * Both paths are normalized with CRepositoryUtils before storing, because mapPath compares raw
     * string prefixes; a second call with the same normalized source replaces the earlier target.
     */
    public void addMapping(String sourcePath, String targetPath)
    {
        sourcePath = CRepositoryUtils.universalToRepositoryPath(targetFileFactory, sourcePath);
        sourcePath = CRepositoryUtils.endWithSeparatorChar(targetFileFactory, sourcePath);
        targetPath = CRepositoryUtils.universalToRepositoryPath(targetFileFactory, targetPath);
        pathMap.put(sourcePath,targetPath);
    }

    /**
     * Returns the first key, in ascending order, that is a string prefix of path, joined with the
     * rest of the path; with keys "/a/" and "/a/b/", the path "/a/b/c" matches "/a/" first and the
     * target is built from its value and "b/c". Path is not normalized here, so it must already be
     * in the same form as the keys. Null means no key matched.
     */
    private String mapPath(String path)
    {
        Iterator it = pathMap.entrySet().iterator();
        for(;it.hasNext();)
        {
            Map.Entry entry = (Map.Entry)it.next();
            String sourcePath = (String)entry.getKey();
            if(path.startsWith(sourcePath))
            {
                String newPath = null;
               try{
                newPath = CRepositoryUtils.constructFullRepositoryPath(targetFileFactory,null,(String)entry.getValue(),path.substring(sourcePath.length()));
               }catch (CTdException e) {
                // no target path could be built: treated as unmapped
               }
                return newPath;
            }
        }
        return null;
    }
    public char getSeparatorChar()
    {
        return targetFileFactory.getSeparatorChar();
    }

    public String getSeparator()
    {
        return targetFileFactory.getSeparator();
    }


    public IFile newFile(String pathname)
    {
        // The path is matched as given, without being made absolute, unlike the two-argument
        // forms.
        String targetPath = mapPath(pathname);
        IFile targetfile = targetPath!=null?targetFileFactory.newFile(targetPath):null;
        return new CFile(pathname,targetfile);
    }

    public IFile newFile(IFile parent, String child)
    {
        // The wrapped factory joins parent and child and makes the result absolute before
        // matching, so the stored source path and the key lookup both use the absolute form.
        String sourcePath = targetFileFactory.newFile(parent.getPath(),child).getAbsolutePath();
        String targetPath = mapPath(sourcePath);
        IFile targetfile = targetPath!=null?targetFileFactory.newFile(targetPath):null;
        return new CFile(sourcePath,targetfile);
    }

    public IFile newFile(String parent, String child)
    {
        String sourcePath = targetFileFactory.newFile(parent,child).getAbsolutePath();
        String targetPath = mapPath(sourcePath);
        IFile targetfile = targetPath!=null?targetFileFactory.newFile(targetPath):null;
        return new CFile(sourcePath,targetfile);
    }

    /**
     * Opens the mapped target of the file's absolute path on the wrapped factory, where the
     * output streams write; an unmapped path is opened as it is.
     */
    public InputStream newInputStream(IFile file)
        throws FileNotFoundException
    {
        String targetPath = mapPath(file.getAbsolutePath());
        return targetFileFactory.newInputStream(targetPath!=null?targetPath:file.getAbsolutePath());
    }

    public InputStream newInputStream(String name)
        throws FileNotFoundException
    {
        // Goes through newFile, so the lookup uses the CFile's source path, which is name as
        // given.
        return newInputStream(newFile(name));
    }

    public OutputStream newOutputStream(String name)
        throws FileNotFoundException
    {
        return newOutputStream(name,false);
    }

    public OutputStream newOutputStream(String name, boolean append) throws FileNotFoundException
    {
       // Unlike the IFile forms, name is matched as given; an unmapped name gives a stream that
       // drops what is written, and no stream is opened on the wrapped factory.
       String targetPath = mapPath(name);
       OutputStream out = targetPath!=null?targetFileFactory.newOutputStream(targetPath,append):null;
       return new COutputStream(this,out);
    }

    public OutputStream newOutputStream(IFile file)
        throws FileNotFoundException
    {
        // For a CFile, getAbsolutePath is its source path, so this matches the path the file was
        // created with.
        String targetPath = mapPath(file.getAbsolutePath());
        // Opens the target with the wrapped factory's one-argument form, leaving the append
        // behaviour to that factory.
        OutputStream out = targetPath!=null?targetFileFactory.newOutputStream(targetPath):null;
        return new COutputStream(this,out);
    }

    public OutputStream newOutputStream(IFile file, boolean append)
        throws FileNotFoundException
    {
        String targetPath = mapPath(file.getAbsolutePath());
        OutputStream out = targetPath!=null?targetFileFactory.newOutputStream(targetPath,append):null;
        return new COutputStream(this,out);
    }

    public IRandomAccessFile newRandomAccessFile(String name, String mode)
        throws FileNotFoundException
    {
        // Random access files, readers and writers are not mapped: the name goes straight to the
        // wrapped factory.
        return targetFileFactory.newRandomAccessFile(name, mode);
    }

    public IRandomAccessFile newRandomAccessFile(IFile file, String mode)
        throws FileNotFoundException
    {
        // Uses the file's absolute path unmapped; for a CFile that is its source path, not its
        // target.
        return targetFileFactory.newRandomAccessFile(file.getAbsolutePath(), mode);
    }

    public InputStreamReader newReader(String fileName) throws FileNotFoundException
    {
        return targetFileFactory.newReader(fileName);
    }

    public OutputStreamWriter newWriter(String fileName) throws IOException
    {
        return targetFileFactory.newWriter(fileName);
    }
}
