package com.melsaro.topaz.webinfra.tags.mail;

import java.util.ArrayList;

import javax.activation.DataHandler;

/**
 * Processes HTML code and provides the needed resources (CID : Content ID)
 * for a Self-Contained HTML email.
 *
 */

public interface SelfContainedMailData
{
    /** default extentsion list */
    public static final String[] DEFAULT_EXTNSION_LIST = { "jpg", "gif", "png", "js", "css" };

    /**
     * Set list of root directories to search for mail resources
     *
     * @param pathMapList array
     */
    public void setResourceSearchPath( ArrayList pathMapList );

    /**
     * Set list of root directories of shared mail resources
     *
     * @param sharedResourcePathMapList array
     */
    public void setResourceSharedPath( ArrayList sharedResourcePathMapList );

    /**
     * Sets extension list. This list is containing all embedded files extensions
     * that might be embedded in the HTML document and should be embedded as well to email content.
     * @param extensions
     */
    public void setResourceExtensions(String[] extensions);

    /**
     * Parse HTML and replace resource links with "cid: name" links.
     * Prepare list of resources to embed in the HTML.
     * The result is available through getProcessedHTML().
     * @param html
     */
    public void processHTML(String html);

    /**
     * Parse HTML and replace resource links with "cid: name" links,
     * also using the given list of shared resource directories.
     * The result is available through getProcessedHTML().
     * @param html
     * @param sharedResourcePathMapList
     */
    public void processHTML(String html, ArrayList sharedResourcePathMapList);

    /**
     * Get the parsed HTML resulted by processHTML().
     * @return html
     */
    public String getProcessedHTML();

    /**
     * Get the original HTML.
     * @return html
     */
    public String getHTML();

   /**
    * Set the HTML.
    * @param html 
    */
    public void setHTML(String html);
    
    /**
     * Return list of the CID entries.
     * @return array
     */
    public String[] getCIDNames();

    /**
     * Return a new javax.activation.DataHandler instance for the requested CID resource name.
     *
     * @param cidName
     * @return DataHandler
     * @throws IllegalArgumentException if there the CID name does not map to a matching file
     */
    public javax.activation.DataHandler getComponentDataHandler(String cidName) throws IllegalArgumentException;
 }
