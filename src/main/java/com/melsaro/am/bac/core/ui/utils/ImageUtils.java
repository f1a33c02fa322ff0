package com.melsaro.am.bac.core.ui.utils;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.config.ForwardConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.ModuleUtils;

/**
 * Image management utilities for the user interface.
 *
 */
public class ImageUtils {
    /**
     * Return the path to the requested image. Mapping is based upon the name
     * of a Struts forward entry in the current module configuration.
     */
    public static String getImageUrl(HttpServletRequest request, String imageName) {
        // Start by getting a reference to the module configuration
        ModuleConfig mConfig = ModuleUtils.getInstance().getModuleConfig(request);

        // Now extract the forwarding path to the requested value
        ForwardConfig fConfig = mConfig.findForwardConfig(imageName);
        // findForwardConfig returns null for an unknown name, so an unmapped imageName raises a
        // NullPointerException here.
        return (fConfig.getPath());
    }
}
