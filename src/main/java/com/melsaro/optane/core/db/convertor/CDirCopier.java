/*
 * Copies a directory tree by packing it into one or more temporary zip files and then extracting
 * those zips into a destination directory, or by handing back a single zip without extracting. The
 * xcopy methods record the source and destination, create the destination when extracting, and run
 * zip then unzip; zip, zipDir and zipFile fill the zips through the shared stream m_zos, and
 * loadZip and closeZip open and finish each one. The list of temporary zips and the running byte
 * count are shared between these steps. An instance can run only one copy, and observers are told
 * about each entry that fails to extract.
 */
package com.melsaro.optane.core.db.convertor;

import com.melsaro.optane.core.CRepositoryUtils;
import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.file.IFile;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFileFilter;
import com.melsaro.optane.core.logging.CLogManager;
import com.melsaro.optane.core.progress.CMessage;
import com.melsaro.optane.core.progress.IMessageTracer;
import com.melsaro.optane.core.utils.zip.MercZipEntry;
import com.melsaro.optane.core.utils.zip.MercZipInputStream;
import com.melsaro.optane.core.utils.zip.MercZipOutputStream;
import com.melsaro.optane.core.webgate.EnResponseType;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Properties;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;

public class CDirCopier extends Observable
{

    /**
     * Size in bytes of the m_chunk buffer used for every stream-to-stream copy in this class.
     */
    protected static int CHUNK_SIZE = 10000;
    
    protected IFileFactory m_fileFactory;
    protected String m_sourceDir;
    /**
     * Parent of the source directory, always ending in a separator. Its length is cut from
     * absolute paths, so entry names start with the source directory's own name: with source
     * /data/db, file /data/db/a.txt becomes entry db/a.txt.
     */
    protected String m_sourceParentDir;
    protected String m_destinationDir;
    protected byte[] m_chunk = new byte[CHUNK_SIZE];    
    protected MercZipOutputStream m_zos = null;
    protected IMessageTracer m_tracer = null;
    protected IRequestMetaData m_metaData = null;
    /**
     * Temporary zip files in the order they were created. xcopy creates a new list, and loadZip
     * appends each zip it opens.
     */
    protected ArrayList m_tempFiles = null;
    protected String m_tempFileName="dbtemp";
    protected boolean m_forceCreateFile = true;
    /**
     * Sum of the uncompressed lengths of the files written to the zip that is currently open.
     * zipFile resets it to 0 whenever it starts a new zip.
     */
    protected long m_currentZippedFilesSize=0;
    /**
     * Limit on m_currentZippedFilesSize before a new zip is started. The value unlimitedZippedSize
     * (-1) turns the limit off.
     */
    private long maxZippedSize=10*1024*1024; //10 MB
    /**
     * Set by xcopy when it finishes, whether it succeeded or not. A second call on the same
     * instance is rejected.
     */
    protected boolean m_alreadyUsed = false;
    private final long unlimitedZippedSize=-1;
    
    public CDirCopier (IFileFactory fileFactory)
    {
        // Without a config file the 10 MB default limit is kept, and without a tracer no progress
        // messages are sent.
        this (fileFactory,null,null,null);
    }

    public CDirCopier (IFileFactory fileFactory, CDBProject dbProject, IConfigFile configfile)
    {
        // dbProject must not be null, because its tracer and metadata are read here.
        this (fileFactory, dbProject.getTracer(), dbProject.getMetaData(), configfile);
    }
    
    public CDirCopier (IFileFactory fileFactory, IMessageTracer tracer,IRequestMetaData metaData, IConfigFile configfile)
    {
        m_fileFactory = fileFactory;
        m_tracer = tracer;
        m_metaData = metaData;        
        if(configfile!=null)
        {
         String zipsizefile = configfile.getProfileValue("DirCopier/","ZipFileSize/","10000000");         
         // The profile value is read as a byte count, with a default of 10000000. A non-numeric
         // value makes Long.parseLong throw NumberFormatException out of the constructor.
         this.maxZippedSize = Long.parseLong(zipsizefile);
        }
        
    }
    
    /**
     * Zips the filtered source tree into one file without extracting it. The zip is moved to
     * targetZip, or its temporary path is returned when targetZip is null or empty. A null name is
     * returned when no file matched.
     */
    public IZipFileInfo zipFilesToSingleFile(String source, String targetZip,IFileFilter filter)throws CTdException
    {
        // force unlimited zip file size so that everything goes into a single zip file
        this.maxZippedSize=this.unlimitedZippedSize;
        String sourceDir = CRepositoryUtils.universalToRepositoryPath(m_fileFactory, source);
        // The empty destination and autoUnzip=false skip creating the destination and extracting,
        // and they also keep the temporary zip from being deleted, so this method takes ownership
        // of it.
        xcopy(sourceDir,"",filter,null,false);
        
        // With the limit turned off zipFile never rolls over, so at most one zip is expected.
        if(m_tempFiles.size() > 1)
        {
         throw new CTdException("Expecting only zero/one zip file, but there are " + m_tempFiles.size() + " files");
        }
        
        String targetZipFileName=targetZip;
        
        if(m_tempFiles.size() == 0 ) // no files matching, empty result
        {
            targetZipFileName=null;
        
        }else
        {
         File file = (File) m_tempFiles.get(0);
         if (targetZipFileName != null && targetZipFileName.length() > 0) {
          File targetFile = new File(targetZipFileName);
          // File.renameTo returns false instead of throwing, for example when the target is on
          // another volume.
          if (!file.renameTo(targetFile))
          {
           // Rename cannot cross volumes, so copy the zip and remove the temp file
           InputStream in = null;
           OutputStream out = null;
           try
           {
            in = new FileInputStream(file);
            out = new FileOutputStream(targetFile);
            CRepositoryUtils.copyIsToOs(in, out, m_chunk);
            out.close();
            // out is set to null after it is closed, so the finally block does not close it a
            // second time.
            out = null;
           } catch (Exception e)
           {
            throw new CTdException("Unable to move zip file to '" + targetZipFileName + "'", e);
           } finally
           {
            try
            {
             if (in != null) in.close();
             if (out != null) out.close();
            } catch (Exception ignored)
            {
            }
            // The temporary zip is deleted here whether the copy succeeded or threw.
            file.delete();
           }
          }
         } 
         else
         {
          targetZipFileName = file.getAbsolutePath();
         }
        }
        
        // The size is always passed as 0.
        return (new CZipFileInfo(targetZipFileName,0));
    }
    
    public void xcopy (String sourceDir, String destinationDir,IFileFilter filter,CBaseDBContext dbContext) throws CTdException{
        // The public form always extracts into destinationDir and deletes the temporary zips
        // afterwards.
        xcopy(sourceDir, destinationDir, filter, dbContext, true);
    }
    
    private void xcopy (String sourceDir, String destinationDir,IFileFilter filter,CBaseDBContext dbContext, 
             boolean autoUnzip) throws CTdException
    {
        if(m_alreadyUsed)
            throw new CTdException("This instance of CDirCopier already used");
        try
        {
            Properties props = new Properties();
            props.setProperty("sourceDir", sourceDir);
            props.setProperty("destinationDir",destinationDir);
            xcopy(props,filter,dbContext,autoUnzip);
        }finally
        {
            // Set in finally, so an instance whose copy failed cannot be reused either.
            m_alreadyUsed=true;
        }
        
        
    }

    private void xcopy(Properties props,IFileFilter filter,CBaseDBContext dbContext, boolean autoUnzip) throws CTdException{
        try
        {
            m_sourceDir = props.getProperty("sourceDir",null);

            if (m_sourceDir == null)
            {
                throw new IllegalArgumentException ("Source directory not specified");
            }
            // Each slash is turned into the platform separator, and then the factory separator is
            // appended if it is missing. This keeps the prefix length matching the absolute paths
            // that zipFile cuts.
            m_sourceParentDir = m_fileFactory.newFile(m_sourceDir).getParentIFile().getAbsolutePath();
            m_sourceParentDir = m_sourceParentDir.replace('/', File.separatorChar);
            m_sourceParentDir = m_sourceParentDir.replace('\\', File.separatorChar);
            
            if(!m_sourceParentDir.endsWith(m_fileFactory.getSeparator()))
            {
             m_sourceParentDir = m_sourceParentDir + m_fileFactory.getSeparator();
            }
           m_destinationDir = props.getProperty("destinationDir",null);
           
           if(m_destinationDir == null)
           {
               throw new IllegalArgumentException("Destination directory not specified");
           }
            
            CLogManager.getLogger(this.getClass().getName()).flow("CDirCopier", "xcopy", 
                    "xopy directory '" + m_sourceDir + "' to directory '" + m_destinationDir + "'");
            if (m_tracer != null)
            {
                m_tracer.addMessage(m_metaData, new CMessage(EnResponseType.PROGRESS, "Copying files from directory '" + m_sourceDir + "' to directory '" + m_destinationDir + "'"));
            }
            
            // The destination is created only when extracting. zipFilesToSingleFile passes an
            // empty destination that is never used as a directory.
            if(autoUnzip)
                createDestDirs();
            m_currentZippedFilesSize=0;
            m_tempFiles = new ArrayList();
            // zip returns false when the source lists no children after filtering. In that case no
            // temporary file exists and extraction is skipped.
            if(zip(filter,dbContext))
            {
             if(autoUnzip)
               unzip();    
            }
            
        }catch (IllegalArgumentException ille)
        {
         // An IllegalArgumentException comes from a missing directory property, so the message
         // leaves out the paths, which may be null.
         throw new CTdException("Failed to copy file system",ille);           
        } catch (Exception e)
        {
            throw new CTdException("Failed to copy file system from '" + m_sourceDir + "' to '" + m_destinationDir + "'", e);
        } finally
        {
            // When the zips are kept, the caller becomes responsible for them. When extracting,
            // they are removed even after a failure.
            if (autoUnzip) //otherwise keep the temp zip files
            {
                try
                {
                    // If the failure happened before the list was created, m_tempFiles is null,
                    // and the resulting exception is swallowed by the catch below.
                    for (int i = 0; i < m_tempFiles.size(); i++)
                    {
                        File f = (File) m_tempFiles.get(i);
                        f.delete();
                    }
                } catch (Exception e)
                { /*ignored*/
                }
            }
        }
        
    }
    
    /**
     * If true, then replace existing file at extract
     * @param val
     */
    public void setForceCreateFile(boolean val)
    {
        // The default is true, so existing files are overwritten. With false, an entry whose
        // target already exists is skipped.
        m_forceCreateFile = val;
    }
    
    private void createDestDirs() throws CTdException
    {
        CLogManager.getLogger(this.getClass().getName()).flow("CDirCopier", "createDestDirs", 
                "Creating destination directory '" + m_destinationDir + "'");
        if (m_tracer != null)
        {
            m_tracer.addMessage(m_metaData, new CMessage(EnResponseType.PROGRESS, "Creating destination directory '" + m_destinationDir + "'"));
        }
        
        IFile td = m_fileFactory.newFile(m_destinationDir);
        // A path that exists but is a plain file is rejected. A missing one is created together
        // with any missing parents.
        if(td.exists() && !td.isDirectory())
        {
            throw new CTdException ("Destination directory " + m_destinationDir + " is file");
        }
        
        if(!td.exists())
        {
            if(!td.mkdirs())
            {
                throw new CTdException ("Cann't create destination directory " + m_destinationDir);
            }
        }
        
    }
    
    protected void unzip() throws CTdException
    {
        CLogManager.getLogger(this.getClass().getName()).flow("CDirCopier", "unzip", 
                "Unzipping into directory '" + m_destinationDir + "'");
        if (m_tracer != null)
        {
            m_tracer.addMessage(m_metaData, new CMessage(EnResponseType.PROGRESS, "Unzipping into directory '" + m_destinationDir + "'"));
        }    

        OutputStream os = null;
        MercZipInputStream zipfile = null;
        try
        {
            // Holds the top-level directory name from the first entry plus a separator, for
            // example db/. It is declared outside the loop, so it is worked out once and then cut
            // from the entries of all later zips.
            String sourceParent = "";
            String targetParent=m_destinationDir;
           
            if(!targetParent.endsWith(m_fileFactory.getSeparator()))
            {
                targetParent = targetParent +  m_fileFactory.getSeparator();
            }

            for(int i=0;i<this.m_tempFiles.size();i++) //every zip file has entries under the source dir name, which is stripped on extract
            {
                File currTempFile = (File) m_tempFiles.get(i);
                CheckedInputStream csumi
                = new CheckedInputStream((new FileInputStream(currTempFile)), new CRC32());
                zipfile = new MercZipInputStream(new BufferedInputStream(csumi),"UTF-8");
                MercZipEntry ze = null;
                while ((ze = zipfile.getNextEntry()) != null)
                {
                    int index;
                    String zipName = ze.getName();            
                    zipName = zipName.replace('/',m_fileFactory.getSeparatorChar());
                    zipName = zipName.replace('\\',m_fileFactory.getSeparatorChar());

                    String fileSubPath =zipName;

                    // With entry db/a.txt and destination /out/, the prefix db/ is found and the
                    // file goes to /out/a.txt. If the first entry contains no separator, the
                    // prefix stays empty and nothing is cut.
                    if (sourceParent.length() == 0)
                    {
                        index = fileSubPath.indexOf(m_fileFactory.getSeparatorChar());
                        if(index!=-1)
                        {
                            sourceParent = fileSubPath.substring(0,index) + m_fileFactory.getSeparator();
                        }
                    }

                    // Skips the entry for the source directory itself, which would otherwise map
                    // to the destination root.
                    if (sourceParent.equals(fileSubPath))
                    {
                        continue;
                    }
                    
                    fileSubPath = fileSubPath.substring(sourceParent.length());                
                    String targetName = targetParent + fileSubPath;
                    targetName = targetName.replace('/', m_fileFactory.getSeparatorChar());
                    targetName = targetName.replace('\\', m_fileFactory.getSeparatorChar());

                    IFile targetFile = m_fileFactory.newFile(targetName);
                    // zipDir adds a trailing separator to directory names, and that is how
                    // directory entries are told apart here. Creating them keeps empty
                    // directories.
                    if (zipName.endsWith(m_fileFactory.getSeparator()))
                    {
                        targetFile.mkdirs();// make dir for case we have empty dirs
                        continue;
                    }

                    if(!m_forceCreateFile && targetFile.exists())
                    {
                        continue;
                    }   

                    IFile parent = targetFile.getParentIFile();
                    parent.mkdirs();

                    try
                    {
                        os= m_fileFactory.newOutputStream(targetFile);                
                        // Reads the zip stream to the end of the current entry only, so the loop
                        // can go on to the next entry.
                        CRepositoryUtils.copyIsToOs(zipfile, os, m_chunk);
                        try
                        {
                            os.close();
                        } catch(Exception e)
                        {
                            /*ignored*/
                        }
                        // Keep the original last modified time
                        try
                        {
                            long lastModified = ze.getTime();
                            // A time of 0 or less means none was recorded, so the file keeps the
                            // time it got when written.
                            if (lastModified > 0)
                            {
                                targetFile.setLastModified(lastModified);
                            }
                        } catch (SecurityException e)
                        {
                            CLogManager.getLogger(this.getClass().getName()).error("CDirCopier",
                                    "unzip", "Failed to set last modified time taken from zip entry");
                        }
                    }catch (Exception ee)
                    {
                        String msg = "Failed to extract '" + fileSubPath +"'";
                        CLogManager.getLogger(this.getClass().getName()).error("CDirCopier",
                                "unzip", msg, ee);
                        if(m_tracer != null)    // Tracer not always available
                        {
                            m_tracer.addMessage(m_metaData,new CMessage(EnResponseType.PROGRESS,
                                    msg));
                        }
                        // See if observer responds to error. If not, let the operation continue
                        setChanged();
                        this.notifyObservers(msg +" ("+ ee.getLocalizedMessage() + ")");
                    }
                }
                // Each zip is closed before the next one opens. The finally block closes the last
                // one again and ignores any error.
                zipfile.close();
            }

        }catch (Exception e)
        {
            // Failures outside a single entry, such as opening a zip or reading its next entry,
            // abort the whole extraction.
            throw new CTdException ("Error in unzipping file",e);
        }
        finally {
            try
            {
                if(os!=null) os.close();
            }
            catch(Exception ignored)
            {
            }
            try
            {
                if(zipfile!=null)zipfile.close();
            }
            catch(Exception ignored)
            {
            }
        }
    }
    
    private void loadZip() throws CTdException
    {
        try
        {
         // A new file with the prefix m_tempFileName is created in the JVM's default temporary
         // directory.
         File tempFile = File.createTempFile(m_tempFileName,".zip");
         m_zos = new MercZipOutputStream(new FileOutputStream(tempFile),"UTF-8");
         m_zos.setLevel(Deflater.BEST_COMPRESSION);
         // The file is listed only after its stream has opened, so unzip and the cleanup see it.
         m_tempFiles.add(tempFile);
        }catch (Exception e)
        {
            try
            {
                if(m_zos!=null)
                    m_zos.close();
            }catch(Exception ignored)
            {
            }
            throw new CTdException("Error in opening zipoutputstream",e);
        }        
    }
    
    private void closeZip() throws CTdException
    {
        try
        {
         // Closing writes the end of the zip. A zip is not complete until this runs, so unzip and
         // the rename happen only after it.
         m_zos.close();
        }catch (Exception e)
        {
            throw new CTdException("Unable to close zipoutputstream",e);
        }
    }
    
    /**
     * Checks the top level of the source for children, after filtering, before creating any zip.
     * It returns true only after the whole tree has been written and the last zip closed.
     */
    protected boolean zip(IFileFilter filter,CBaseDBContext dbContext) throws CTdException
    {
        CLogManager.getLogger(this.getClass().getName()).flow("CDirCopier", "zip",
                "Zipping source directory '" + m_sourceDir + "'");
        if (m_tracer != null)
        {
            m_tracer.addMessage(m_metaData, new CMessage(EnResponseType.PROGRESS, "Zipping source directory '" + m_sourceDir + "'"));
        }       
        
        IFile f = m_fileFactory.newFile(m_sourceDir);
        IFile[] childs;
        
        if (filter == null)
        {
            childs = f.listIFiles();
        } else
        {
            childs = f.listIFiles(filter);
        }
        
        // A null listing, for example when the source does not exist, is treated the same as an
        // empty directory.
        if(childs!= null && childs.length>0)
        {
               loadZip();
                zipDir(m_sourceDir, filter,dbContext);
                closeZip();
                
        }else
        {
         CLogManager.getLogger(this.getClass().getName()).flow("CDirCopier","zip", "No files to zip the directory '" + m_sourceDir +"' is empty");
         return  false;
        }
        return true;
        
    }
    
    /**
     * Walks the tree depth first and applies the filter at every level, so a directory that the
     * filter rejects is not entered.
     */
    private void zipDir(String dirName,IFileFilter filter,CBaseDBContext dbContext) throws CTdException
    {
        IFile f = m_fileFactory.newFile(dirName);
        IFile[] childs;

        if (filter == null)
        {
            childs = f.listIFiles();
        } else
        {
            childs = f.listIFiles(filter);
        }
        try 
        {

            if(childs==null)
            {
                // This exception is caught by the catch below and wrapped again.
                throw new CTdException ("'"+dirName+"' not exists or not directory");
            }
            
            if(m_tracer!=null)
            {
                m_tracer.addMessage(m_metaData, new CMessage(EnResponseType.PROGRESS, 
                        "Compressing folder '" + dirName +"'"));
            }
            int size = childs.length;

            for (int i = 0; i < size; i++)
            {
                String fName= childs[i].getAbsolutePath();
                if(childs[i].isDirectory())
                {
                    if (!fName.endsWith(m_fileFactory.getSeparator()))
                    {
                        fName = fName + m_fileFactory.getSeparator();
                    }
                    // Each directory entry is written before its contents, so empty directories
                    // still appear in the zip.
                    zipFile(fName, true);                    
                    zipDir(fName,filter,dbContext);//recursion
                }else
                {   
                    zipFile(fName, false);
                }
            }           

        }catch (Exception e)
        {
            throw new CTdException ("Error in compression directory "+ dirName,e);
        }
    }
    
    private void zipFile(String fileName,boolean isDir) throws CTdException
    {
        InputStream fis = null;
        try
        {
            // The entry name is the path relative to the source's parent. A directory path keeps
            // its trailing separator.
            String zipEntryName = fileName.substring(m_sourceParentDir.length());
            MercZipEntry ze= new MercZipEntry(zipEntryName);
            
            if(!isDir)
            {
             IFile currFile = m_fileFactory.newFile(fileName);
             
             // With a size limit, start a new zip file once the current one would exceed it
             if(maxZippedSize!=this.unlimitedZippedSize)
             {
              // The limit is checked against uncompressed file lengths, not compressed bytes. The
              // check is skipped while the current zip is empty, so a file larger than the limit
              // ends up alone in its own zip. With a limit of 10000000, a current total of 9000000
              // and a file of 2000000, the sum 11000000 is over the limit, so a new zip starts and
              // its count begins at 2000000.
              if(m_currentZippedFilesSize!=0 && ((m_currentZippedFilesSize + currFile.length()) > maxZippedSize))
              { //chain sequential zip files
               closeZip();
               loadZip();
               m_currentZippedFilesSize = 0;
              }
             }
             
             
              fis = m_fileFactory.newInputStream(currFile);
              byte[] buf = new byte[1024];
              int n;
              CRC32 crc32 = new CRC32();

              // The file is read once to compute its CRC, so that size, time and CRC are set on
              // the entry before putNextEntry. It is then opened a second time to write the data.
              while ((n = fis.read(buf)) > -1)
              {
                crc32.update(buf, 0, n);
              }
              fis.close();

              ze.setSize(currFile.length());
              ze.setTime(currFile.lastModified());
              ze.setCrc(crc32.getValue());
              ze.setMethod(ZipEntry.DEFLATED);

              m_zos.putNextEntry(ze);
              // This second stream is closed in the finally block.
              fis = m_fileFactory.newInputStream(currFile);
              
              CRepositoryUtils.copyIsToOs(fis, m_zos, m_chunk);
              
              m_currentZippedFilesSize= m_currentZippedFilesSize + currFile.length();
            }else //add dir
            {
                m_zos.putNextEntry(ze);
            }
            
            // Closes the entry for both files and directories before the next entry can be added.
            m_zos.closeEntry();
            
        }catch (Exception e)
        {
            throw new CTdException ("Error in compression file "+ fileName,e);
        }finally
        {
            try
            {
                if(fis!=null) fis.close();
            }catch(Exception ignored)
            {
            }
        }
    }
}
