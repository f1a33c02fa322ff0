package com.melsaro.topaz.webinfra.tags.mail;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;

import org.apache.regexp.RE;
import org.apache.regexp.REProgram;
import org.apache.regexp.RESyntaxException;

/**
 * This Class parses and HTML (with a search path) for link reference (like
 * GIF and JPG images) and return a parsed HTML that is self contained with
 * an hashmap for the needed JavaMail DataHandler.
 *
 */
public class SelfContainedMailDataImpl implements SelfContainedMailData {

    private static Log _category = LogFactory.getEasyLog(SelfContainedMailDataImpl.class);

    /**
     * Used to find and remove the BASE tag of the html source.
     */
    private static final REProgram BASE_REGEXP_PROGRAM;
    private static final String CSS_EXTENSION = "css";
    private static final String CSS_ALTERNATE_EXTENSION = "htmlmail.css";

    private REProgram _htmlRegExpProgram;

    /**
     * List of paths to search for components (can be Strings or File).
     */
    private ArrayList _searchPath = null;
    private ArrayList _sharedPath = null;

    /**
     * The HTML string to parse and process.
     */
    private String _HTML = null;
    private String _parssedHTML = null;

    /**
     * HashMap of CIDName -> DataSource.
     */
    private Map _cidToDataSourcesMap = null;

    /**
     * List of extensions we are looking for (unless override by setResourceExtensions).
     */
    private String[] _searchedForExtensions = SelfContainedMailData.DEFAULT_EXTNSION_LIST;

    /**
     * Map of resource to cid name string mapping.
     */
    private Map _cidNamesCache = null;

    /**
     * Pointer to the Base URI specified in the HTML to use for relative link.
     */
    private String _baseURL = null;

    static {
        REProgram tRegExpProgram = null;
        try {
            tRegExpProgram = new RE("(<BASE.*HREF=([\"'])([^\"']+)\\1.*>)").getProgram();
        }
        catch (RESyntaxException tExc) {
            _category.error("Can't init static BASE tag RegExp program.", tExc);
        }

        // Stays null if the pattern failed to compile.
        BASE_REGEXP_PROGRAM = tRegExpProgram;
    }

    /**
     * Sets the search path.
     *
     * @param pSearchPath
     *          ArrayList of String or File objects, holds path to search.
     */
    public void setResourceSearchPath(ArrayList pSearchPath) {
        _searchPath = pSearchPath;
        _updateHtmlRegExpProgram();
    }

    public void setResourceSharedPath(ArrayList pSharedPath) {
        _sharedPath = pSharedPath;
        _updateHtmlRegExpProgram();
    }

    /**
     * Sets the file extensions to filter on when processing HTML.
     *
     * @param pExtensionsList
     *          Array of extensions to detect.
     */
    public void setResourceExtensions(String[] pExtensionsList) {
        if (pExtensionsList == null) {
            throw new IllegalArgumentException("extensionsList can't be null");
        }

        if (pExtensionsList.length == 0) {
            throw new IllegalArgumentException("extensionsList can't be empty");
        }

        // The pattern is rebuilt at once, so the new list applies to the next processHTML.
        _searchedForExtensions = pExtensionsList;
        _updateHtmlRegExpProgram();
    }

    /**
     * Process the specified HTML. Supplied is a String object that represents HTML.
     * References to the found resources are replaced by CID references, and a
     * DataSource is collected for each CID.
     *
     * @param pHTML
     *          HTML string to process against.
     */
    public void processHTML(String pHTML) {
        processHTML(pHTML, null);
    }

    /**
     * This method extends the basic process HTML mehtod, by providing an option to set
     * the resource search path by passing an ArrayList object. The ArrayList is handled
     * just like the one passed by the setResourceSearchPath.
     *
     * This method is just to allow an easier access.
     *
     * @param pHTML
     *          HTML string to process against.
     * @param pResourceSearchPath
     *          Array of paths to search for supporting resources
     */
    public void processHTML(String pHTML, ArrayList pResourceSearchPath) {
        // A null search path keeps the one set earlier.
        if (pResourceSearchPath != null) {
            setResourceSearchPath(pResourceSearchPath);
        }

        // Resets the cid maps on every run so cids and DataSources from earlier HTML are not
        // reused.
        _init();

        // pHTML must not be null; its length sizes the output buffer.
        final StringBuffer tOutBuffer = new StringBuffer(pHTML.length());
        _process(pHTML, tOutBuffer);
        // _HTML is set only after processing completes; if _process throws, _parssedHTML stays
        // null from _init and getProcessedHTML throws.
        _HTML = pHTML;
        _parssedHTML = tOutBuffer.toString();
    }

    public String getProcessedHTML() {
        if (_parssedHTML == null) {
            throw new IllegalStateException("No HTML was proccess yet.");
        }

        return _parssedHTML.toString();
    }

    public String getHTML() {
        if (_HTML == null) {
            throw new IllegalStateException("No HTML was found.");
        }

        return _HTML.toString();
    }

    public void setHTML(String pHTML) {
        _HTML = pHTML;
    }

    /**
     * Returns a String array of all the CIDs found during the process step.
     *
     * @return String[] of all CIDs.
     */
    public String[] getCIDNames() {
        if (_cidToDataSourcesMap == null) {
            throw new IllegalStateException("Parsing was not performed yet.");
        }

        // Order follows the HashMap, not the order of appearance in the HTML.
        return (String[]) _cidToDataSourcesMap.keySet().toArray(new String[0]);
    }

    /**
     * Returns the DataHandler that corresponds to the specified CID. The DataHandler
     * is the one produced for the particular component referred to by the CID
     * String.
     *
     * @param pCIDName
     *          name of cid component to fine.
     * @return DataHandler that corresponds to the specified CID.
     */
    public DataHandler getComponentDataHandler(String pCIDName) throws IllegalArgumentException {
        if (_cidToDataSourcesMap == null) {
            throw new IllegalStateException("Parsing was not performed yet.");
        }

        final DataSource tHandler = (DataSource)_cidToDataSourcesMap.get(pCIDName);

        if (tHandler == null) {
            throw new IllegalArgumentException(
                new StringBuffer().append("cid '").append(pCIDName).append("' not found.").toString());
        }

        // Each call wraps the same DataSource in a new DataHandler.
        return new DataHandler(tHandler);
    }

    /**
     * Initializes an instance of the object. This is called once before each
     * processHTML is run, resulting from 2 reasons, the 1st is run before everything,
     * and the 2nd is to prevent a cached running of the same cid's.
     */
    private void _init() {
        _cidToDataSourcesMap = new HashMap();
        _cidNamesCache = new HashMap();
        _parssedHTML = null;
        _baseURL = "";
    }

    /**
     * This processes the text, goes through each tag, check for supporting resources.
     *
     * IMPORTANT NOTE!!: Since the parsing of the HTML causes the HTML to be partially
     * cacheable (due to shared supporting resources) and the fact that the running of
     * the processing will insert new dataHandlers at every run, the _init() is expected
     * to be called before this method is run to clean up the old cacheing dataHandlers.
     */
    private void _process(String pIn, StringBuffer pOut) {
        final RE tBaseRE = new RE(BASE_REGEXP_PROGRAM, RE.MATCH_CASEINDEPENDENT);
        if (tBaseRE.match(pIn)) {
            _baseURL = tBaseRE.getParen(3);
            // Group 3 needs at least one character, so the last-character check stays in range;
            // the added '/' lets relative names be appended directly.
            if (_baseURL.charAt(_baseURL.length() - 1) != '/') {
                _baseURL = new StringBuffer().append(_baseURL).append("/").toString();
            }

            // Remove the BASE HREF... tag from the buffer.
            final int tStartPos = tBaseRE.getParenStart(1);
            final int tEndPos = tBaseRE.getParenEnd(1);
            pIn = new StringBuffer().append(pIn.substring(0, tStartPos))
                .append(pIn.substring(tEndPos)).toString();

            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Found and removed ")
                    .append(tBaseRE.getParen(0)).append(" from the HTML.").toString());
            }
        }
        else {
            _baseURL = "";
            if (_category.isDebugEnabled()) {
                _category.debug("Didn't find any <BASE> tag in the HTML.");
            }
        }

        // Look for resources. Note that we need to replace the resource
        // name with the CID string.
        //
        final RE tRE = new RE(_getHtmlRegExpProgram(), 1);
        String tCurrResourceName;
        int RESOURCE_PAREN_IDX = 3;
        int tStartAt;

        // Scanning resumes right after the resource name; the closing quote and the rest of the
        // tag are copied by the next substring or by the tail.
        for (tStartAt = 0; tRE.match(pIn, tStartAt); tStartAt = tRE.getParenEnd(RESOURCE_PAREN_IDX)) {
            // Copy everything till the found resource.
            pOut.append(pIn.substring(tStartAt, tRE.getParenStart(RESOURCE_PAREN_IDX)));

            // The current resource names information.
            tCurrResourceName = tRE.getParen(RESOURCE_PAREN_IDX);
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("SelfContainedMail Parsing resource ")
                    .append(tCurrResourceName).append(" match: ").append(tRE.getParen(0)).toString());
            }

            // Look for this resource, and create a DataHandler for it
            // if found one for it.
            try {
                final String tCIDName = _buildCIDName(tCurrResourceName);

                // Replace the resource name with the cid string.
                pOut.append("cid:");
                pOut.append(tCIDName);
            }
            catch (MalformedURLException tExc) {
                _category.warn(new StringBuffer().append("Found Malformed URL, Skipping : ").append(tCurrResourceName).toString());
                // The name is written back unchanged and no DataSource is mapped for it.
                pOut.append(tCurrResourceName);
            }
        }

        // Add the ending text.
        //
        pOut.append(pIn.substring(tStartAt));
    }

    /**
     * Looks for the resource in the site directory, the shared paths and the search
     * paths, falling back to treating it as a URL, and maps the cid name to the
     * resulting DataSource.
     *
     * This method is called by the _buildCIDName method when a new cid name is
     * generated and needed.
     */
    private void _addDataHandler(String pCurrResourceName, String pCIDName) throws MalformedURLException {
        DataSource tTempDS = null;
        String tTempResourceName = null;
        String tAlternateResourceName = pCurrResourceName;

        // Since we now support the http: style resources, we now also need to trim it.
        //
        if (pCurrResourceName.startsWith("http")) {
            tAlternateResourceName = pCurrResourceName.substring(pCurrResourceName.indexOf("//") + 2);
            tAlternateResourceName = tAlternateResourceName.substring(tAlternateResourceName.indexOf("/"));
        }

        // Get rid of the directory topaz from the current resource name.  It will be picked
        // up later by the mentioning of the WebSiteConfiguration.SITE_DIR_NAME
       if (tAlternateResourceName.startsWith("topaz/") || tAlternateResourceName.startsWith("topaz\\")) {
           // 6 is the length of "topaz/"; the site directory added below takes its place.
           tAlternateResourceName = tAlternateResourceName.substring(6);
       }

       // Same with a leading separator.
       if (tAlternateResourceName.startsWith("/topaz/") || tAlternateResourceName.startsWith("\\topaz\\")) {
           // 7 is the length of "/topaz/", e.g. "/topaz/img/a.gif" becomes "img/a.gif".
           tAlternateResourceName = tAlternateResourceName.substring(7);
       }

        // Build the full path from topaz home till the site dir name.
        //
        tTempResourceName = new StringBuffer().append(TopazConfiguration.getTopazHome())
            .append(File.separator).append(WebSiteConfiguration.SITE_DIR_NAME).toString();

        // Check for resource at the default root path.
        //
        tTempDS = createFileDataSource(tTempResourceName, tAlternateResourceName);

        // If not found yet, look for the file name in each of the shared paths.
        //
        for (int i = 0 ; (_sharedPath != null) && (i < _sharedPath.size()) && (tTempDS == null) ; ++i) {
            // Only the part after the last '/' is kept; a backslash is not treated as a separator
            // here. Shared path entries are used as given, not under topaz home.
            tAlternateResourceName = pCurrResourceName.substring(pCurrResourceName.lastIndexOf("/") + 1);
            tTempResourceName = (String)_sharedPath.get(i);
            tTempDS = createFileDataSource(tTempResourceName, tAlternateResourceName);
        }

        // Check that you can find the resource on one of the paths.
        //
        for (int i = 0; (_searchPath != null) && (i < _searchPath.size()) && (tTempDS == null); ++i) {
            // Use only the file name part of the resource name.
            tAlternateResourceName = pCurrResourceName.substring(pCurrResourceName.lastIndexOf("/") + 1);
            // Unlike shared paths, search path entries are taken relative to topaz home.
            tTempResourceName = new StringBuffer().append(TopazConfiguration.getTopazHome())
                .append(File.separator).append(_searchPath.get(i)).toString();
            tTempDS = createFileDataSource(tTempResourceName, tAlternateResourceName);
        }

        // If we found some DS for that part, then add it to the list, else
        // try to fetch is as a URL based resource.
        //
        if (tTempDS == null) {
            if (pCurrResourceName.indexOf("://") == -1) {
                // Relative URLs starting with /topaz/ are resolved against the base URL
                // without that prefix.
                if (pCurrResourceName.startsWith("/topaz/")) {
                    pCurrResourceName =
                        new StringBuffer().append(_baseURL).append(pCurrResourceName.substring("/topaz/".length())).toString();
                }
                else {
                    pCurrResourceName = new StringBuffer().append(_baseURL).append(pCurrResourceName).toString();
                }
            }

            tTempDS = new URLDataSource(new URL(pCurrResourceName));

            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Didn't find resource, try to treat it as the URL: '")
                    .append(pCurrResourceName).append("'.").toString());
            }
        }

        // tTempDS is never null here, since the URL branch either assigns it or throws.
        _cidToDataSourcesMap.put(pCIDName, tTempDS);
    }

    /**
     * Searches for the specified resource, and created a DataSource if one is found.
     * @param pDir Directory in which to search for file
     * @param pResourceName Name of the file to search for.
     * @return Returns NULL is no source was found, or a DataSource object otherwise.
     */
    private DataSource createFileDataSource(String pDir, String pResourceName) {
        FileDataSource tDS = null;

        File tFullPathFile = new File(pDir, pResourceName);

        // The last three characters are compared with "css" and the next line drops four, so a
        // name shorter than four characters makes substring throw. For "main.css" the file
        // "main.htmlmail.css" is preferred when it exists.
        String tExtension = pResourceName.substring(pResourceName.length() - CSS_EXTENSION.length()).toLowerCase();

        String tFileName = pResourceName.substring(0, pResourceName.length() - CSS_EXTENSION.length()-1);

        if (tExtension.equals(CSS_EXTENSION)) {
            File tAlternateFile = new File(pDir, tFileName + "." + CSS_ALTERNATE_EXTENSION);
            if (tAlternateFile.exists()) {
                tFullPathFile = tAlternateFile;
            }
        }

        if (_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("Searching for resource: ").append(tFullPathFile).toString());
        }

        // If found the resource, create the DS for it.
        //
        if (tFullPathFile.exists() && isWithinDirectory(pDir, tFullPathFile)) {
            if (_category.isDebugEnabled()) {
                _category.debug(new StringBuffer().append("Found resource: ").append(tFullPathFile).toString());
            }
            tDS = new FileDataSource(tFullPathFile);
        }

        return tDS;
    }

    /**
     * Checks that the given file lies inside the given directory.
     */
    private static boolean isWithinDirectory(String pDir, File pFile) {
        try {
            // "." resolves to pDir itself; if canonicalizing fails the file counts as outside,
            // i.e. not found.
            String tBasePath = new File(pDir, ".").getCanonicalPath();
            // The trailing separator stops a sibling like "/web/site2" from passing as inside
            // "/web/site".
            if (!tBasePath.endsWith(File.separator)) {
                tBasePath = tBasePath + File.separator;
            }
            return pFile.getCanonicalPath().startsWith(tBasePath);
        }
        catch (IOException tExc) {
            return false;
        }
    }

    /**
     * Returns the cid name for the given resource, building a new one and adding
     * its DataSource if the resource was not seen before.
     */
    private String _buildCIDName(String pResourceName) throws MalformedURLException {
        // The cache key is lower-cased, so "Logo.GIF" and "logo.gif" share one cid and the
        // DataSource found for whichever came first.
        String tCIDName = (String)_cidNamesCache.get(pResourceName.toLowerCase());

        if (tCIDName == null) {
            StringBuffer tResultBuffer = new StringBuffer();
            RE tRE = null;

            try {
                // The cid is the name with '\', '/' and '.' turned into '_', then '*', that
                // string's hashCode, '.', the current time in milliseconds and '@' plus the
                // domain, e.g. "img/a.gif" gives "img_a_gif*<hash>.<millis>@mailcid.example". The
                // time makes cids differ between runs.
                tRE = new RE("\\\\|/|\\.", RE.MATCH_CASEINDEPENDENT);
                tResultBuffer.append(tRE.subst(pResourceName, "_", RE.REPLACE_ALL));

                final int tHashNumber = tResultBuffer.toString().hashCode();
                tResultBuffer.append('*').append(tHashNumber).append('.').append(new Date().getTime());
                tResultBuffer.append('@').append(CID_DOMAIN_NAME);
            }
            catch (RESyntaxException tExc) {
                // On a pattern error the raw resource name, without any domain, becomes the cid.
                tResultBuffer = new StringBuffer(pResourceName); // Put the original string, and we leave it.

                if (_category.isDebugEnabled()) {
                    _category.debug(new StringBuffer().append("Error removing special chars from resource '")
                        .append(pResourceName).append("'.").toString(), tExc);
                }
            }

            tCIDName = tResultBuffer.toString();

            // Add the new DS to the list that points to the current cid string.
            _addDataHandler(pResourceName, tCIDName);

            // Cached only after _addDataHandler returns, so a name that raised
            // MalformedURLException gets no cid and is tried again at its next occurrence.
            _cidNamesCache.put(pResourceName.toLowerCase(), tCIDName);
        }

        return tCIDName;
    }

    /**
     * This method is used to return the RegExp program that will be used to divide the
     * text (using the stateless RE's). The _updateHtmlRegExpProgram is used by the
     * methods that require the RegExp to be updated for the parsing of the HTML.
     * @return The RegExp program for the HTML parsing.
     */
    private REProgram _getHtmlRegExpProgram() {
        if (_htmlRegExpProgram == null) {
            _updateHtmlRegExpProgram();
        }

        return _htmlRegExpProgram;
    }

    /**
     * Updates the internal RE program that is used for HTML parsing.
     * The extension-list will be built from the current _searchedForExtensions value.
     */
    private void _updateHtmlRegExpProgram() {
        try {
            // Groups: 1 is the optional quote, the name and the matching closing quote; 2 is the
            // opening quote, which the \2 back-reference requires again after the name; 3 is the
            // resource name with its extension; 4 is the extension alone. _process replaces group
            // 3, so RESOURCE_PAREN_IDX must stay in step with any change here.
            final String tRegExp = new StringBuffer().append("<[^>]*?=")
                // Detect quote or double-quote "s at beginning (parenthesis 1,2).
                .append("(([\"']??)")
                // Detect any text without quotes terminating in .<extension> (parenthesis 3).
                .append("([^\"']*?\\.(")
                    // Extension list.
                .append(_getExtListRegExp()).append("){1})\\2)")
                // Detect any text that is not a ">" after filename here.
                .append("[^>]*?>")
                .toString();

            // On a syntax error the previous program, or null, stays in place.
            _htmlRegExpProgram = new RE(tRegExp).getProgram();
            if (_category.isDebugEnabled()) {
                _category.debug(
                    new StringBuffer().append("generated new RegExp parser for: ").append(tRegExp).toString());
            }
        }
        catch (RESyntaxException tExc) {
            _category.error("Can't update RegExp program.", tExc);
        }
    }

    /**
     * Sets the current list given by the user to a RegExp ready list.
     * Meaning that it will be a | separated text list, ready to be
     * inserted into a RegExp pattern to represent this list. The list
     * text will be lowercased to eliminate the case difference.
     *
     * @return List as a RegExp ready string.
     */
    private String _getExtListRegExp() {
        final StringBuffer tResult = new StringBuffer();

        for (int i = 0; i < _searchedForExtensions.length; ++i) {
            if (i > 0) {
                tResult.append('|');
            }

            // Extensions are inserted unescaped, so regex characters in them act as pattern
            // syntax.
            tResult.append(_searchedForExtensions[i].trim().toLowerCase());
        }

        if (_category.isDebugEnabled()) {
            _category.debug(new StringBuffer().append("Filtering on list <").append(tResult.toString()).append(">").toString());
        }

        return tResult.toString();
    }

    // Domain name is used for constructing the CID names.
    private static final String CID_DOMAIN_NAME = "mailcid.example";
}
