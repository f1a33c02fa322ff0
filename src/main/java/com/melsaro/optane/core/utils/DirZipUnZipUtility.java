/*
 * Packs a source folder into one or more files in a destination folder under a chosen name, and
 * unpacks a list of such files into a folder, both through state inherited from CDirCopier. Each
 * instance runs one operation only: m_alreadyUsed is set in a finally block, so a second call
 * fails even after an error.
 */
package com.melsaro.optane.core.utils;

import com.melsaro.optane.core.CTdException;
import com.melsaro.optane.core.IConfigFile;
import com.melsaro.optane.core.IRequestMetaData;
import com.melsaro.optane.core.db.CBaseDBContext;
import com.melsaro.optane.core.db.convertor.CDBProject;
import com.melsaro.optane.core.db.convertor.CDirCopier;
import com.melsaro.optane.core.file.IFileFactory;
import com.melsaro.optane.core.file.IFileFilter;
import com.melsaro.optane.core.progress.IMessageTracer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class DirZipUnZipUtility extends CDirCopier
{
    public DirZipUnZipUtility(IFileFactory fileFactory, CDBProject dbProject, IConfigFile configfile)
    {
        super(fileFactory, dbProject, configfile);
    }

    public DirZipUnZipUtility(IFileFactory fileFactory)
    {
        super(fileFactory);
    }

    public DirZipUnZipUtility(IFileFactory fileFactory, IMessageTracer tracer, IRequestMetaData metaData,
        IConfigFile configfile)
    {
        super(fileFactory, tracer, metaData, configfile);
    }

    public void zipBackupDir(String backupfileName, String extention, String sourceDir, String destDir, IFileFilter filter, CBaseDBContext dbContext) throws CTdException
    {
        if (m_alreadyUsed)
        {
            throw new CTdException("This instance of CDirCopier already used");
        }
        m_sourceDir = sourceDir;
        m_tempFileName = backupfileName;
        try
        {
            if (m_sourceDir == null)
                throw new CTdException("Source folder no specified");

            if (destDir == null)
                throw new CTdException("Destination folder no specified");

            File sourceFolder = new File(sourceDir);
            if (!sourceFolder.exists())
                throw new CTdException("Source folder '" + m_sourceDir + "' is not exists");

            File destFolder = new File(destDir);
            // mkdirs can fail without throwing, so the folder's existence is checked afterwards.
            destFolder.mkdirs();
            if (!destFolder.exists())
                throw new CTdException("Destination folder '" + destDir + "' is not exists and was unable for creating");

            // Reset before zipping; after zip returns, this list holds the temporary files to
            // move.
            m_currentZippedFilesSize = 0;
            m_tempFiles = new ArrayList();

            // Files are moved only when zip returns true; otherwise nothing is moved, and the list
            // is still cleared.
            if (zip(filter, dbContext))
            {
                for (int i = 0; i < m_tempFiles.size(); i++)
                {
                    // The first file gets name.extension and later files get a numeric suffix:
                    // backup and zip give backup.zip, backup.zip1, backup.zip2.
                    String targetName = backupfileName + "." + extention;
                    if (i > 0)
                        targetName += i;

                    File targetFile = new File(destFolder, targetName);
                    // Files.move copies across volumes, where renameTo fails, and throws on failure.
                    Files.move(((File)m_tempFiles.get(i)).toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }

            m_tempFiles.clear();
        }
        catch (Exception e)
        {
            // Every failure is wrapped in a new CTdException, including the missing-folder
            // CTdExceptions thrown above.
            throw new CTdException("Failed to copy file system from '" + sourceDir, e);
        }
        finally
        {
            m_alreadyUsed = true;
        }
    }

    public void unzipBackupDir(ArrayList filesToUnzip, String destinationDir) throws CTdException
    {
        if (m_alreadyUsed)
        {
            throw new CTdException("This instance of CDirCopier already used");
        }
        try
        {
             // unzip takes its input from the m_tempFiles and m_destinationDir fields, so both
             // must be set before the call.
             m_tempFiles = filesToUnzip;
             m_destinationDir = destinationDir;
             unzip();
        }
        catch (IOException e)
        {
            // Only IOException is wrapped here; the message names the first file in the list.
            throw new CTdException("Failed while unzipping file '" + ((File)filesToUnzip.get(0)).getAbsolutePath() + "'", e);
        }
        finally
        {
            m_alreadyUsed = true;
        }
    }
}
