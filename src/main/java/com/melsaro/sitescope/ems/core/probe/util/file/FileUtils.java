/*
 * Reports whether a file or directory exists at a path name, giving false instead of throwing when
 * the check fails.
 */
package com.melsaro.sitescope.ems.core.probe.util.file;

import java.io.File;

public class FileUtils
{

    public static boolean isFileExist(String sFileName)
    {
        boolean bResult = false;
        try
        {
            File fileToCheck = new File(sFileName);
            bResult = fileToCheck.exists();
        }
        catch (Exception e)
        {
            // A null name makes the File constructor throw, so that case ends here as false.
            bResult = false;
        }
        return bResult;
    }

}
