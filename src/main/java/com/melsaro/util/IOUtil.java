package com.melsaro.util;

import com.melsaro.security.legacy.LegacySecurityUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides file and process utilities:
 * 1. Copies binary data from input file onto output.
 * 2. Compares files by their contents.
 * 3. Runs a platform dependent command as a separate process
 * and captures its output and errors in StringBuffers.
 */
public class IOUtil
{
    private IOUtil() {}

    /**
     * Copies Binary data from input file onto output.
     * @param sourceFile - Source file name.
     * @param targetFile - Target file name
     */
    public static void copyFile(String sourceFile, String targetFile, boolean override ) throws IOException
    {
        copyFile(new File(sourceFile), new File(targetFile), override);
    }

    /**
     * Copies Binary data from input file onto output.
     * @param sourceFile - Source file.
     * @param targetFile - Target file.
     */
    public static void copyFile(File sourceFile, File targetFile, boolean override) throws IOException
    {
        // 5120-byte copy buffer; a larger size changes only speed, not the result.
        final int BUFFER_SIZE = 5 * 1024; //5kb
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try
        {
            // The source is opened before the target is checked, so a missing source fails before
            // anything is deleted.
            inputStream = new FileInputStream(sourceFile);
            if (targetFile.exists())
            {
                if(!override)
                {
                    throw new IOException("Target file '"+targetFile+"' already exists.");
                }
                else
                {
                    // The return value of delete is ignored. If deletion fails, the
                    // FileOutputStream below truncates the file instead.
                    targetFile.delete();
                }
            }
            outputStream = new FileOutputStream(targetFile);

            byte[] buffer = new byte[BUFFER_SIZE];
            int readLen = 0;
            while ((readLen = inputStream.read(buffer)) != (-1))
            {
                outputStream.write(buffer, 0, readLen);
            }
        }
        finally
        {
            // The nested finally closes the input even when closing the output throws.
            try { if (null != outputStream) outputStream.close(); } catch (IOException outFileEx) { throw outFileEx; }
            finally
            {
                try { if (null != inputStream) inputStream.close(); } catch (IOException inFileEx) { throw inFileEx; }
            }
        }
    } // copyFile

    /**
     * Compare two files and return a boolean value, if the files are equal or not.
     * @param file1 String
     * @param file2 String
     * @return if files are identical
     * - true, in case the files are identical,
     * - false if something went wrong (IOException, etc) or there is a difference.
     **/
    public static boolean compareFiles(String file1, String file2)
    {
        return compareFiles(new File(file1),new File(file2));
    }


    /**
     * Compare two files and return a boolean value, if the files are equal or not.
     * @param file1 File1
     * @param file2 File2
     * @return if files are identical
     * - true, in case the files are identical,
     * - false if something went wrong (IOException, etc) or there is a difference.
     **/
    public static boolean compareFiles(File file1, File file2)
    {
        FileInputStream fis1 = null;
        FileInputStream fis2 = null;
        boolean rslt = false;
        // The loop stops on the first differing byte or when both hit -1 together. Equal final
        // values therefore mean identical files, and a shorter file leaves -1 against a data byte.
        int byte1, byte2;
        try
        {
          try
          {
            fis1 = new FileInputStream(file1);
            fis2 = new FileInputStream(file2);
          }
          catch(Exception ioEx) { throw ioEx; }
          //read both files byte by byte until a difference or the end of the first file
          while( (byte1 = fis1.read()) == (byte2 = fis2.read())
            && byte1 != -1);
        }
        catch (Exception e)
        {
            // A missing or unreadable file gives false, never an exception.
            rslt = false;
            return rslt;
        }
        finally {
          // Either stream may still be null if opening failed; the resulting exception is
          // swallowed.
          try { fis1.close(); } catch (Exception ex) {}
          try { fis2.close(); } catch (Exception ex) {}
        }
        //the files are equal only if both ended together
        rslt = byte1 == byte2;
        return rslt;

    } // compareFiles

    /**
     * Despite the name, nothing is compared. file2 is overwritten with the legacy conversion of
     * file1, or with "ERROR" when that conversion returns null.
     */
    public static boolean compareFiles(StringBuffer file1, StringBuffer file2, int fileType, boolean isTextFile)
    {
        boolean result = false;

        if(null != file1 && null != file2)
        {
            //set length of the file2 to zero to avoid appending current content of file2 during calculation step
            file2.setLength(0);
            String temp = LegacySecurityUtils.getLegacyString(file1.toString(),fileType,isTextFile);
            if(temp == null) {
                file2.append("ERROR");
                result = false;
            } else {
                file2.append(temp);
            	result = true;
            }
        }

        return result;
    } // compareFiles

    /**
     * Runs a platform dependent command as a separate process
     * and captures its output and errors.
     *
     * @param cmd - the platform dependent command.
     * @param procOutput - receives the output generated by running the command.
     * @param procError - receives the errors generated by the command (if any)
     * @return the exit value of the process
     * @exception IllegalArgumentException - Thrown if the platform command is invalid.
     * @exception IOException - Thrown if the command couldn't be run.
     */
    public static int runExec(String cmd, StringBuffer procOutput, StringBuffer procError)
        throws IllegalArgumentException, IOException
    {
        // Stays -1 only if the loop never completes; a normal exit always overwrites it.
        int result = -1;

        /* start the process */
        Process proc = Runtime.getRuntime().exec(cmd);

        BufferedInputStream procOutputStrm = new BufferedInputStream(proc.getInputStream());
        BufferedInputStream procErrorsStrm = new BufferedInputStream(proc.getErrorStream());

        boolean processDone = false;

        /* loop until process completes */
        while (!processDone)
        {
            try
            {
                int lastChar = 0;

                // Reads only what is already buffered, so the loop never blocks waiting on the
                // child process.
                while ((procOutputStrm.available() > 0) && (lastChar != -1))
                {
                    lastChar = procOutputStrm.read();
                    if (lastChar != -1)
                    {
                        // Each byte is cast to a char, so only single-byte output text comes
                        // through intact.
                        procOutput.append((char)lastChar);
                    }
                }

                lastChar = 0;
                while ((procErrorsStrm.available() > 0) && (lastChar != -1))
                {
                    lastChar = procErrorsStrm.read();
                    if (lastChar != -1)
                    {
                        procError.append((char)lastChar);
                    }
                }

                /* throws IllegalThreadStateException while the process is still running */
                result = proc.exitValue();

                processDone = true;

            }
            catch(IllegalThreadStateException e)
            {
                // Polls every 200 ms. An interrupt is ignored, so the method returns only when the
                // process exits.
                try{Thread.sleep(200);}catch(InterruptedException ie){/* ignore it */}
            }
        }

        /* collect whatever the process wrote before it exited */
        int lastChar;
        while ((lastChar = procOutputStrm.read()) != -1)
        {
            procOutput.append((char)lastChar);
        }
        while ((lastChar = procErrorsStrm.read()) != -1)
        {
            procError.append((char)lastChar);
        }

        return result;
    }

    public static int runExec(String cmd) throws IllegalArgumentException, IOException
    {
        // Throwaway buffers; the process output is still drained while it runs.
        return runExec(cmd, new StringBuffer(), new StringBuffer());
    }
}
