/*
 * Drives FileUploadUtil.handleFileUpload with a hand-built multipart POST whose filepath field
 * names a temporary directory outside the web site directory. The request, session and input
 * stream are stubs that serve only the calls listed, and the test expects the upload to throw and
 * leave no file in that directory.
 */
package com.melsaro.topaz.webinfra.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class FileUploadUtilTest {

    @Test
    public void aFileIsNotStoredOutsideTheWebSiteDirectory() throws Exception {
        File outside = Files.createTempDirectory("upload").toFile();
        // Multipart body with boundary b: a filepath field holding the outside path, then a
        // notes.txt part, closed by the --b-- terminator.
        String body = "--b\r\nContent-Disposition: form-data; name=\"filepath\"\r\n\r\n" + outside.getPath()
            + "\r\n--b\r\nContent-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\n"
            + "Content-Type: text/plain\r\n\r\nsome notes\r\n--b--\r\n";
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        // Feeds the multipart bytes to the servlet API; isFinished turns true once every byte has
        // been read.
        ServletInputStream stream = new ServletInputStream() {
            public int read() {
                return in.read();
            }
            public boolean isFinished() {
                return in.available() == 0;
            }
            public boolean isReady() {
                return true;
            }
            public void setReadListener(javax.servlet.ReadListener listener) {
            }
        };
        // Any other session method returns null, and getId gives the name the cleanup path below
        // uses.
        HttpSession session = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpSession.class}, (p, m, a) -> m.getName().equals("getId") ? "FileUploadUtilTest" : null);
        // Returns a value only for the five methods named; every other method returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {HttpServletRequest.class}, (p, m, a) ->
                m.getName().equals("getSession") ? session
                : m.getName().equals("getContentType") ? "multipart/form-data; boundary=b"
                : m.getName().equals("getContentLength") ? bytes.length
                : m.getName().equals("getMethod") ? "POST"
                : m.getName().equals("getInputStream") ? stream : null);
        // The upload directory under the web site context, named after the stubbed session id,
        // which the finally block removes.
        File temp = new File(WebSiteConfiguration.getInstance().getWebSiteContextDirFullName(),
            FileUploadUtil.TOPAZ_FILE_UPLOAD_DIR + File.separator + "FileUploadUtilTest");
        try {
            // The call must throw, and the check after it confirms that notes.txt was not written
            // to the outside directory.
            assertThrows(Exception.class, () -> FileUploadUtil.handleFileUpload(request));
            assertFalse(new File(outside, "notes.txt").exists());
        }
        finally {
            // Both directories are removed even when an assertion fails.
            FileUtils.deleteDirectory(outside);
            FileUtils.deleteDirectory(temp);
        }
    }
}
