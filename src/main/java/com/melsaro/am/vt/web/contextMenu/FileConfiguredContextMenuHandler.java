/*
 * Delegating handler whose real handler is chosen per application from a properties file under the
 * configuration path. For application id "app" it reads contextMenu/app.properties, takes the
 * class name under the "default" key and instantiates it by reflection. A file that cannot be
 * read, or a class that cannot be created, leaves a DefaultContextMenuHandler as the delegate.
 * getLayerContextMenu simply forwards to that delegate.
 */
package com.melsaro.am.vt.web.contextMenu;

import com.melsaro.am.vt.web.VTWebHelper;
import com.melsaro.am.vt.web.util.ReflectionClassFactory;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

public class FileConfiguredContextMenuHandler implements ContextMenuHandler{

    private static  Log log = LogFactory.getEasyLog(FileConfiguredContextMenuHandler.class);
    ContextMenuHandler contextMenuHandler;
    String applicationId;

    public FileConfiguredContextMenuHandler(String applicationId){
        setApplicationId(applicationId);
    }

    public void setApplicationId(String applicationId){
        // The file is reloaded only when the id changes, and on every call when the id is null. A
        // null id builds a path ending in "null.properties".
        if ( (applicationId == null) || (! applicationId.equals(this.applicationId)) ){
            this.applicationId = applicationId;
            createHandlerFromFile();
        }
    }

    public ContextMenuIdsHolder getLayerContextMenu(List vtNodes, HttpServletRequest request) {
        return contextMenuHandler.getLayerContextMenu(vtNodes, request);
    }

    private void createHandlerFromFile() {
        Properties props = new Properties();
        String confFilePath = VTWebHelper.getVTConfigurationPath() + "/contextMenu/" + applicationId + ".properties";
        FileInputStream fis = null;

        try {
          fis = new FileInputStream(confFilePath);
          props.load(fis);
        }
        catch (IOException e) {
            log.error("File " + confFilePath + " is not found. This will affect the context menu. " +
                    "DefaultContextMenuHandler is set instead.");
            // Returning here skips the reflection step; the finally block still closes the stream
            // if it was opened.
            contextMenuHandler = new DefaultContextMenuHandler();
            return;
        }
        finally
        {
          // Close failures are only debug-logged and do not affect which handler is chosen.
          try {
            if (fis != null)
              fis.close();
          }
          catch (IOException e) {
              log.debug("Couldn't close file " + confFilePath + " properly.");
          }
        }

        // A file without a "default" key gives a null class name, which is passed to the factory
        // unchanged.
        String handlerClassName = props.getProperty("default");
        try
        {
            contextMenuHandler = (ContextMenuHandler)ReflectionClassFactory.create(handlerClassName);
        }
        catch (Exception e)
        {
            log.debug("Couldn't load ContextMenuHandler from file system for handlerClassName=" + handlerClassName +
                ". DefaultContextMenuHandler is set instead.",e);
            // Any exception from the factory or from the cast falls back to the default handler.
            contextMenuHandler = new DefaultContextMenuHandler();
        }
    }
}
