package com.melsaro.topaz.site.handlers;

import com.melsaro.topaz.site.TopazSite;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A handler for downloading snapshots.
 * The sole responsibility of this handler is to create the zip file
 * in the appropriate directory and redirect to the link of that
 * file.
 */
public class SSDownloadHandler extends SSBaseHandler {
	
	/*** @see SSBaseHandler#createZipFile(String) */
	protected File createZipFile(String fileName) throws IOException {
		// Snapshots are written under the site root so the redirect below can serve them as a
		// static file.
		String topazSiteRoot = (String) TopazSite.getTopazSiteObject("TopazSiteRoot");
		File ssDir = new File(topazSiteRoot, SNAPSHOTS_DIR_NAME);
		// keep only the last path segment so the file stays inside the snapshots directory
		File zip = new File(ssDir, new File(fileName).getName());
		
		return zip;
	}

	/**
	 * @see com.melsaro.topaz.site.handlers.SSBaseHandler#process(HttpServletRequest, HttpServletResponse)
	 */
        public boolean process(HttpServletRequest request, HttpServletResponse response) {
                try {
                        CAT.info("Snapshot downloading handler started.");
                        byte[] zipContents = getZipContents(request);

                        // The path info starts with "/", removed here, so "/a.zip" names the file
                        // "a.zip".
                        File zip = saveZipContents(zipContents, request.getPathInfo().substring(1));
                        CAT.debug(new StringBuffer().append("Compressed snapshot saved to ")
                                .append(zip.getPath()).toString());

                        String base = WebSiteConfiguration.getInstance().getBase(request);
                        // The redirect URL mirrors the file location: base + "snapshots/" + file
                        // name.
                        String location = new StringBuffer(32).append(base)
                                .append(SNAPSHOTS_DIR_NAME).append('/')
                                .append(zip.getName()).toString();

                        response.sendRedirect(location);

                        CAT.info("Snapshot downloading handler finished.");
                        return true;
                }
                catch (Exception ex) {
                        CAT.error(ex.getMessage(), ex);
                        return false;
                }
        }
}
