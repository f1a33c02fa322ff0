package com.melsaro.topaz.webinfra.tags.mail;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.util.TopazConfiguration;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.io.File;

import org.apache.regexp.RE;
import org.apache.regexp.REProgram;
import org.apache.regexp.RESyntaxException;

public class ReplaceCssResourcesForHtmlMail
{
    private static final Log category = LogFactory.getEasyLog(ReplaceCssResourcesForHtmlMail.class);

    /**
     * The extension of CSS files (i.e. css)
     */
    private static final String CSS_EXTENSION = "css";

    /**
     * The extension of the alternative CSS files (i.e. htmlmail.css)
     */
    private static final String CSS_ALTERNATE_EXTENSION = "htmlmail.css";

    /**
     * The regular expression program for the search of HTML resource links, after compilation
     */
    private static REProgram htmlRegExpProgram = null;

    /**
     * The pattern is compiled once per class load. After a syntax error the program stays null.
     */
    static
    {
        updateHtmlRegExpProgram();
    }

    /**
     * Compiles the regular expression program that finds CSS resource links
     */
    private static void updateHtmlRegExpProgram()
    {
        // Group 2 is an optional opening quote, and \2 requires the same quote to close it. Group
        // 3 is the path ending in ".css", with any case, since matching is case-independent.
        try
        {
            // make regular expression for search tags... including the one for the CSS link
            String regExp = "<[^>]*?=(([\"']??)([^\"']*?\\.(" + CSS_EXTENSION + "){1})\\2)[^>]*?>";

            // compile regular expression
            htmlRegExpProgram = new RE(regExp).getProgram();
            if (category.isDebugEnabled())
                category.debug("generated new RegExp parser for: " + regExp);
        }
        catch (RESyntaxException e)
        {
            category.error("Can't update RegExp program.", e);
        }
    }

    /**
     * Replaces all the CSS resources in the HTML such that each resource that has its alternative resource
     * (i.e. text.css -> text.htmlmail.css) will be replaced by the alternative resource in the HTML code
     */
    public static String replaceCssResourcesForHtmlMail(String html)
    {
        StringBuffer out = new StringBuffer();

        // create regular expression for search
        RE re = new RE(htmlRegExpProgram, RE.MATCH_CASEINDEPENDENT);
        int RESOURCE_PAREN_IDX = 3;
        // loop for tags
        int startAt = 0;
        // Each pass copies the text before the path, writes either the alternate or the original
        // path, then resumes right after the path. Text outside matched paths is copied unchanged.
        while (re.match(html, startAt))
        {
            // append html between tags
            out.append(html.substring(startAt, re.getParenStart(RESOURCE_PAREN_IDX)));

            // get tag
            String currResourceName = re.getParen(RESOURCE_PAREN_IDX);
            if (category.isDebugEnabled())
                category.debug("replaceCssResourcesForHtmlMail Parsing resource " + currResourceName + " match: " + re.getParen(0));

            // replace resource if possible
            String alternateCssResourceName = getAlternateFileName(currResourceName);
            // A separate copy is kept so the stripping below affects only the file check, not the
            // path written to the HTML.
            String alternateCssFileName = alternateCssResourceName;

            if (alternateCssFileName.startsWith("http"))
            {
                alternateCssFileName = alternateCssFileName.substring(alternateCssFileName.indexOf("//")+2);
                alternateCssFileName = alternateCssFileName.substring(alternateCssFileName.indexOf("/"));
            }
            // 6 is the length of "topaz/" and 7 the length of "/topaz/".
            if ((alternateCssFileName.startsWith("topaz/"))
                    || (alternateCssFileName.startsWith("topaz\\")))
                alternateCssFileName = alternateCssFileName.substring(6);
            if ((alternateCssFileName.startsWith("/topaz/"))
                    || (alternateCssFileName.startsWith("\\topaz\\")))
                alternateCssFileName = alternateCssFileName.substring(7);
            String path = TopazConfiguration.getTopazHome() + File.separator + WebSiteConfiguration.SITE_DIR_NAME;
            // The alternate is used only if it exists under the Topaz home site directory.
            // Otherwise the original path stays.
            if (new File(path, alternateCssFileName).exists())
                out.append(alternateCssResourceName);
            else
                out.append(currResourceName);

            // store last match
            startAt = re.getParenEnd(RESOURCE_PAREN_IDX);
        }

        // append end of html
        out.append(html.substring(startAt));

        return out.toString();
    }

    /**
     * Returns the alternate file name for the passed CSS file name
     * (i.e. text.css -> text.htmlmail.css), or the name itself if it is not a CSS file
     */
    private static String getAlternateFileName(String fileName)
    {
        // Get the file extension
        String fileExtension = fileName.substring(fileName.length() - CSS_EXTENSION.length()).toLowerCase();

        // Get the file name with no extension
        String fileNamePart = fileName.substring(0, fileName.length() - CSS_EXTENSION.length() - 1);

        // Do file name switching if needed
        if (!fileExtension.equals(CSS_EXTENSION))
            return fileName;
        else
        {
            // Return the fileName with the correct extension
            String alternateFileName = fileNamePart + "." + CSS_ALTERNATE_EXTENSION;
            return alternateFileName;
        }
    }
    
}
