package com.melsaro.topaz.webinfra.utils;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.DiskFileUpload;
import org.apache.commons.fileupload.FileItem;

/**
 * FileUploadUtil
 * <p/>
 * this is a utility class for uploading files to web application.
 * assumes that uploaded file characteristics are :
 * <filename></filename> - the name of the file (filename will be taken from stream if not set)
 * <filepath></filepath> - the path in which to store the file (must be set, inside the web site directory)
 * <overwritepolicy></overwritepolicy> -
 * <p/>
 * the following are return constants. in case of a successful file rename policy,
 * the return File Name parameter holds the file name of the newly suffixed file.
 * the value : "false" signifies a dont overwrite policy but the file exists on disk.
 * this is the result for a dont overwrite file search.
 */

public class FileUploadUtil {

    private static Log CAT = LogFactory.getEasyLog(FileUploadUtil.class);

    //public parameter names used on the client side in html multipart tags
    public static String FILE_NAME = "filename";
    public static String FILE_NAMES = "filenames";
    public static String FILE_PATH = "filepath";
    public static String OVERWRITE_POLICY = "overwritepolicy";
    public static String OVERWRITE_FILE = "overwrite";
    public static String DONT_OVERWRITE_FILE = "dontoverwrite";
    public static String RENAME_FILE = "rename";
    public static String FILEUPLOAD_SUCCESSFUL = "fileUploadRC";

    private static int DEFAULT_FILE_SIZE_LIMIT = 10 * 1024 * 1024; // in bytes, default to 10M
    private static int REQUEST_BUFFER_SIZE = 4096;
    public static String TOPAZ_FILE_UPLOAD_DIR = "TopazFileUploadDir";
    private static final String ENCODING = "UTF-8";

    /**
     * Handles both multi file and old one file upload requests. The one file upload are wrapped into the multi file upload wrapper.
     *
     * @param request request from the browser.
     * @throws Exception any exceptions occurring during the request processing.
     */
    public static HashMap handleFileUpload(HttpServletRequest request) throws Exception {
        File tempFolder = null;
        HashMap params = new HashMap();        //text elements for FileUpload
        HashMap files = new HashMap(); //file elements location for FileUpload

        boolean uploadSuccess = true;
        ArrayList fileNames = new ArrayList();

        try {
            tempFolder = parseAllElements(request, params, files);
            Iterator iterator = files.values().iterator();
            while (iterator.hasNext()) {
                File file = (File) iterator.next();

                String fileName = (String) params.get(FILE_NAME);
                String filePath = (String) params.get(FILE_PATH);
                if (filePath == null || filePath.length() == 0) {
                    throw new Exception("Missing FILE_PATH parameter in file upload request. ");
                }

                if (fileName == null || fileName.length() == 0) {
                    fileName = file.getName(); // name on disk
                }

                String overWrite = (String) params.get(OVERWRITE_POLICY);
                if (overWrite == null || overWrite.length() == 0) {
                    //by default, don't overwrite an existing file
                    overWrite = DONT_OVERWRITE_FILE;
                }

                if (RENAME_FILE.equals(overWrite)) {
                    fileName = findFreeIndexedFilename(fileName, filePath);
                }
                // add to file names list
                fileNames.add(fileName);

                if (DONT_OVERWRITE_FILE.equals(overWrite)) {

                    File checkIfFileExists = new File(filePath, fileName);
                    if (checkIfFileExists.exists()) {
                        file.delete();
                        params.put(fileName, "false");
                        return params;
                    }
                }

                if (CAT.isDebugEnabled()) {
                    CAT.debug("File upload - Writing file. Path: " + filePath + " Name: " + fileName + " OverWrite: " + overWrite + " Additional parameters: " + params);
                }
                File newFile = new File(filePath, fileName);
                if (!newFile.getCanonicalPath().startsWith(new File(WebSiteConfiguration.getInstance().getWebSiteContextDirFullName()).getCanonicalPath() + File.separator)) {
                    throw new Exception("File upload path is outside the web site directory: " + newFile.getAbsolutePath());
                }
                if (!newFile.getParentFile().exists()) {
                    //create the directory if not exist.
                    if (!newFile.getParentFile().mkdirs())
                        throw new Exception("Cannot create storing path: " + newFile.getAbsolutePath());
                }
                if (moveFile(file, newFile)) {
                    params.put(fileName, "true");
                }
                else {
                    uploadSuccess = false;
                }
            }
            params.put(FILE_NAMES, fileNames.toArray(new String[fileNames.size()]));

            if (fileNames.size() > 0) {
                params.put(FILE_NAME, fileNames.get(0));
            }

            params.put(FILEUPLOAD_SUCCESSFUL, String.valueOf(uploadSuccess));

            return params;
        }
        catch (FileNotFoundException e) {
            CAT.warn("Exception in file Upload (can't create file. Logging exception and throwing it again.", e);
            e.fillInStackTrace();
            throw e;
        }
        catch (Exception e) {
            CAT.error("Exception in file Upload. Logging exception and throwing it again.", e);
            e.fillInStackTrace();
            throw e;
        }
        finally {
            if (tempFolder != null) tempFolder.delete();
        }
    }

    /**
     * Moves source file to a destination file, first tries to use renameTo and if that fails it manually move it.
     *
     * @param src  source file
     * @param dest destination file
     * @return true if succeed to move the source file to destination - otherwise - false.
     *
     */
    private static boolean moveFile(File src, File dest) {
        dest.delete();  // make sure the destination is deleted before the rename
        boolean success = src.renameTo(dest);
        if (!success) {
            //for example on linux the file can't be moved between different file systems (from /tmp to /mnt/...)
            success = copyFile(src, dest);
            return success && src.delete();
        }
        return success;
    }

    /**
     * Copies the source file to the destination file.
     *
     * @param src  source file
     * @param dest destination file
     * @return true if succeed to copy the source file to destination - otherwise - false.
     *
     */
    private static boolean copyFile(File src, File dest) {
        FileChannel srcChannel = null;
        FileChannel destChannel = null;
        try {
            srcChannel = new FileInputStream(src).getChannel();

            //Create channel on the destination
            destChannel = new FileOutputStream(dest).getChannel();

            //Copy file contents from source to destination
            srcChannel.transferTo(0, srcChannel.size(), destChannel);
            return true;
        }
        catch (IOException e) {
            CAT.error(e);
            return false;
        }
        finally {
            // Close the channels
            if (srcChannel != null)
                try {
                    srcChannel.close();
                }
                catch (IOException e) {
                    CAT.error(e);
                    return false;
                }
            if (destChannel != null)
                try {
                    destChannel.close();
                }
                catch (IOException e) {
                    CAT.error(e);
                    return false;
                }
        }
    }

    /**
     * Gets the path of the temp folder: <Topaz_home>/<site dir>/TopazFileUploadDir.
     *
     * @return the path (String) of the temp dir.
     */
    private static String retrieveTempDir() {
        // get the temp dir to work with
        String dirName = TopazConfiguration.getTopazHome() + File.separator + WebSiteConfiguration.SITE_DIR_NAME + File.separator + TOPAZ_FILE_UPLOAD_DIR;
        if (CAT.isDebugEnabled()) {
            CAT.debug("FileUploadUtil is using " + dirName + " as temp directory.");
        }
        return dirName;
    }

    /**
     * Parses all text and file elements from the given http servlet request. The text elements are put in text map and the file elements are
     * put in files map.
     *
     * @param request      The http request
     * @param textElements map containing text elements from the request.
     * @param fileElements map containing file elements from the request.
     * @throws java.io.IOException
     */
    private static File parseAllElements(HttpServletRequest request, HashMap textElements, HashMap fileElements) throws Exception {
        HttpSession session = request.getSession(false);
        String tempId;
        if (session != null) {
            tempId = session.getId();
        }
        else {
            tempId = String.valueOf(new Date().getTime());
        }
        String destPath = retrieveTempDir() + File.separator + tempId + File.separator;
        File tempFolder = new File(destPath);
        if (!tempFolder.exists()) {
            if (!tempFolder.mkdirs()) {
                throw new IOException("error occurred creating temp folder " + tempFolder.getAbsolutePath());
            }
        }

        DiskFileUpload upload = new DiskFileUpload();
        upload.setSizeMax(getFileSizeLimit());
        upload.setSizeThreshold(REQUEST_BUFFER_SIZE);
        upload.setRepositoryPath(destPath);
        upload.setHeaderEncoding(ENCODING);

        // Parse the request
        List items;
        try {
            items = upload.parseRequest(request);
        } catch (Exception e) {
            throw new IOException("Error occurred while parsing multipart request." + e.getMessage());
        }

        // Process the uploaded items
        Iterator iter = items.iterator();
        while (iter.hasNext()) {
            FileItem item = (FileItem) iter.next();
            if (item.isFormField()) {
                ArrayList list = (ArrayList) textElements.get(item.getFieldName());
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(item.getString(ENCODING));
                textElements.put(item.getFieldName(), list);
            }
            else {
                //IE has the full file path.  remove it and store the filename
                if (!item.getName().equals("")) {
                    //this is for IE's lame security feature
                    String clientFileName = item.getName();
                    clientFileName = clientFileName.replace('\\', '/');
                    String fileName = removePath(clientFileName);
                    File ourFile = new File(destPath + fileName);
                    try {
                        item.write(ourFile);
                    }
                    catch (FileNotFoundException e) {
                        throw new FileNotFoundException("Error occurred while writing to uploaded file." + e.getMessage());
                    }
                    catch (Exception e) {
                        throw new IOException("Error occurred while writing to uploaded file." + e.getMessage());
                    }
                    fileElements.put(fileName, ourFile);
                }
            }
        }

        // handle text elements that are the same
        Iterator keys = textElements.keySet().iterator();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = textElements.get(key);
            if (value instanceof ArrayList) {
                ArrayList arrayListValue = (ArrayList) value;

                if (arrayListValue.size() == 1) {
                    textElements.put(key, arrayListValue.get(0));
                }
                else {
                    textElements.put(key, arrayListValue.toArray(new String[0]));
                }
            }
        }
        return tempFolder;
    }

    private static int getFileSizeLimit() {
        int sizeLimit = DEFAULT_FILE_SIZE_LIMIT;
        TopazConfiguration topazconfiguration = TopazConfiguration.getInstance();
        String sizeLimitStr = topazconfiguration.get("file.upload.size.limit");
        if (sizeLimitStr != null && sizeLimitStr.length() > 0) {
            sizeLimit = Integer.valueOf(sizeLimitStr);
        }
        return sizeLimit;
    }

// this is a helper method that assumes the request content is valid file content
// and removes the full windows file path, returning just the filename

    /**
     * removes the path portion from a full file path
     *
     * @param filename this is the source string to strip the path from
     * @return the filename with path removed will be returned
     */
    private static String removePath(String filename) {
        String file;
        int i;

        i = filename.lastIndexOf("/");
        if (i == -1) {
            i = filename.lastIndexOf("\\");
        }
        if (i > -1) {
            file = filename.substring(i + 1);
        }
        else {
            file = new String(filename);
        }
        return file;
    }

    public static String findFreeIndexedFilename(String fileName, String filePath) {
        int dotIndex = fileName.lastIndexOf('.');
        String extention = "";
        String baseFileName;
        if (dotIndex > 0) {
            extention = fileName.substring(dotIndex);
            baseFileName = fileName.substring(0, dotIndex);
        }
        else {
            baseFileName = fileName;
        }
        boolean foundFreeName = false;
        int i = 0;

        String name = "";
        while (foundFreeName == false) {
            name = baseFileName + extention;
            if (i != 0) {
                name = baseFileName + "_" + i + extention;
            }

            File checkIfFileExists = new File(filePath, name);
            if (!checkIfFileExists.exists()) {
                foundFreeName = true;
            }
            else i++;
        }
        return name;
    }
}
